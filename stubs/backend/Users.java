// Part of the stand-in backend (see Server): the accounts and their tokens, kept in memory for the run.
package backend;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Users {
    static final SecureRandom random = new SecureRandom();
    private static final Map<String, User> byAccount = new ConcurrentHashMap<>();
    private static final Map<String, User> byToken = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(100001);

    public static class User {
        public final int id;
        public volatile String nickname = "", avatar = "";
        /** Member until this time (epoch ms; 0: never was); only a paid order extends it (Pay). */
        public volatile long vipUntil;
        /** Each area's own records for this user (albums, works, stars...), by the area's key. */
        public final Map<String, Object> state = new ConcurrentHashMap<>();

        User(int id) {
            this.id = id;
        }

        /** The id in the scrambled form the app stores as user_id_encrypt. */
        public String encryptedId() throws Exception {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("draw-user-" + id).getBytes());
            return HexFormat.of().formatHex(d, 0, 16);
        }
    }

    /** The account's user, made on its first sign-in; accounts: "phone:<number>", "wechat:<code>", "device:<id>"... */
    public static User account(String account) {
        return byAccount.computeIfAbsent(account, a -> new User(nextId.getAndIncrement()));
    }

    /** A new token for the user; earlier ones stay valid for the run. */
    public static String issueToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        byToken.put(token, u);
        return token;
    }

    /** The device ids ("device:<id>") that signed in as one user sign in as another from now on. */
    public static void moveDevices(User from, User to) {
        byAccount.replaceAll((account, u) -> u == from && account.startsWith("device:") ? to : u);
    }

    /** Deletes the user: its accounts and tokens are unknown from now on (a later sign-in makes a new user). */
    public static void delete(User u) {
        byAccount.values().removeIf(v -> v == u);
        byToken.values().removeIf(v -> v == u);
    }

    /** Every user. */
    public static Iterable<User> all() {
        return byAccount.values();
    }

    public static User byToken(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
    }
}

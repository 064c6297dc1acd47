// Stand-in for the app's backend, which can't be had here: one HTTPS server on 127.0.0.1:443 that answers the
// Nlu endpoints, the REST calls and the CDN for every host the app's code names, from state kept in memory for
// the run. At start it makes a self-signed certificate with keytool (SANs: those hosts) and writes a hosts file
// mapping them to 127.0.0.1; the app's JVM gets -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore for them.
// POST /net/break {"how": ...}, a test's own call (the app never sends it), breaks the network for the caller's calls
// (by token; the image check sends it in its body): "drop" closes the connection unanswered, "error" answers 500 in
// plain text, "slow" answers 1.5 s late (printing "backend: answering late" as it takes the call), "" mends it.
// Start: java -cp target/classes backend.Server [dir, default target/backend]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    /** Every host the app's code names: all go to 127.0.0.1 and into the certificate. */
    static final String[] HOSTS = {
            "draw-api.example", "www.service.example",
            "www.drawapp.example", "www.draw-app.example", "www.draw-service.example", "www.northwind.example",
            "www.sketchapp.example", "www.puzzleapp.example", "api.sketch-studio.example",
            "cdn.drawapp.example", "cdn.draw-app.example", "cdn.draw-service.example", "cdn.app.example",
            "cdn.sketchapp.example", "cdn.puzzleapp.example", "media.example",
            "dbp-resource.cdn.bcebos.com", "beian.miit.gov.cn", "localhost"};

    /** The areas of the app; each registers its Nlu actions, REST paths and files. */
    static void registerAreas() {
        Nlu.register();
        Login.register();
        Cdn.register();
        Album.register();
        Certificates.register();
        Guka.register();
        Share.register();
        Home.register();
        Planet.register();
        Planet.registerSquare();
        Square.register();
        Rank.register();
        Puzzles.register();
        Pay.register();
        Graffiti.register();
        Coloring.register();
        AiDraw.register();
        Voice.register();
        rest("/net/break", r -> {
            broken.put(r.token, r.str("how"));
            return Json.map("status", 0, "data", Json.map());
        });
    }

    static final String PASSWORD = "changeit";

    public interface Handler {
        /** Returns the JSON reply (a Map or List) or a Reply. */
        Object handle(Req r) throws Exception;
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Files served on GET by path, on any host: the uploads and the sounds. */
    static final Map<String, Reply> files = new ConcurrentHashMap<>();
    /** How the network breaks each caller's calls (by token; see POST /net/break). */
    private static final Map<String, String> broken = new ConcurrentHashMap<>();

    /** Answers a path on every host (REST calls name several spellings of one host). */
    public static void rest(String path, Handler h) {
        routes.put(path, h);
    }

    /** A REST path for a signed-in user; an unknown token gets the logged-out reply. */
    public static void signedIn(String path, Handler h) {
        rest(path, r -> r.user == null ? loggedOut() : h.handle(r));
    }

    /** The REST reply to a caller who is not signed in. */
    private static Map<String, Object> loggedOut() {
        return Json.map("status", 1, "message", "请先登录", "data", Json.map());
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 && !args[0].startsWith("--") ? args[0] : "target/backend");
        dir.mkdirs();
        File keys = new File(dir, "server.p12"), cert = new File(dir, "server.crt"), trust = new File(dir, "trust.p12");
        keys.delete();
        trust.delete();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : HOSTS) san.append(",dns:").append(h);
        keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=Draw backend stand-in", "-ext", san.toString(), "-keystore", keys.getPath());
        keytool("-exportcert", "-rfc", "-alias", "backend", "-file", cert.getPath(), "-keystore", keys.getPath());
        keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(), "-keystore", trust.getPath());
        File hosts = new File(dir, "hosts");
        StringBuilder lines = new StringBuilder();
        for (String h : HOSTS) lines.append("127.0.0.1 ").append(h).append('\n');
        Files.write(hosts.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        registerAreas();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Server::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("backend: listening on https://127.0.0.1:443, hosts file " + hosts.getAbsolutePath()
                + ", trust store " + trust.getAbsolutePath() + " (PKCS12, password " + PASSWORD + ")");
        if (Arrays.asList(args).contains("--exit-with-stdin")) {
            // started by a test JVM: end with it
            while (System.in.read() >= 0) ;
            System.exit(0);
        }
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(Arrays.asList(args));
        cmd.addAll(List.of("-storetype", "PKCS12", "-storepass", PASSWORD));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    private static void handle(HttpExchange ex) {
        Reply reply;
        try {
            Req r = new Req(ex);
            String how = r.path.equals("/net/break") ? "" : broken.getOrDefault(r.token.isEmpty() ? r.str("token") : r.token, "");
            if (how.equals("drop")) {
                ex.close();
                return;
            }
            if (how.equals("slow")) {
                System.out.println("backend: answering late: " + r.method + " " + r.host + r.path);
                Thread.sleep(1500);
            }
            Handler h = how.equals("error")
                    ? q -> new Reply(500, "text/plain", "Internal Server Error".getBytes(StandardCharsets.UTF_8)) : routes.get(r.path);
            Object out = h != null ? h.handle(r) : r.method.equals("GET") ? files.get(r.path) : null;
            if (out == null) {
                System.out.println("backend: nothing at " + r.method + " " + r.host + r.path);
                out = new Reply(404, "text/plain", ("no " + r.path).getBytes(StandardCharsets.UTF_8));
            }
            reply = out instanceof Reply ? (Reply) out
                    : new Reply(200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            ex.getResponseBody().write(reply.body);
        } catch (Exception e) {
            System.out.println("backend: reply not sent: " + e);
        } finally {
            ex.close();
        }
    }
}

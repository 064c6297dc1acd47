// Part of the stand-in backend (see Server): the rankings of the painters. A ranking orders the users who take part by
// a score (most first; on a tie, the one who signed up first) and numbers them from 1; the screens get its top rows
// and the caller's own part of it (the caller's row with two above and two below; none when the caller takes no
// part). Ranking is the leaderboard (排行榜): everyone with a painting in the drawing square's competition (Square)
// or a work on the creation planet (Planet), by popularity, the flowers their paintings and the loves their works
// got. The flowers ranking (Square) and the planet's expert ranking (Planet) also count the admire and envy that
// the others give each painter.
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class Rank {

    static void register() {
        Nlu.action("Ranking", r -> {
            List<Users.User> ranked = order(u -> Square.painter(u) || Planet.count(u) > 0, Rank::popularity);
            BiFunction<Users.User, Integer, Map<String, Object>> row = (u, index) -> Json.map("index", index,
                    "avatar", u.avatar, "name", u.nickname, "scoreText", "人气 " + popularity(u));
            List<Map<String, Object>> top30 = rows(ranked, 0, 30, row);
            return Json.map("code", 0, "title", "人气排行榜", "top30", top30, "top3", top30.subList(0, Math.min(3, top30.size())),
                    "myRankingList", mine(ranked, r.user, row), "myRankingIndex", ranked.indexOf(r.user) + 1);
        });
    }

    /** The flowers a user's paintings got and the loves a user's planet works got. */
    static int popularity(Users.User u) {
        return Square.flowers(u, 0) + Planet.loves(u, 0);
    }

    /** The users who take part, by score. */
    static List<Users.User> order(Predicate<Users.User> in, ToIntFunction<Users.User> score) {
        List<Users.User> users = new ArrayList<>();
        for (Users.User u : Users.all()) if (in.test(u)) users.add(u);
        users.sort(Comparator.comparingInt(score).reversed().thenComparingInt(u -> u.id));
        return users;
    }

    /** The rows of the ranked users from one place (0 first) up to another, each with its number. */
    static List<Map<String, Object>> rows(List<Users.User> ranked, int from, int to,
                                          BiFunction<Users.User, Integer, Map<String, Object>> row) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = Math.max(0, from); i < Math.min(ranked.size(), to); i++) rows.add(row.apply(ranked.get(i), i + 1));
        return rows;
    }

    /** The caller's part of the ranking. */
    static List<Map<String, Object>> mine(List<Users.User> ranked, Users.User me,
                                          BiFunction<Users.User, Integer, Map<String, Object>> row) {
        int i = ranked.indexOf(me);
        return i < 0 ? List.of() : rows(ranked, i - 2, i + 3, row);
    }

    /** The top 100 and the caller's part of a painters' ranking (flowers or planet), as both screens read them. */
    static Map<String, Object> board(Req r, List<Users.User> ranked, BiFunction<Users.User, Integer, Map<String, Object>> row) {
        return Json.map("code", 0, "top100", rows(ranked, 0, 100, row), "myRankingList", mine(ranked, r.user, row));
    }

    /** A row of a painters' ranking: who, their works, and the admire and envy (kind: "square" or "planet") they got. */
    static Map<String, Object> painter(Req r, Users.User u, int index, int works, String kind) {
        return Json.map("userId", u.id, "index", index, "avatar", u.avatar, "nickname", u.nickname, "draws", "作品 " + works,
                "admire", count(u, kind + "Admire"), "envy", count(u, kind + "Envy"), "isMine", u == r.user);
    }

    /** Admire or envy (key) given to another user, num times; answers the count that user now has. */
    static Object give(Req r, String key) {
        Users.User to = null;
        int id = r.num("to_user_id");
        for (Users.User u : Users.all()) if (u.id == id) to = u;
        if (to == null) return Json.map("code", 1, "message", "没有这位画家");
        if (to != r.user) ((AtomicInteger) to.state.computeIfAbsent(key, k -> new AtomicInteger())).addAndGet(Math.max(0, r.num("num")));
        return Json.map("code", 0, "num", count(to, key));
    }

    static int count(Users.User u, String key) {
        Object n = u.state.get(key);
        return n == null ? 0 : ((AtomicInteger) n).get();
    }

    /** The start (epoch ms) of the day so many days before today; days 0 is today. */
    static long since(int days) {
        return LocalDate.now().minusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}

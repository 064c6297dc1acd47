// Part of the stand-in backend (see Server): the drawing square (画画广场), where everyone sees the album paintings
// entered in the competition (Album). DrawSquare lists them by tab: 1 the newest first, 2 the week's and 3 the day's
// most flowered (the flowers they got in the last seven days, or today), a page at a time; Previous and Next move
// through the pages of the caller's last list, which the server keeps for each user. PictureDetail shows one
// painting; SendFlower gives it flowers, counted in its flower_num in the author's album (not to one's own, and at
// most 60 a minute from one user to one painting). TodayRanking and TotalRanking rank the painters by the flowers
// they got today or in all (Rank); Admire and Envy count what the others give each painter. The replies speak the
// app's own square prompts.
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Square {
    static final int PAGE = 8, PER_MINUTE = 60;
    static final String[] TABS = {"最新发布", "达人周榜", "达人日榜"};
    /** Every flower given, oldest first. */
    private static final List<Flower> flowers = new CopyOnWriteArrayList<>();

    static class Flower {
        final Users.User from, to;
        final int painting, num;
        final long time = System.currentTimeMillis();

        Flower(Users.User from, Users.User to, int painting, int num) {
            this.from = from;
            this.to = to;
            this.painting = painting;
            this.num = num;
        }
    }

    static void register() {
        Nlu.action("DrawSquare", r -> {
            int type = Math.max(1, Math.min(3, r.num("type")));
            return list(r, type, 1, "您正在查看画画广场-" + TABS[type - 1] + "，遇到喜欢的作品，可以点击查看详情，给他送小红花哦！");
        });
        Nlu.action("Previous", r -> turn(r, -1));
        Nlu.action("Next", r -> turn(r, 1));
        Nlu.action("PictureDetail", r -> {
            Object[] s = find(r.num("id"));
            if (s == null) return deleted();
            Map<?, ?> p = (Map<?, ?>) s[1];
            return new Nlu.Answer("喜欢这幅作品，就给它送朵小红花鼓励一下吧！", "", Json.map("code", 0, "id", p.get("id"),
                    "painting", p.get("painting"), "author", ((Users.User) s[0]).nickname, "flower_num_str", String.valueOf(p.get("flower_num"))));
        });
        Nlu.action("SendFlower", r -> {
            Object[] s = find(r.num("id"));
            if (s == null) return deleted();
            Users.User author = (Users.User) s[0];
            @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) s[1];
            if (author == r.user) return new Nlu.Answer("不能给自己送小红花哦，快给其他人送花吧，别人也会给你回送小红花的。", "",
                    Json.map("code", 1, "flowerNum", p.get("flower_num")));
            int id = (int) p.get("id"), asked = Math.max(0, r.num("num")), given;
            synchronized (Square.class) {
                int sent = 0;
                for (Flower f : flowers) if (f.from == r.user && f.painting == id && f.time > System.currentTimeMillis() - 60_000) sent += f.num;
                given = Math.min(asked, PER_MINUTE - sent);
                if (given > 0) {
                    p.put("flower_num", (int) p.get("flower_num") + given);
                    flowers.add(new Flower(r.user, author, id, given));
                }
            }
            return new Nlu.Answer(given < asked ? "同一作品每分钟最多送60朵小红花！" : "您送出了一朵小红花！", "",
                    Json.map("code", 0, "flowerNum", p.get("flower_num")));
        });
        Nlu.action("TodayRanking", r -> ranking(r, Rank.since(0)));
        Nlu.action("TotalRanking", r -> ranking(r, 0));
        Nlu.action("Admire", r -> Rank.give(r, "squareAdmire"));
        Nlu.action("Envy", r -> Rank.give(r, "squareEnvy"));
    }

    /** A page of the square's list of this type, which becomes the caller's list for Previous and Next. */
    private static Object list(Req r, int type, int page, String tts) {
        List<Object[]> all = entered();
        String range = "";
        if (type > 1) {
            Map<Integer, Integer> got = new HashMap<>();
            for (Flower f : flowers) if (f.time >= Rank.since(type == 2 ? 6 : 0)) got.merge(f.painting, f.num, Integer::sum);
            all.removeIf(s -> !got.containsKey(id(s)));
            all.sort(Comparator.comparingInt(s -> -got.get(id(s))));
            DateTimeFormatter day = DateTimeFormatter.ofPattern("M月d日");
            range = (type == 2 ? LocalDate.now().minusDays(6).format(day) + "-" : "") + LocalDate.now().format(day);
        }
        int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        page = Math.max(1, Math.min(pages, page));
        r.user.state.put("square", new int[]{type, page});
        List<Object> items = new ArrayList<>();
        for (Object[] s : all.subList((page - 1) * PAGE, Math.min(all.size(), page * PAGE))) {
            Map<?, ?> p = (Map<?, ?>) s[1];
            items.add(Json.map("id", p.get("id"), "painting", p.get("painting"), "flower_num_str", String.valueOf(p.get("flower_num")),
                    "isVip", ((Users.User) s[0]).vipUntil > System.currentTimeMillis()));
        }
        return new Nlu.Answer(tts, "", Json.map("code", 0, "hasPrev", page > 1, "hasNext", page < pages,
                "pictureList", items, "time_range", range));
    }

    /** The page before or after the caller's last one, of the same list. */
    private static Object turn(Req r, int by) {
        int[] at = (int[]) r.user.state.getOrDefault("square", new int[]{1, 1});
        Object reply = list(r, at[0], at[1] + by, "已翻页");
        return ((int[]) r.user.state.get("square"))[1] == at[1] ? list(r, at[0], at[1], "没有更多数据了！") : reply;
    }

    private static Object ranking(Req r, long since) {
        List<Users.User> ranked = Rank.order(Square::painter, u -> flowers(u, since));
        return Rank.board(r, ranked, (u, index) -> {
            Map<String, Object> row = Rank.painter(r, u, index, entered(u), "square");
            row.put("flower", flowers(u, since));
            return row;
        });
    }

    private static Nlu.Answer deleted() {
        return new Nlu.Answer("画家删除了该画作，退出了比赛。去看看其它画作吧！", "", Json.map("code", 1, "message", "画作已删除"));
    }

    /** The paintings in the competition, newest first, each as {author, painting}. */
    static List<Object[]> entered() {
        List<Object[]> square = new ArrayList<>();
        for (Users.User u : Users.all()) {
            for (Map<String, Object> p : Album.paintings(u)) if ((int) p.get("competition") > 0) square.add(new Object[]{u, p});
        }
        square.sort(Comparator.comparingInt(s -> -id(s)));
        return square;
    }

    private static int entered(Users.User u) {
        int n = 0;
        for (Map<String, Object> p : Album.paintings(u)) if ((int) p.get("competition") > 0) n++;
        return n;
    }

    /** Whether the user has a painting in the competition. */
    static boolean painter(Users.User u) {
        return entered(u) > 0;
    }

    private static Object[] find(int id) {
        for (Object[] s : entered()) if (id(s) == id) return s;
        return null;
    }

    private static int id(Object[] s) {
        return (int) ((Map<?, ?>) s[1]).get("id");
    }

    /** The flowers the user's paintings got since a time (epoch ms). */
    static int flowers(Users.User u, long since) {
        int n = 0;
        for (Flower f : flowers) if (f.to == u && f.time >= since) n += f.num;
        return n;
    }
}

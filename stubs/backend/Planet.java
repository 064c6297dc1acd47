// Part of the stand-in backend (see Server): the creation planet (创作星球), the square of AI drawings.
// planet/publish keeps the work the AI drawing screen publishes: its topic and its [sketch, AI picture] pairs,
// each picture one the CDN holds; graffiti/home/planet-work gives the home screen's hot works, most loved first.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Planet {
    static final String PATH = "/api/gptapp/graffiti/";
    /** Every work, newest first. */
    private static final List<Work> works = new CopyOnWriteArrayList<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    static class Work {
        final int id = nextId.getAndIncrement();
        final Users.User author;
        final String topic;
        final List<Object> images;
        final AtomicInteger love = new AtomicInteger();

        Work(Users.User author, String topic, List<Object> images) {
            this.author = author;
            this.topic = topic;
            this.images = images;
        }

        /** The last pair's AI picture, the work's face. */
        String picture() {
            return (String) ((List<?>) images.get(images.size() - 1)).get(1);
        }

        Map<String, Object> item() {
            return Json.map("ID", id, "topic", topic, "works_detail", images, "love_str", String.valueOf(love.get()),
                    "profile", Json.map("avatar", author.avatar, "nickname", author.nickname));
        }
    }

    @SuppressWarnings("unchecked")
    static void register() {
        Server.signedIn(PATH + "planet/publish", r -> {
            List<Object> pairs = r.json.get("images") instanceof List ? (List<Object>) r.json.get("images") : List.of();
            for (Object p : pairs) {
                if (!(p instanceof List) || ((List<?>) p).size() != 2) return Json.map("status", 1, "message", "作品图片不全", "data", Json.map());
                for (Object url : (List<?>) p) {
                    if (!(url instanceof String) || !((String) url).startsWith(Cdn.HOST + "/")
                            || !Server.files.containsKey(((String) url).substring(Cdn.HOST.length())))
                        return Json.map("status", 1, "message", "作品图片未上传", "data", Json.map());
                }
            }
            if (pairs.isEmpty()) return Json.map("status", 1, "message", "请选择一组图片后再发布", "data", Json.map());
            Work w = new Work(r.user, r.str("topic"), pairs);
            works.add(0, w);
            return Json.map("status", 0, "message", "发布成功", "data", Json.map("ID", w.id));
        });
        Server.rest(PATH + "home/planet-work", r -> {
            List<Work> hot = new ArrayList<>(works);
            hot.sort(Comparator.comparingInt((Work w) -> w.love.get()).reversed());
            List<Object> items = new ArrayList<>();
            for (Work w : hot) items.add(w.item());
            return Json.map("status", 0, "data", Json.map("hot", items));
        });
    }

    static List<Work> newest() {
        return works;
    }

    /** How many works the user has published. */
    static int count(Users.User u) {
        int n = 0;
        for (Work w : works) if (w.author == u) n++;
        return n;
    }

    // The planet square (TogetherDrawSquareActivity). planet/list pages the works by tab: 1 the newest first, 2 the
    // most loved of the last seven days, 3 the caller's own; planet/work shows one; planet/loveWork adds loves to
    // another's work (not to one's own) and keeps each love given; planet/share-tts gives the text shared with a
    // work's picture. PlanetRanking ranks the authors by the loves their works got today or in all (Rank), with the
    // admire and envy PlanetAdmire and PlanetEnvy count; RefreshPlanetManRank has nothing to do here, as the
    // rankings are computed from the loves each time.
    static final int PAGE = 20;
    /** Every love given, oldest first. */
    private static final List<Love> loves = new CopyOnWriteArrayList<>();

    static class Love {
        final Work work;
        final int num;
        final long time = System.currentTimeMillis();

        Love(Work work, int num) {
            this.work = work;
            this.num = num;
        }
    }

    static void registerSquare() {
        Server.signedIn(PATH + "planet/list", r -> {
            int tab = r.num("tab"), page = Math.max(1, r.num("page"));
            List<Work> all = new ArrayList<>();
            if (tab == 2) {
                Map<Work, Integer> got = new HashMap<>();
                for (Love l : loves) if (l.time >= Rank.since(6) && works.contains(l.work)) got.merge(l.work, l.num, Integer::sum);
                all.addAll(got.keySet());
                all.sort(Comparator.comparingInt((Work w) -> -got.get(w)).thenComparingInt(w -> -w.id));
            } else {
                for (Work w : works) if (tab != 3 || w.author == r.user) all.add(w);
            }
            List<Object> items = new ArrayList<>();
            for (Work w : all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE))) items.add(w.item());
            return Json.map("status", 0, "data", Json.map("pages", Math.max(1, (all.size() + PAGE - 1) / PAGE),
                    "newWorks", tab == 2 || tab == 3 ? List.of() : items, "sevenWorks", tab == 2 ? items : List.of(),
                    "myWorks", tab == 3 ? items : List.of()));
        });
        Server.signedIn(PATH + "planet/work", r -> {
            Work w = find(r.num("work_id"));
            if (w == null) return Guka.gone();
            Map<String, Object> work = w.item();
            work.put("is_mine", w.author == r.user);
            return Json.map("status", 0, "data", Json.map("work", work));
        });
        Server.signedIn(PATH + "planet/loveWork", r -> {
            Work w = find(r.num("work_id"));
            if (w == null || w.author == r.user)
                return Json.map("status", 4, "message", w == null ? "作品已删除" : "不能给自己送爱心哦", "data", Json.map());
            int n = Math.max(0, r.num("num"));
            if (n > 0) {
                w.love.addAndGet(n);
                loves.add(new Love(w, n));
            }
            return Json.map("status", 0, "data", Json.map("love", String.valueOf(w.love.get()), "user_id", w.author.id));
        });
        Server.signedIn(PATH + "planet/share-tts", r -> {
            Work w = find(r.num("id"));
            if (w == null) return Guka.gone();
            return Json.map("status", 0, "data", Json.map("tts", "我在「画画」的创作星球看到了" + w.author.nickname + "画的《"
                    + w.topic + "》，快来和我一起画吧！"));
        });
        Nlu.action("PlanetRanking", r -> {
            long since = "1".equals(r.str("today")) ? Rank.since(0) : 0;
            return Rank.board(r, Rank.order(u -> count(u) > 0, u -> loves(u, since)), (u, index) -> {
                Map<String, Object> row = Rank.painter(r, u, index, count(u), "planet");
                row.put("love", loves(u, since));
                return row;
            });
        });
        Nlu.action("PlanetAdmire", r -> Rank.give(r, "planetAdmire"));
        Nlu.action("PlanetEnvy", r -> Rank.give(r, "planetEnvy"));
        Nlu.action("RefreshPlanetManRank", r -> Json.map("code", 0));
    }

    /** The loves the user's works got since a time (epoch ms). */
    static int loves(Users.User u, long since) {
        int n = 0;
        for (Love l : loves) if (l.work.author == u && l.time >= since) n += l.num;
        return n;
    }

    private static Work find(int id) {
        for (Work w : works) if (w.id == id) return w;
        return null;
    }
}

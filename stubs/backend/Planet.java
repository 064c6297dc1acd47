// Part of the stand-in backend (see Server): the creation planet (创作星球), the square of AI drawings.
// planet/publish keeps the work the AI drawing screen publishes: its topic and its [sketch, AI picture] pairs,
// each picture one the CDN holds; graffiti/home/planet-work gives the home screen's hot works, most loved first.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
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
        Server.rest(PATH + "planet/publish", r -> {
            if (r.user == null) return Json.map("status", 1, "message", "请先登录", "data", Json.map());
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
}

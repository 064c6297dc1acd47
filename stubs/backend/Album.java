// Part of the stand-in backend (see Server): each user's album and the weekly drawing competition, as far as the
// certificates need them: SaveImage keeps an uploaded drawing in the album, Album pages it (newest first, with the
// caller's token that the image check takes), JoinCompetition enters an album painting in this week's competition
// (once). The album issue adds the album's other calls (Share, Delete).
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Album {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    static final int PAGE = 8;

    static void register() {
        Nlu.action("SaveImage", r -> {
            String key = r.str("image");
            if (key.isEmpty() || !Server.files.containsKey("/" + key)) return Json.map("code", 1, "message", "画作上传失败，请重试");
            int id = nextId.getAndIncrement();
            paintings(r.user).add(0, Json.map("id", id, "painting", Cdn.HOST + "/" + key,
                    "competition", 0, "flower_num", 0,
                    "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
            return Json.map("code", 0, "message", "保存成功，请到画册查看", "id", id);
        });
        Nlu.action("Album", r -> {
            List<Map<String, Object>> all = paintings(r.user);
            int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE), page;
            try {
                page = Math.min(pages, Math.max(1, Integer.parseInt(r.str("page"))));
            } catch (NumberFormatException e) {
                page = 1;
            }
            return Json.map("code", 0, "list", all.subList((page - 1) * PAGE, Math.min(all.size(), page * PAGE)),
                    "token", r.token, "page", page, "pages", pages);
        });
        Nlu.action("JoinCompetition", r -> {
            Map<String, Object> p = painting(r.user, r.str("id"));
            if (p == null) return Json.map("code", 1, "message", "画作不存在");
            if ((int) p.get("competition") > 0) return Json.map("code", 1, "message", "每幅画作只能参加一次比赛哦");
            p.put("competition", period());
            return Json.map("code", 0, "message", "参加成功", "competition", p.get("competition"));
        });
    }

    /** The competition runs weekly; its number counts the weeks from Monday 2024-01-01 (number 1). */
    static int period() {
        return (int) ChronoUnit.WEEKS.between(LocalDate.of(2024, 1, 1), LocalDate.now()) + 1;
    }

    /** The user's paintings, newest first: id, painting (URL), competition (0 = not entered), flower_num, create_time. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> paintings(Users.User u) {
        return (List<Map<String, Object>>) u.state.computeIfAbsent("album", k -> new CopyOnWriteArrayList<>());
    }

    static Map<String, Object> painting(Users.User u, String id) {
        for (Map<String, Object> p : paintings(u)) if (String.valueOf(p.get("id")).equals(id)) return p;
        return null;
    }
}

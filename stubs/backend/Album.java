// Part of the stand-in backend (see Server): each user's album and the weekly drawing competition. SaveImage keeps
// an uploaded drawing (from the free board or colouring) in the album, Album pages it (newest first, with the
// caller's token that the image check takes), JoinCompetition enters an album painting in this week's competition
// (once) and answers with the page it is on, Share shows one painting, Delete takes it out. graffiti/checkDrawImage
// is the image check's stand-in (album entries, AI Draw's photos): it passes a stored picture with something on it,
// and refuses a missing or blank (all white or clear) one. Each painting keeps its flower count (flower_num), which the drawing square raises.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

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
            int page;
            try {
                page = Integer.parseInt(r.str("page"));
            } catch (NumberFormatException e) {
                page = 1;
            }
            return page(r, page);
        });
        Nlu.action("JoinCompetition", r -> {
            Map<String, Object> p = painting(r.user, r.str("id"));
            if (p == null) return Json.map("code", 1, "message", "画作不存在");
            if ((int) p.get("competition") > 0) return Json.map("code", 1, "message", "每幅画作只能参加一次比赛哦");
            p.put("competition", period());
            Map<String, Object> reply = page(r, paintings(r.user).indexOf(p) / PAGE + 1);
            reply.put("message", "参加成功");
            reply.put("competition", p.get("competition"));
            return reply;
        });
        Nlu.action("Share", r -> {
            Map<String, Object> p = painting(r.user, r.str("id"));
            return p == null ? Json.map("code", 1, "message", "画作不存在") : p;
        });
        Nlu.action("Delete", r -> {
            Map<String, Object> p = painting(r.user, r.str("id"));
            if (p == null) return Json.map("code", 1, "message", "画作不存在");
            paintings(r.user).remove(p);
            return Json.map("code", 0, "message", "删除成功");
        });
        // the image check (album entries, AI Draw's photos): del drops the checked upload afterwards
        Server.rest("/api/gptapp/graffiti/checkDrawImage", r -> {
            String msg = drawn(r.str("image")) ? "" : "画作是空白的哦，画几笔再来参加吧";
            if (Boolean.TRUE.equals(r.json.get("del"))) Server.files.remove(URI.create(r.str("image")).getPath());
            return Json.map("status", 0, "data", Json.map("result", Json.map("pass", msg.isEmpty(), "msg", msg)));
        });
    }

    /** A page of the caller's album (clamped to the pages there are), with the token the image check takes. */
    private static Map<String, Object> page(Req r, int page) {
        List<Map<String, Object>> all = paintings(r.user);
        int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        page = Math.min(pages, Math.max(1, page));
        return Json.map("code", 0, "list", all.subList((page - 1) * PAGE, Math.min(all.size(), page * PAGE)),
                "token", r.token, "page", page, "pages", pages);
    }

    /** Whether a picture URL names a stored picture with something on it (a pixel neither white nor clear). */
    private static boolean drawn(String url) throws Exception {
        Server.Reply file = url.isEmpty() ? null : Server.files.get(URI.create(url).getPath());
        BufferedImage img = file == null ? null : ImageIO.read(new ByteArrayInputStream(file.body));
        if (img == null) return false;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                int c = img.getRGB(x, y);
                if (c >>> 24 != 0 && (c & 0xFFFFFF) != 0xFFFFFF) return true;
            }
        return false;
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

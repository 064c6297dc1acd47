// Part of the stand-in backend (see Server): guka works. guka/publish keeps an uploaded picture as the user's
// work; guka/list pages everyone's works (tab 1) or the user's own (tab 2); guka/love adds likes to another's work;
// guka/detail and guka/delete (named beside them, as the code names no call for the detail screen) serve the
// detail screen, and only the author may delete.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Guka {
    static final String PATH = "/api/gptapp/graffiti/guka/";
    static final int PAGE = 9;
    /** Every work, newest first. */
    private static final List<Work> works = new CopyOnWriteArrayList<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    static class Work {
        final int id = nextId.getAndIncrement();
        final Users.User author;
        final String image;
        final AtomicInteger love = new AtomicInteger();

        Work(Users.User author, String image) {
            this.author = author;
            this.image = image;
        }

        Map<String, Object> item(Users.User viewer) {
            return Json.map("ID", id, "image", image, "love_str", String.valueOf(love.get()), "is_mine", author == viewer,
                    "profile", Json.map("avatar", author.avatar, "nickname", author.nickname));
        }
    }

    static void register() {
        Server.rest(PATH + "publish", r -> {
            if (r.user == null) return loggedOut();
            String key = r.str("image");
            if (key.isEmpty() || !Server.files.containsKey("/" + key)) return Json.map("status", 1, "message", "作品图片未上传");
            works.add(0, new Work(r.user, Cdn.HOST + "/" + key));
            return Json.map("status", 0, "message", "发布成功");
        });
        Server.rest(PATH + "list", r -> {
            if (r.user == null) return loggedOut();
            int tab = "2".equals(r.str("tab")) ? 2 : 1, page = Math.max(1, num(r, "page"));
            List<Work> all = new ArrayList<>();
            for (Work w : works) if (tab == 1 || w.author == r.user) all.add(w);
            List<Object> items = new ArrayList<>();
            for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) items.add(all.get(i).item(r.user));
            return Json.map("status", 0, "data", Json.map("tab", tab, "pages", Math.max(1, (all.size() + PAGE - 1) / PAGE),
                    "gukaBar", tab == 1 ? items : List.of(), "myGuka", tab == 2 ? items : List.of()));
        });
        Server.rest(PATH + "love", r -> {
            Work w = find(num(r, "guka_id"));
            if (r.user == null || w == null) return r.user == null ? loggedOut() : gone();
            if (w.author != r.user) w.love.addAndGet(Math.max(0, num(r, "num")));
            return Json.map("status", 0, "data", Json.map("love", String.valueOf(w.love.get())));
        });
        Server.rest(PATH + "detail", r -> {
            Work w = find(num(r, "id"));
            if (r.user == null || w == null) return r.user == null ? loggedOut() : gone();
            return Json.map("status", 0, "data", Json.map("guka", w.item(r.user)));
        });
        Server.rest(PATH + "delete", r -> {
            Work w = find(num(r, "id"));
            if (r.user == null || w == null) return r.user == null ? loggedOut() : gone();
            if (w.author != r.user) return Json.map("status", 1, "message", "只能删除自己的作品", "data", Json.map());
            works.remove(w);
            return Json.map("status", 0, "message", "删除成功", "data", Json.map());
        });
    }

    private static Work find(int id) {
        for (Work w : works) if (w.id == id) return w;
        return null;
    }

    static int num(Req r, String name) {
        try {
            return (int) Double.parseDouble(r.str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> loggedOut() {
        return Json.map("status", 1, "message", "请先登录", "data", Json.map());
    }

    private static Map<String, Object> gone() {
        return Json.map("status", 1, "message", "作品已删除", "data", Json.map());
    }
}

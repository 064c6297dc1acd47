// Part of the stand-in backend (see Server): guka works. guka/publish keeps an uploaded picture as the user's
// work; guka/list pages everyone's works (tab 1) or the user's own (tab 2); guka/love adds likes to another's work;
// guka/detail and guka/delete (named beside them, as the code names no call for the detail screen) serve the
// detail screen, and only the author may delete. guka/decals and guka/gupan give the sticker sets and the boards
// (gupan) of the sticker game: PNGs this class draws at start and serves from the CDN.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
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
    /** The sticker sets, each sticker a round one of this colour; and the boards' colours. */
    static final int[][] DECALS = {{0xE53935, 0xFDD835, 0x43A047}, {0x1E88E5, 0x8E24AA}, {0xFB8C00, 0x00ACC1, 0xD81B60, 0x6D4C41}};
    static final int[] GUPAN = {0xFFF3C4, 0xD7F0FF, 0xE6F7D9};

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
        List<Object> decals = new ArrayList<>(), gupan = new ArrayList<>();
        for (int s = 0; s < DECALS.length; s++) {
            List<Object> pieces = new ArrayList<>();
            for (int p = 0; p < DECALS[s].length; p++) {
                // sizes and places in the app's 1280-wide design, inside its sticker box (520 x 560)
                int size = 100 + 20 * ((s + p) % 3);
                pieces.add(Json.map("image", Cdn.serve("/guka/decal/" + s + "-" + p + ".png", png(DECALS[s][p], size, true)),
                        "width", size, "height", size, "position_x", 30 + p % 3 * 160, "position_y", 40 + p / 3 * 200));
            }
            decals.add(Json.map("pieces", pieces));
        }
        for (int g = 0; g < GUPAN.length; g++)
            gupan.add(Json.map("image", Cdn.serve("/guka/gupan/" + g + ".png", png(GUPAN[g], 280, false))));
        Server.rest(PATH + "decals", r -> Json.map("status", 0, "data", Json.map("decals", decals)));
        Server.rest(PATH + "gupan", r -> Json.map("status", 0, "data", Json.map("gupan", gupan)));
        Server.signedIn(PATH + "publish", r -> {
            String key = r.str("image");
            if (key.isEmpty() || !Server.files.containsKey("/" + key)) return Json.map("status", 1, "message", "作品图片未上传");
            works.add(0, new Work(r.user, Cdn.HOST + "/" + key));
            return Json.map("status", 0, "message", "发布成功");
        });
        Server.signedIn(PATH + "list", r -> {
            int tab = "2".equals(r.str("tab")) ? 2 : 1, page = Math.max(1, r.num("page"));
            List<Work> all = new ArrayList<>();
            for (Work w : works) if (tab == 1 || w.author == r.user) all.add(w);
            List<Object> items = new ArrayList<>();
            for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) items.add(all.get(i).item(r.user));
            return Json.map("status", 0, "data", Json.map("tab", tab, "pages", Math.max(1, (all.size() + PAGE - 1) / PAGE),
                    "gukaBar", tab == 1 ? items : List.of(), "myGuka", tab == 2 ? items : List.of()));
        });
        Server.signedIn(PATH + "love", r -> {
            Work w = find(r.num("guka_id"));
            if (w == null) return gone();
            if (w.author != r.user) w.love.addAndGet(Math.max(0, r.num("num")));
            return Json.map("status", 0, "data", Json.map("love", String.valueOf(w.love.get())));
        });
        Server.signedIn(PATH + "detail", r -> {
            Work w = find(r.num("id"));
            if (w == null) return gone();
            return Json.map("status", 0, "data", Json.map("guka", w.item(r.user)));
        });
        Server.signedIn(PATH + "delete", r -> {
            Work w = find(r.num("id"));
            if (w == null) return gone();
            if (w.author != r.user) return Json.map("status", 1, "message", "只能删除自己的作品", "data", Json.map());
            works.remove(w);
            return Json.map("status", 0, "message", "删除成功", "data", Json.map());
        });
    }

    /** A round sticker of the colour on a clear ground, or a board of the colour with a darker rim. */
    private static byte[] png(int rgb, int size, boolean sticker) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(rgb));
        if (sticker) {
            g.fillOval(0, 0, size, size);
        } else {
            g.fillRect(0, 0, size, size);
            g.setColor(new Color(rgb).darker());
            g.fillRect(0, 0, size, 12);
            g.fillRect(0, size - 12, size, 12);
        }
        g.dispose();
        return Cdn.png(img);
    }

    private static Work find(int id) {
        for (Work w : works) if (w.id == id) return w;
        return null;
    }

    static Map<String, Object> gone() {
        return Json.map("status", 1, "message", "作品已删除", "data", Json.map());
    }
}

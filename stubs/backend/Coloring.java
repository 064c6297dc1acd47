// Part of the stand-in backend (see Server): colouring pages. The pages are line art this class draws at start (a
// frame, a house with its roof, a sun and a few flowers, all closed black outlines on white, the house on the left on
// odd pages and on the right on even ones), served from the CDN. graffiti/dye-list pages them with the caller's draft
// of each (user_image, "" when none; the app's first call asks for page 0, taken as page 1); graffiti/save-dye keeps an
// uploaded picture as the caller's draft of a page. Saving to the album is Album's SaveImage.
package backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Coloring {
    static final String PATH = "/api/gptapp/graffiti/";
    static final int COUNT = 8, PAGE = 6;

    static void register() {
        for (int id = 1; id <= COUNT; id++) Server.files.put(picture(id), new Server.Reply(200, "image/png", draw(id)));
        Server.signedIn(PATH + "dye-list", r -> {
            int pages = (COUNT + PAGE - 1) / PAGE, page = Math.min(pages, Math.max(1, r.num("page")));
            List<Object> dyes = new ArrayList<>();
            for (int id = (page - 1) * PAGE + 1; id <= Math.min(COUNT, page * PAGE); id++)
                dyes.add(Json.map("ID", id, "image", Cdn.HOST + picture(id), "user_image", drafts(r.user).getOrDefault(id, "")));
            return Json.map("status", 0, "data", Json.map("dyes", dyes, "page", page, "pages", pages));
        });
        Server.signedIn(PATH + "save-dye", r -> {
            int id = r.num("dye_id");
            String key = r.str("image");
            if (id < 1 || id > COUNT) return Json.map("status", 1, "message", "涂色页不存在", "data", Json.map());
            if (key.isEmpty() || !Server.files.containsKey("/" + key))
                return Json.map("status", 1, "message", "画作图片未上传", "data", Json.map());
            drafts(r.user).put(id, Cdn.HOST + "/" + key);
            return Json.map("status", 0, "message", "保存成功", "data", Json.map());
        });
    }

    /** The user's draft of each page: page id -> picture URL. */
    @SuppressWarnings("unchecked")
    static Map<Integer, String> drafts(Users.User u) {
        return (Map<Integer, String>) u.state.computeIfAbsent("dyes", k -> new ConcurrentHashMap<>());
    }

    private static String picture(int id) {
        return "/coloring/" + id + ".png";
    }

    /** 480 x 360: the frame; the house (wall 60..220 x 160..320, roof up to 80) and the sun (380, 90) swap sides on even pages. */
    private static byte[] draw(int id) {
        BufferedImage img = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 360);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(8));
        g.drawRect(4, 4, 472, 352);
        if (id % 2 == 0) g.setTransform(new AffineTransform(-1, 0, 0, 1, 480, 0));
        g.drawRect(60, 160, 160, 160);
        g.drawPolygon(new int[]{40, 140, 240}, new int[]{160, 80, 160}, 3);
        g.drawOval(335, 45, 90, 90);
        for (int k = 0; k <= id % 3; k++) g.drawOval(282 + k * 50, 282, 36, 36);
        g.dispose();
        return Cdn.png(img);
    }
}

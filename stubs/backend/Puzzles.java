// Part of the stand-in backend (see Server): jigsaw puzzles. A catalogue of puzzles whose pictures this class draws
// at start (shapes on a coloured ground, different for each, 780 x 520 like the app's board), served from the CDN;
// every third one is for members. graffiti/puzzle gives a puzzle (or the one after it); graffiti/puzzle-finish keeps
// each player's best time per puzzle and answers the run's stars (by its seconds for the number of pieces) and how
// many other players' best times it beats; graffiti/puzzle-list pages the puzzles by the user's best stars.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Puzzles {
    static final String PATH = "/api/gptapp/graffiti/";
    static final int COUNT = 28, PAGE = 20;
    /** The cuts the app knows: pieces across (rows), pieces down (columns). */
    static final int[][] CUTS = {{2, 2}, {3, 2}, {2, 3}, {3, 3}, {4, 3}, {3, 4}, {4, 4}};
    /** Each puzzle's players and their best time in seconds: puzzle id -> user -> seconds. */
    private static final Map<Integer, Map<Users.User, Integer>> best = new ConcurrentHashMap<>();

    static void register() {
        for (int id = 1; id <= COUNT; id++) Server.files.put(picture(id), new Server.Reply(200, "image/png", draw(id)));
        Server.signedIn(PATH + "puzzle", r -> {
            int id = r.num("id");
            if (Boolean.parseBoolean(r.str("next"))) id = id % COUNT + 1;
            if (id < 1 || id > COUNT) return Json.map("status", 1, "message", "拼图不存在", "data", Json.map());
            Map<String, Object> p = item(id);
            p.put("rows", CUTS[(id - 1) % CUTS.length][0]);
            p.put("columns", CUTS[(id - 1) % CUTS.length][1]);
            p.put("image_big", p.get("image"));
            return Json.map("status", 0, "data", Json.map("puzzle", p));
        });
        Server.signedIn(PATH + "puzzle-finish", r -> {
            int id = r.num("puzzle_id"), seconds = r.num("seconds");
            if (id < 1 || id > COUNT || seconds < 0) return Json.map("status", 1, "message", "拼图不存在", "data", Json.map());
            Map<Users.User, Integer> times = best.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
            int beaten = 0;
            for (Map.Entry<Users.User, Integer> t : times.entrySet()) if (t.getKey() != r.user && t.getValue() > seconds) beaten++;
            times.merge(r.user, seconds, Math::min);
            return Json.map("status", 0, "data", Json.map("star", stars(id, seconds), "achievement", beaten));
        });
        Server.signedIn(PATH + "puzzle-list", r -> {
            List<List<Object>> tabs = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            for (int id = 1; id <= COUNT; id++) {
                Integer t = best.getOrDefault(id, Map.of()).get(r.user);
                tabs.get(t == null ? 0 : stars(id, t)).add(item(id));
            }
            // the asked tab a page at a time (the unplayed ones when it is empty, as the app then shows those);
            // the others' first page, which tells the app whether to show their tab
            int tab = Math.max(0, Math.min(3, r.num("tab"))), page = Math.max(1, r.num("page"));
            if (tabs.get(tab).isEmpty()) tab = 0;
            List<Object> pages = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                List<Object> all = tabs.get(t);
                int from = t == tab ? (page - 1) * PAGE : 0;
                pages.add(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
            }
            return Json.map("status", 0, "data", Json.map("unchallenged", pages.get(0), "oneStar", pages.get(1),
                    "twoStar", pages.get(2), "threeStar", pages.get(3),
                    "pages", Math.max(1, (tabs.get(tab).size() + PAGE - 1) / PAGE)));
        });
    }

    /** Three stars within 6 seconds a piece, two within 12, else one. */
    private static int stars(int id, int seconds) {
        int pieces = CUTS[(id - 1) % CUTS.length][0] * CUTS[(id - 1) % CUTS.length][1];
        return seconds <= pieces * 6 ? 3 : seconds <= pieces * 12 ? 2 : 1;
    }

    private static Map<String, Object> item(int id) {
        return Json.map("ID", id, "image", Cdn.HOST + picture(id), "vip", id % 3 == 0);
    }

    private static String picture(int id) {
        return "/puzzle/" + id + ".png";
    }

    /** A ground of the puzzle's own colour with a sun, a house and a tree placed by its id. */
    private static byte[] draw(int id) {
        BufferedImage img = new BufferedImage(780, 520, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float hue = id * 0.137f % 1;
        g.setColor(Color.getHSBColor(hue, 0.3f, 1f));
        g.fillRect(0, 0, 780, 520);
        g.setColor(Color.getHSBColor(hue, 0.5f, 0.7f));
        g.fillRect(0, 400, 780, 120);
        g.setColor(new Color(0xFFC928));
        g.fillOval(40 + id * 53 % 600, 30 + id * 29 % 80, 120, 120);
        int x = 60 + id * 97 % 460;
        g.setColor(Color.getHSBColor(hue + 0.5f, 0.7f, 0.8f));
        g.fillRect(x, 260, 200, 180);
        g.setColor(new Color(0xB03A2E));
        g.fillPolygon(new int[]{x - 30, x + 100, x + 230}, new int[]{260, 150, 260}, 3);
        int tree = (x + 360) % 700 + 20;
        g.setColor(new Color(0x6D4C41));
        g.fillRect(tree + 30, 330, 30, 120);
        g.setColor(new Color(0x2E7D32));
        g.fillOval(tree, 230, 90, 120);
        g.dispose();
        return Cdn.png(img);
    }
}

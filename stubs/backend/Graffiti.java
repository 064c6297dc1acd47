// Part of the stand-in backend (see Server): the free-drawing board's catalogue. BeginGraffiti gives the background
// tabs (scenes, and the colour tab at colorBgShowOrder) and the stamp tabs; each item is an image this class draws
// at start and serves from the CDN, and the items marked vip are for members only (the app locks them).
// POST graffiti/colour-tab {"order": n}, a test's own call (the app never sends it), has the caller's BeginGraffiti
// give the colour tab at colorBgShowOrder n, marked chosen (select), as the server may place it.
package backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Graffiti {
    static final Color SKY = new Color(0x8FD3FF), GRASS = new Color(0x6BBF59), SEA = new Color(0x2E86DE), SAND = new Color(0xF4D58D);

    static void register() {
        Map<String, Object> colours = tab("颜色", false,
                item(colour("pink", new Color(0xFFC0CB)), false), item(colour("yellow", new Color(0xFFF3B0)), false),
                item(colour("blue", new Color(0xBDE0FE)), true));
        Map<String, Object> scenes = tab("场景", true, item("", false),
                item(scene("grass", SKY, GRASS, GRASS), false), item(scene("beach", SKY, SEA, SAND), true));
        Map<String, Object> shapes = tab("图形", true, item(stamp("star", new Color(0xFFC300)), false),
                item(stamp("heart", new Color(0xE53935)), false), item(stamp("circle", new Color(0x1E88E5)), true));
        // the colour tab goes first, before the chosen scene tab, unless the caller's colour-tab control places it
        Nlu.action("BeginGraffiti", r -> {
            Object order = r.user.state.get("colourTab");
            Map<String, Object> colourTab = new LinkedHashMap<>(colours);
            if (order != null) colourTab.put("select", true);
            return Json.map("code", 0, "colorBgShowOrder", order == null ? 0 : order, "colorBgList", colourTab,
                    "bg_list_type", List.of(scenes), "stamp_type", List.of(shapes));
        });
        Server.signedIn("/api/gptapp/graffiti/colour-tab", r -> {
            r.user.state.put("colourTab", r.num("order"));
            return Json.map("status", 0, "data", Json.map());
        });
    }

    static Map<String, Object> tab(String name, boolean select, Object... items) {
        return Json.map("tab", name, "select", select, "list", List.of(items));
    }

    static Map<String, Object> item(String image, boolean vip) {
        return Json.map("image", image, "vip", vip);
    }

    /** A plain colour background. */
    static String colour(String name, Color c) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        return Cdn.serve("/graffiti/bg/" + name + ".png", Cdn.png(img));
    }

    /** A 4:3 scene: sky over the upper half, then two bands (ground, or sea and sand). */
    static String scene(String name, Color sky, Color middle, Color bottom) {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(sky);
        g.fillRect(0, 0, 160, 60);
        g.setColor(middle);
        g.fillRect(0, 60, 160, 30);
        g.setColor(bottom);
        g.fillRect(0, 90, 160, 30);
        g.dispose();
        return Cdn.serve("/graffiti/bg/" + name + ".png", Cdn.png(img));
    }

    /** A filled shape on a clear ground, outlined in a darker tone. */
    static String stamp(String name, Color c) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Shape shape;
        if (name.equals("star")) {
            Polygon star = new Polygon();
            for (int k = 0; k < 10; k++) {
                double a = Math.PI / 2 + k * Math.PI / 5, rad = k % 2 == 0 ? 30 : 13;
                star.addPoint((int) Math.round(32 + rad * Math.cos(a)), (int) Math.round(33 - rad * Math.sin(a)));
            }
            shape = star;
        } else if (name.equals("heart")) {
            Path2D heart = new Path2D.Double();
            heart.moveTo(32, 58);
            heart.curveTo(2, 36, 4, 6, 32, 18);
            heart.curveTo(60, 6, 62, 36, 32, 58);
            shape = heart;
        } else {
            shape = new Ellipse2D.Double(4, 4, 56, 56);
        }
        g.setColor(c);
        g.fill(shape);
        g.setColor(c.darker());
        g.setStroke(new BasicStroke(2));
        g.draw(shape);
        g.dispose();
        return Cdn.serve("/graffiti/stamp/" + name + ".png", Cdn.png(img));
    }
}

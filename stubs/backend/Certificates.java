// Part of the stand-in backend (see Server): certificates. Every album painting entered in the weekly competition
// (Album, JoinCompetition) earns its author a certificate of that competition; Nlu "Certificate" (named like the
// album's actions, as the code names no call for it) lists them, newest first, each with the painting, the
// competition number, its title and the frame it is shown in (a PNG this class draws at start).
package backend;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Certificates {
    static final String FRAME = "/certificate/frame.png";

    static void register() {
        Server.files.put(FRAME, new Server.Reply(200, "image/png", frame()));
        Nlu.action("Certificate", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : Album.paintings(r.user)) {
                int n = (int) p.get("competition");
                if (n > 0) list.add(Json.map("id", p.get("id"), "painting", p.get("painting"), "competition", n,
                        "title", "第" + n + "期画画比赛 优秀作品奖", "certificate", Cdn.HOST + FRAME));
            }
            return Json.map("code", 0, "list", list);
        });
    }

    /** A gold frame with a red band at the top, open in the middle where the painting shows. */
    private static byte[] frame() {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE8B64C));
        g.fillRect(0, 0, 400, 300);
        g.setColor(new Color(0xD9453B));
        g.fillRect(12, 12, 376, 20);
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(40, 40, 320, 220);
        g.dispose();
        return Cdn.png(img);
    }
}

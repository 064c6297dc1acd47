// Part of the stand-in backend (see Server): AI drawing. GetAiPrompts gives the themes with their English forms and
// a thumbnail in each theme's colour: free text (choosePrompt false) until the user has an AI drawing, then the list
// to choose from. graffiti/check refuses a theme holding a word of Home's sensitive-word list (status 2);
// graffiti/translate puts the words of a small table into English and passes the rest through. GetAiToken counts the
// credits: FREE for everyone, MEMBER for members, one spent by each drawing. graffiti/aiDraw is a plain stand-in for
// the image model: the sketch (identified by user_id_encrypt) recoloured, its dark lines in a colour computed from
// the prompt, its light ground staying light. Status 2: no credits left; 3: a blank sketch and no prompt (free).
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AiDraw {
    static final int FREE = 3, MEMBER = 30;
    static final String PATH = "/api/gptapp/graffiti/";
    static final String[] PROMPTS = {"小猫", "小狗", "太阳", "房子", "大树", "汽车"};
    static final String[][] WORDS = {{"小猫", "cat"}, {"小狗", "dog"}, {"太阳", "sun"}, {"房子", "house"},
            {"大树", "tree"}, {"汽车", "car"}, {"花", "flower"}, {"鱼", "fish"}, {"一只", "a"}, {"一个", "a"},
            {"红色的", "red"}, {"蓝色的", "blue"}, {"在", "in"}, {"天上", "the sky"}, {"海里", "the sea"}};

    static void register() {
        List<Object> prompts = new ArrayList<>();
        for (String p : PROMPTS) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(tint(english(p)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            prompts.add(Json.map("image", Cdn.serve("/graffiti/prompt/" + english(p) + ".png", Cdn.png(img)),
                    "prompt", p, "promptEnglish", english(p)));
        }
        Nlu.action("GetAiPrompts", r -> Json.map("choosePrompt", drawn(r.user).get() > 0, "prompts", prompts));
        Nlu.action("GetAiToken", r -> Json.map("token", credits(r.user), "allTokens", allowance(r.user)));
        Server.rest(PATH + "check", r -> {
            for (String w : Home.SENSITIVE) if (r.str("subject").contains(w)) return Json.map("status", 2, "message", "主题未通过安全检测");
            return Json.map("status", 0, "message", "ok");
        });
        Server.rest(PATH + "translate", r -> Json.map("status", 0, "data", Json.map("subject", english(r.str("subject")))));
        Server.rest(PATH + "aiDraw", AiDraw::draw);
    }

    private static Object draw(Req r) throws Exception {
        Users.User u = null;
        for (Users.User each : Users.all()) if (each.encryptedId().equals(r.str("user_id_encrypt"))) u = each;
        if (u == null) return Json.map("status", 1, "message", "请先登录");
        if (credits(u) <= 0) return Json.map("status", 2, "message", "次数不足");
        String image = r.str("image_url");
        BufferedImage sketch = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1))));
        String prompt = r.str("prompt").trim();
        int w = sketch.getWidth(), h = sketch.getHeight(), lo = 255, hi = 0;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color c = tint(prompt);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = sketch.getRGB(x, y);
                // light = 255 on the white ground, 0 on a black line; transparent counts as ground
                int a = p >>> 24, light = 255 - a * (255 - (((p >> 16) & 255) * 30 + ((p >> 8) & 255) * 59 + (p & 255) * 11) / 100) / 255;
                lo = Math.min(lo, light);
                hi = Math.max(hi, light);
                out.setRGB(x, y, mix(c.getRed(), light) << 16 | mix(c.getGreen(), light) << 8 | mix(c.getBlue(), light));
            }
        }
        if (hi - lo < 16 && prompt.isEmpty()) return Json.map("status", 3, "message", "看不懂画的是什么");
        drawn(u).incrementAndGet();
        String data = "data:image/png;base64," + Base64.getEncoder().encodeToString(Cdn.png(out));
        return Json.map("status", 0, "data", Json.map("image", data));
    }

    /** The colour at this lightness: the prompt's colour on a black line, white on the white ground. */
    private static int mix(int colour, int light) {
        return colour + (255 - colour) * light / 255;
    }

    /** The prompt's colour: a hue from its text. */
    static Color tint(String prompt) {
        return Color.getHSBColor((prompt.hashCode() & 0xffff) / 65536f, 0.8f, 0.8f);
    }

    /** The words of the table in English, longest first, the rest as they are. */
    static String english(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            String[] hit = null;
            for (String[] w : WORDS) {
                if (text.startsWith(w[0], i) && (hit == null || w[0].length() > hit[0].length())) hit = w;
            }
            if (hit == null) {
                out.append(text.charAt(i++));
            } else {
                out.append(' ').append(hit[1]).append(' ');
                i += hit[0].length();
            }
        }
        return out.toString().trim().replaceAll(" +", " ");
    }

    static int allowance(Users.User u) {
        return u.vipUntil > System.currentTimeMillis() ? MEMBER : FREE;
    }

    static int credits(Users.User u) {
        return Math.max(0, allowance(u) - drawn(u).get());
    }

    /** The user's AI drawings so far (each spent a credit). */
    private static AtomicInteger drawn(Users.User u) {
        return (AtomicInteger) u.state.computeIfAbsent("aiDrawn", k -> new AtomicInteger());
    }
}

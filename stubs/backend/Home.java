// Part of the stand-in backend (see Server): the home screen. The launch utterance and HomeData give the user's
// header (nickname, avatar, membership, the free play time left today, the kids-community QR codes); SetNickname
// refuses names holding a word of a small sensitive-word list; UpdateTime counts the play time; skill/feedback
// and the profile's Feedback keep the user's opinions; skill/avatars lists the faces it draws, graffiti/set-avatar
// gives the user one of them; graffiti/banner rotates through the works of the drawing square (album paintings in
// the competition) and of the creation planet; the utterance "关闭推送" turns the user's push messages off.
package backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Home {
    /** Free play time a non-member has each day (ms): "每天可以体验三分钟". */
    static final int TRIAL = 3 * 60 * 1000;
    static final String[] SENSITIVE = {"傻", "笨蛋", "垃圾", "去死", "滚", "他妈", "管理员", "官方", "客服"};
    /** The avatars a user picks from: faces on these colours. */
    static final int[] AVATARS = {0xFF7675, 0xFDCB6E, 0x55EFC4, 0x74B9FF, 0xA29BFE, 0xFD79A8, 0x00B894, 0xE17055};
    static final String WECHAT_CODE = "/community/wechat.png", QQ_CODE = "/community/qq.png";

    static void register() {
        Server.files.put(WECHAT_CODE, new Server.Reply(200, "image/png", Qr.png("https://www.drawapp.example/community/wechat")));
        Server.files.put(QQ_CODE, new Server.Reply(200, "image/png", Qr.png("https://www.drawapp.example/community/qq")));
        Nlu.launch(Home::homeData);
        Nlu.action("HomeData", Home::homeData);
        Nlu.action("SetNickname", r -> {
            String name = r.str("nickname").trim();
            boolean ok = !name.isEmpty();
            for (String w : SENSITIVE) ok &= !name.contains(w);
            if (ok) r.user.nickname = name;
            return Json.map("status", ok);
        });
        Nlu.action("UpdateTime", r -> {
            long used = usedToday(r.user) + Math.max(0, (long) Double.parseDouble("0" + r.str("useTime")));
            r.user.state.put("playTime", Json.map("day", LocalDate.now().toString(), "used", used));
            return Json.map("code", 0, "remainingTime", remaining(r.user));
        });
        Nlu.utterance("关闭推送", r -> {
            r.user.state.put("push", false);
            System.out.println("backend: push messages off for user " + r.user.id);
            return Json.map("code", 0, "message", "已关闭推送");
        });
        Server.rest("/api/gptapp/skill/feedback", r -> {
            if (r.user == null || r.str("feedback").isBlank()) return Json.map("status", 1, "message", "提交失败");
            keep(r.user, r.str("skill_name"), r.str("type"), r.str("feedback"));
            return Json.map("status", 0, "message", "提交成功");
        });
        Nlu.action("Feedback", r -> {
            if (r.str("opinion").isBlank()) return Json.map("code", 1, "msg", "请输入意见");
            keep(r.user, "画画", "profile", r.str("opinion"));
            return Json.map("code", 0, "msg", "提交成功，感谢您的意见");
        });
        List<String> avatars = new ArrayList<>();
        for (int i = 0; i < AVATARS.length; i++) {
            avatars.add(Cdn.serve("/avatars/" + i + ".png", Cdn.png(face(AVATARS[i]))));
        }
        Server.rest("/api/gptapp/skill/avatars", r -> r.user == null ? Json.map("status", 1, "message", "请先登录")
                : Json.map("status", 0, "data", Json.map("avatars", avatars)));
        Server.rest("/api/gptapp/graffiti/set-avatar", r -> {
            String avatar = r.str("avatar");
            if (r.user == null || !avatars.contains(avatar)) return Json.map("status", 1, "message", "头像不存在");
            r.user.avatar = avatar;
            return Json.map("status", 0, "message", "头像已更新");
        });
        Server.rest("/api/gptapp/graffiti/banner", r -> {
            List<Map<String, Object>> all = banners();
            int last = (int) Double.parseDouble("0" + r.str("banner_id"));
            Map<String, Object> b = all.isEmpty() ? Json.map("banner_id", 0, "image", "", "avatar", "", "nickname", "",
                    "works", "", "love", "", "work_id", 0, "type", 0) : all.get(last % all.size());
            return Json.map("status", 0, "data", Json.map("banner", b));
        });
    }

    static Object homeData(Req r) throws Exception {
        Users.User u = r.user;
        Map<String, Object> memberInfo = Pay.memberInfo(u);
        memberInfo.put("user_id_encrypt", u.encryptedId());
        memberInfo.put("vipTime", "");
        return Json.map("code", 0, "memberInfo", memberInfo, "remainingTime", remaining(u),
                "video", Cdn.HOST + "/video/ai_draw.mp4", "checkImageToken", r.token,
                "allow_no_vip_save_share", false, "show_incentive_ads", false, "show_open_screen_ads", false,
                "show_home_video", true, "show_ai_draw_video", true, "hide_together_draw", false);
    }

    /** Today's free play time left (ms). */
    static int remaining(Users.User u) {
        return (int) Math.max(0, TRIAL - usedToday(u));
    }

    @SuppressWarnings("unchecked")
    private static long usedToday(Users.User u) {
        Map<String, Object> t = (Map<String, Object>) u.state.get("playTime");
        return t != null && LocalDate.now().toString().equals(t.get("day")) ? (long) t.get("used") : 0;
    }

    /** Keeps a user's opinion (the home's skill/feedback and the profile's Feedback). */
    @SuppressWarnings("unchecked")
    private static void keep(Users.User u, String skill, String type, String text) {
        ((List<Object>) u.state.computeIfAbsent("feedback", k -> new CopyOnWriteArrayList<>()))
                .add(Json.map("skill_name", skill, "type", type, "feedback", text));
        System.out.println("backend: feedback from user " + u.id + ": " + text);
    }

    /** A round smiling face on a square of the colour. */
    private static BufferedImage face(int rgb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(18, 20, 8, 8);
        g.fillOval(38, 20, 8, 8);
        g.setStroke(new BasicStroke(3));
        g.drawArc(20, 30, 24, 18, 200, 140);
        g.dispose();
        return img;
    }

    /** The banner's works, each with banner_id = its place + 1: the square's newest first, then the planet's. */
    static List<Map<String, Object>> banners() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object[] s : Square.entered()) {
            Users.User u = (Users.User) s[0];
            Map<?, ?> p = (Map<?, ?>) s[1];
            all.add(banner(all.size() + 1, (String) p.get("painting"), u, Album.paintings(u).size(), String.valueOf(p.get("flower_num")), (int) p.get("id"), 0));
        }
        for (Planet.Work w : Planet.newest()) {
            all.add(banner(all.size() + 1, w.picture(), w.author, Planet.count(w.author), String.valueOf(w.love.get()), w.id, 1));
        }
        return all;
    }

    private static Map<String, Object> banner(int id, String image, Users.User u, int works, String love, int workId, int type) {
        return Json.map("banner_id", id, "image", image, "avatar", u.avatar, "nickname", u.nickname,
                "works", "作品 " + works, "love", love, "work_id", workId, "type", type);
    }
}

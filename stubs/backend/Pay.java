// Part of the stand-in backend (see Server): membership. Billing is not rebuilt: every visit to a pay screen
// (ChannelEnterPay, EnterApkPay) gets a fresh order per plan, shown with a QR code of its pay link, and the app
// payments handed to the Alipay and WeChat SDKs (GetAppPayOrder) stay unpaid. Only POST /pay/notify, the payment
// provider's notification, which the app never sends (a run posts it in the provider's place), marks an order
// paid: the user's membership (Users.User.vipUntil) grows by the plan's days, and PullPayStatus then carries
// memberInfo. GetWelfareData is the welfare page behind the membership screen (its "video" is the silent clip:
// no video is encoded here).
package backend;

import java.awt.image.BufferedImage;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the membership screens and records payments: register() installs the handlers, and each
 * pay-screen visit runs plans(), which creates one Order per plan, keeps it in orders by id and
 * replaces the user's "pay" state with that visit's orders. PullPayStatus looks only at that last
 * visit's list, so orders from an earlier visit stop counting once a new visit replaces it. The
 * notify handler locks the order so it is marked paid once: the days are added to the later of now
 * and the current vipUntil (a 31-day plan paid with 10 days left gives 41), and a masked entry
 * goes to the front of bought, which is trimmed to 10 entries. GetAppPayOrder accepts only an
 * unpaid order of the caller; alipay() signs sorted parameters with an RSA key made on first use,
 * and wechat() signs them with an MD5 over the random WECHAT_KEY.
 */
public class Pay {
    static final String NOTIFY = "/pay/notify", WECHAT_APP_ID = "YOUR_WECHAT_APP_ID", AUDIO = "/pay/audio.mp3";
    static final long DAY = 24 * 3600 * 1000L;

    /** A plan: name, price, original price, days, what it gives. */
    static class Plan {
        final String name, desc;
        final Number price, original;
        final int days;

        Plan(String name, Number price, Number original, int days, String desc) {
            this.name = name;
            this.price = price;
            this.original = original;
            this.days = days;
            this.desc = desc;
        }
    }

    static final Plan[] PLANS = {
            new Plan("月卡会员", 19.9, 30.0, 31, "全部画笔、背景、涂色和拼图"),
            new Plan("季卡会员", 49.9, 90.0, 92, "全部画笔、背景、涂色和拼图"),
            new Plan("年卡会员", 168.0, 360.0, 366, "全部画笔、背景、涂色和拼图")};
    static final Plan[] BIG_PLANS = {
            new Plan("大会员年卡", 298, 598, 366, "全部应用的会员"),
            new Plan("大会员季卡", 99, 179, 92, "全部应用的会员")};
    /** The apps the big membership opens: name, package, what it is. */
    static final String[][] SKILLS = {
            {"画画", "com.bralavan.draw", "自由画画、AI画画、涂色"},
            {"宝宝识字", "com.bralavan.literacy", "看图识字，边玩边学"},
            {"儿歌故事", "com.bralavan.story", "儿歌和睡前故事"}};

    static class Order {
        final int id;
        final Users.User user;
        final Plan plan;
        volatile boolean paid;

        Order(int id, Users.User user, Plan plan) {
            this.id = id;
            this.user = user;
            this.plan = plan;
        }
    }

    private static final Map<Integer, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger nextOrder = new AtomicInteger(20240001);
    /** What was bought, newest first (the pay screens' marquee). */
    private static final List<String> bought = new CopyOnWriteArrayList<>();
    private static KeyPair alipayKey;
    private static final byte[] WECHAT_KEY = new byte[16];
    static {
        Users.random.nextBytes(WECHAT_KEY);
    }

    static void register() {
        Server.files.put(AUDIO, new Server.Reply(200, "audio/mpeg", Cdn.silentMp3()));
        Nlu.action("ChannelEnterPay", r -> Json.map("title", "开通画画会员", "userId", r.user.id,
                "skillName", "画画", "skillLogo", image("logo", 0xFF8A3D), "welfareUrl", "", "broadcastList", bought,
                "images", Json.map("fingerPrivilege", image("privilege", 0xFFE1B3), "priceLabBg", image("price-lab", 0xFFFFFF),
                        "codeBg", image("code-bg", 0xFFFFFF), "memberNormalBg", image("card", 0x7B8698),
                        "memberSelectedBg", image("card-selected", 0xFFE1B3)),
                "memberList", plans(r.user, PLANS)));
        Nlu.action("EnterApkPay", r -> {
            List<Object> skills = new ArrayList<>();
            for (String[] s : SKILLS) {
                skills.add(Json.map("name", s[0], "desc", s[2], "icon", image(s[1] + "-icon", 0x6C5CE7),
                        "screen", image(s[1] + "-screen", 0xA29BFE), "apk_deeplink", s[1].substring(s[1].lastIndexOf('.') + 1) + "://" + s[1] + "/home"));
            }
            return Json.map("title", "画画大会员", "userId", r.user.id, "broadcastList", bought,
                    "qrcode", Qr.serve("/pay/kefu.png", "https://www.drawapp.example/kefu"), "memberList", plans(r.user, BIG_PLANS),
                    "apkInfo", Json.map("vip", "一次开通，" + SKILLS.length + "个应用都是会员", "desc", "开通后在每个应用里登录同一账号即可",
                            "skillsList", skills));
        });
        Nlu.action("GetAppPayOrder", r -> {
            Order o = orders.get(r.num("order_id"));
            if (o == null || o.user != r.user) return Json.map("code", 1, "message", "订单不存在");
            if (o.paid) return Json.map("code", 2, "message", "订单已支付");
            switch (r.str("pay_type")) {
                case "alipay": return Json.map("code", 0, "order_info", alipay(o));
                case "wechat": return Json.map("code", 0, "order_info", wechat(o));
                default: return Json.map("code", 3, "message", "不支持的支付方式");
            }
        });
        Nlu.action("PullPayStatus", r -> {
            @SuppressWarnings("unchecked")
            List<Order> visit = (List<Order>) r.user.state.getOrDefault("pay", List.of());
            for (Order o : visit) if (o.paid) return Json.map("code", 0, "memberInfo", memberInfo(r.user));
            return Json.map("code", 0);
        });
        Nlu.action("GetWelfareData", r -> {
            String code = r.user.encryptedId().substring(0, 8);
            return Json.map("audio", Cdn.HOST + AUDIO, "video", Cdn.HOST + AUDIO, "title", "加入画画家长群，领取每周绘画课",
                    "qrcode", Qr.serve("/welfare/" + code + ".png", "https://www.drawapp.example/welfare/" + code),
                    "gain_title", "入群可领", "gain_desc", "每周绘画课、亲子活动和作品点评", "big_image", "",
                    "little_image", List.of(image("welfare-1", 0xFDCB6E), image("welfare-2", 0x74B9FF), image("welfare-3", 0x55EFC4)));
        });
        Server.rest(NOTIFY, r -> {
            Order o = orders.get(r.num("out_trade_no"));
            if (!r.method.equals("POST") || o == null) return Json.map("code", 1, "message", "订单不存在");
            synchronized (o) {
                if (!o.paid) {
                    o.paid = true;
                    o.user.vipUntil = Math.max(o.user.vipUntil, System.currentTimeMillis()) + o.plan.days * DAY;
                    String id = String.valueOf(o.user.id);
                    bought.add(0, "用户" + id.substring(0, 2) + "**" + id.substring(id.length() - 2) + "开通了" + o.plan.name);
                    if (bought.size() > 10) bought.remove(10);
                }
            }
            return Json.map("code", 0, "message", "success");
        });
    }

    /** The membership as updateVipInfo reads it (also what HomeData's memberInfo can be built on). */
    static Map<String, Object> memberInfo(Users.User u) {
        boolean vip = u.vipUntil > System.currentTimeMillis();
        String until = vip ? LocalDateTime.ofInstant(Instant.ofEpochMilli(u.vipUntil), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + "到期" : "";
        return Json.map("user_id", u.id, "nickname", u.nickname, "avatar", u.avatar, "is_VIP", vip,
                "member_title", vip ? "画画会员" : "", "member_expire", until,
                "wechat_code", Cdn.HOST + Home.WECHAT_CODE, "qq_code", Cdn.HOST + Home.QQ_CODE);
    }

    /** A fresh order per plan for this visit, which PullPayStatus then watches. */
    private static List<Object> plans(Users.User user, Plan[] plans) {
        List<Object> list = new ArrayList<>();
        List<Order> visit = new ArrayList<>();
        for (Plan p : plans) {
            Order o = new Order(nextOrder.getAndIncrement(), user, p);
            orders.put(o.id, o);
            visit.add(o);
            list.add(Json.map("name", p.name, "price", p.price, "original_price", p.original,
                    "discount", String.format("%.1f折", p.price.doubleValue() / p.original.doubleValue() * 10),
                    "order", o.id, "desc", p.desc, "introduce", p.name + "，" + p.days + "天" + p.desc,
                    "duration", p.days + "天", "code", Qr.serve("/pay/code/" + o.id + ".png", "https://www.drawapp.example/pay/" + o.id),
                    "vip_audio", Cdn.HOST + AUDIO));
        }
        user.state.put("pay", visit);
        return list;
    }

    /** The signed order string the app hands to Alipay's PayTask. */
    private static String alipay(Order o) throws Exception {
        synchronized (Pay.class) {
            if (alipayKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                alipayKey = g.generateKeyPair();
            }
        }
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", "2021000000000001");
        p.put("biz_content", Json.write(Json.map("out_trade_no", String.valueOf(o.id), "total_amount",
                String.format("%.2f", o.plan.price.doubleValue()), "subject", o.plan.name, "product_code", "QUICK_MSECURITY_PAY")));
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("notify_url", "https://www.drawapp.example" + NOTIFY);
        p.put("sign_type", "RSA2");
        p.put("timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        p.put("version", "1.0");
        StringBuilder plain = new StringBuilder(), encoded = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            encoded.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(alipayKey.getPrivate());
        s.update(plain.toString().getBytes(StandardCharsets.UTF_8));
        return encoded + "sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), StandardCharsets.UTF_8);
    }

    /** The signed request the app hands to WeChat Pay (PayReq). */
    private static Map<String, Object> wechat(Order o) throws Exception {
        byte[] b = new byte[16];
        Users.random.nextBytes(b);
        Map<String, Object> p = new TreeMap<>(Map.of("appid", WECHAT_APP_ID, "partnerid", "1900000109",
                "prepayid", "wx" + o.id + HexFormat.of().formatHex(b, 0, 8), "package", "Sign=WXPay",
                "noncestr", HexFormat.of().formatHex(b, 8, 16), "timestamp", (int) (System.currentTimeMillis() / 1000)));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, Object> e : p.entrySet()) plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        byte[] md5 = MessageDigest.getInstance("MD5").digest((plain + "key=" + HexFormat.of().formatHex(WECHAT_KEY))
                .getBytes(StandardCharsets.UTF_8));
        p.put("sign", HexFormat.of().withUpperCase().formatHex(md5));
        return p;
    }

    /** The URL of a plain picture of one colour (the screens' art is not rebuilt), served from the CDN. */
    private static String image(String name, int rgb) {
        String path = "/pay/" + name + ".png";
        Server.files.computeIfAbsent(path, k -> {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
            return new Server.Reply(200, "image/png", Cdn.png(img));
        });
        return Cdn.HOST + path;
    }
}

// Part of the stand-in backend (see Server): sign-in. SMS codes are printed in place of being sent (a stand-in for
// the SMS provider); WeChat, Huawei and Xiaomi auth codes and device ids stand for the account they came from.
// VerifySmsCode with oldUid (the profile's switch of account on an education tablet) moves the device: its device id
// signs in to the phone's account from then on. Cancellation deletes the account and its tokens.
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Login {
    static final long CODE_LIFE = 5 * 60 * 1000;
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, Long> codeTimes = new ConcurrentHashMap<>();

    static void register() {
        Nlu.openAction("SendSmsCode", r -> {
            String phone = r.str("phone");
            if (!phone.matches("1\\d{10}")) return Json.map("code", 1, "message", "请输入正确的手机号");
            String code = String.format("%06d", Users.random.nextInt(1000000));
            codes.put(phone, code);
            codeTimes.put(phone, System.currentTimeMillis());
            System.out.println("backend: SMS code for " + phone + ": " + code);
            return Json.map("code", 0, "message", "验证码已发送");
        });
        Nlu.openAction("VerifySmsCode", r -> {
            String phone = r.str("phone");
            Long sent = codeTimes.get(phone);
            if (sent == null || !r.str("smsCode").equals(codes.get(phone))) return Json.map("code", 1, "message", "验证码错误");
            if (System.currentTimeMillis() - sent > CODE_LIFE) return Json.map("code", 1, "message", "验证码已过期，请重新获取");
            codes.remove(phone);
            Users.User to = Users.account("phone:" + phone);
            // switching account on a tablet: the device ids the signed-in user oldUid came in by now sign in as the phone's
            if (r.user != null && r.str("oldUid").equals(String.valueOf(r.user.id))) Users.moveDevices(r.user, to);
            return signedIn(to);
        });
        Nlu.action("Cancellation", r -> {
            Users.delete(r.user);
            return Json.map("code", 0, "message", "账号已注销");
        });
        // WeChat issues a new one-time auth code at each authorisation. Because the code itself
        // names the account here, a user who signs in with WeChat again gets a new account, not
        // the first one.
        Nlu.openAction("GetWXToken", r -> r.str("code").isEmpty()
                ? Json.map("code", 1, "message", "微信授权失败") : signedIn(Users.account("wechat:" + r.str("code"))));
        Nlu.action("RefreshToken", r -> signedIn(r.user));
        // Huawei (www.drawapp.example), Xiaomi (www.northwind.example), device id with did (www.draw-app.example)
        Server.rest("/api/gptapp/skill/login", r -> {
            String code = r.str("code"), system = r.str("system");
            boolean did = Boolean.TRUE.equals(r.json.get("did"));
            Map<String, Object> data = code.isEmpty() || (!did && system.isEmpty())
                    ? Json.map("code", 1, "message", "登录失败")
                    : signedIn(Users.account((did ? "device" : system) + ":" + code));
            return Json.map("status", data.get("code"), "data", data);
        });
    }

    private static Map<String, Object> signedIn(Users.User u) {
        return Json.map("code", 0, "token", Users.issueToken(u), "user_id", u.id, "message", "登录成功");
    }
}

// Part of the stand-in backend (see Server): what the skill says to spoken text that the foreground screen left to
// Nlu.voice and no other area names. It answers with one of the app's own prompts (a sentence TTS.initAudio has a
// clip for): asking for the album, sign-in, payment or the big membership opens that screen (draw://album, login, pay,
// bigmember: the intent-filters of MyPictureAlbumActivity, LoginActivity, PayActivity, BigMemberActivity); anything
// else is not understood, and the user is asked to say it again.
package backend;

public class Voice {
    static final String ALBUM = "draw://album";

    static void register() {
        Nlu.otherUtterances(r -> {
            String said = r.str("utterance");
            if (said.contains("画册")) return new Nlu.Answer("您正在查看画册!", ALBUM, Json.map("code", 0));
            if (said.contains("登录")) return new Nlu.Answer("推荐使用微信快速登录", "draw://login", Json.map("code", 0));
            if (said.contains("支付") || said.contains("付款"))
                return new Nlu.Answer("开通会员，快乐常伴，确认好订单信息后，请在选择付费方式吧", "draw://pay", Json.map("code", 0));
            if (said.contains("大会员"))
                return new Nlu.Answer("加入会员享受超值福利，小朋友，快叫爸爸妈妈来解锁吧。限时优惠哦～", "draw://bigmember", Json.map("code", 0));
            return new Nlu.Answer("我没听清，再说一次吧！", "", Json.map("code", 1, "message", "没听懂：" + said));
        });
    }
}

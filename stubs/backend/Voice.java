// Part of the stand-in backend (see Server): what the skill says to spoken text that the foreground screen left to
// Nlu.voice and no other area names. It answers with one of the app's own prompts (a sentence TTS.initAudio has a
// clip for): asking for the album opens it (draw://album, MyPictureAlbumActivity's intent-filter); anything else is
// not understood, and the user is asked to say it again.
package backend;

public class Voice {
    static final String ALBUM = "draw://album";

    static void register() {
        Nlu.otherUtterances(r -> {
            String said = r.str("utterance");
            if (said.contains("画册")) return new Nlu.Answer("您正在查看画册!", ALBUM, Json.map("code", 0));
            return new Nlu.Answer("我没听清，再说一次吧！", "", Json.map("code", 1, "message", "没听懂：" + said));
        });
    }
}

// Part of the stand-in backend (see Server): the share screen and the pages the app opens in its web view.
// graffiti/share-app (named beside planet/share-tts, as the code names no call for the screen) gives the user's
// invitation link, its QR code (a PNG made for the link and served from the CDN) and the text sent with it.
package backend;

import java.nio.charset.StandardCharsets;

public class Share {
    static void register() {
        Server.signedIn("/api/gptapp/graffiti/share-app", r -> {
            String code = r.user.encryptedId().substring(0, 8), url = "https://www.drawapp.example/invite/" + code;
            return Json.map("status", 0, "data", Json.map("url", url, "qrcode", Qr.serve("/share/" + code + ".png", url),
                    "text", "我在「画画」里画画，快来和我一起画吧！" + url));
        });
        page("/privacy.html", "画画用户隐私协议");
        page("/member-explain.html", "画画会员说明");
    }

    private static void page(String path, String title) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>";
        Server.files.put(path, new Server.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)));
    }
}

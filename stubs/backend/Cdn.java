// Part of the stand-in backend (see Server): the upload bucket and the CDN. GetCdnToken hands out a signed
// OSS PostObject policy for the user's folder; the form the app posts to cdn.drawapp.example is checked against
// it and the file is served back at https://cdn.<host>/<key>. The sound files the code fetches are silent MP3s.
// POST /oss/deny {"deny": true|false}, the bucket owner's policy (a test's own call; the app never sends it),
// refuses or allows again the uploads to the caller's folder.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Cdn {
    static final String HOST = "https://cdn.drawapp.example";
    /** The sounds the code names (any CDN host serves them). */
    static final String[] SOUNDS = {
            "/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3", "/audio/91ad4cfe-2837-407d-bfc3-f08c73a66731.MP3",
            "/audio/click.mp3", "/21958a28-c22c-15bf-4c0d-96899a76388a/A Day to Remember - FiftySounds.mp3"};

    private static final byte[] secret = new byte[20];
    static {
        Users.random.nextBytes(secret);
    }
    private static final String accessId = "LTAI" + HexFormat.of().formatHex(secret, 0, 6);
    /** The folders the bucket policy denies uploads to. */
    private static final Set<String> denied = ConcurrentHashMap.newKeySet();

    static void register() {
        for (String s : SOUNDS) Server.files.put(s, new Server.Reply(200, "audio/mpeg", silentMp3()));
        Nlu.action("GetCdnToken", r -> {
            String dir = "user/" + r.user.id + "/";
            long expire = System.currentTimeMillis() / 1000 + 3600;
            String policy = Base64.getEncoder().encodeToString(Json.write(Json.map(
                    "expiration", Instant.ofEpochSecond(expire).toString(),
                    "conditions", List.of(List.of("starts-with", "$key", dir)))).getBytes(StandardCharsets.UTF_8));
            return Json.map("code", 0, "accessid", accessId, "policy", policy, "signature", sign(policy),
                    "dir", dir, "host", HOST, "expire", expire);
        });
        Server.rest("/", Cdn::upload);
        Server.signedIn("/oss/deny", r -> {
            String dir = "user/" + r.user.id + "/";
            if (Boolean.parseBoolean(r.str("deny"))) denied.add(dir); else denied.remove(dir);
            return Json.map("status", 0, "data", Json.map());
        });
    }

    /** OSS PostObject: the form's policy must carry our signature, be in date and allow the key. */
    @SuppressWarnings("unchecked")
    private static Object upload(Req r) throws Exception {
        if (!r.method.equals("POST")) return null;
        Map<String, String[]> form = form(r);
        String key = text(form, "key"), policy = text(form, "policy");
        String[] file = form.get("file");
        if (file == null || key.isEmpty()) return error(400, "InvalidArgument", "key and file are required");
        // A wrong OSSAccessKeyId gives SignatureDoesNotMatch here; OSS answers an unknown access
        // key with InvalidAccessKeyId.
        if (!accessId.equals(text(form, "OSSAccessKeyId")) || !sign(policy).equals(text(form, "Signature")))
            return error(403, "SignatureDoesNotMatch", "The request signature does not match");
        Map<String, Object> p = Json.object(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8));
        if (Instant.parse((String) p.get("expiration")).isBefore(Instant.now()))
            return error(403, "AccessDenied", "Policy expired");
        // Every condition naming $key is taken as starts-with, and no other condition is checked;
        // OSS also applies eq, content-length-range and the rest.
        for (Object c : (List<Object>) p.get("conditions")) {
            List<Object> cond = (List<Object>) c;
            if ("$key".equals(cond.get(1)) && !key.startsWith((String) cond.get(2)))
                return error(403, "AccessDenied", "Invalid according to Policy: " + cond);
        }
        for (String dir : denied) {
            if (key.startsWith(dir)) return error(403, "AccessDenied", "Access denied by bucket policy");
        }
        String type = file[1].isEmpty() ? "application/octet-stream" : file[1];
        Server.files.put("/" + key, new Server.Reply(200, type, file[2].getBytes(StandardCharsets.ISO_8859_1)));
        System.out.println("backend: stored " + HOST + "/" + key);
        // Only 201 is honoured here; OSS also takes 200 and answers 200 with an empty body, where
        // this stub gives 204.
        boolean created = "201".equals(text(form, "success_action_status"));
        String xml = "<PostResponse><Bucket>drawapp</Bucket><Location>https://" + r.host + "/" + key
                + "</Location><Key>" + key + "</Key></PostResponse>";
        return new Server.Reply(created ? 201 : 204, "application/xml",
                created ? xml.getBytes(StandardCharsets.UTF_8) : new byte[0]);
    }

    /** The multipart form: name -> {file name, content type, content as ISO-8859-1 text}. */
    private static Map<String, String[]> form(Req r) {
        Map<String, String[]> parts = new HashMap<>();
        String boundary = find(r.header("Content-Type"), "boundary=\"?([^\";]+)");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, end);
            parts.put(find(head, "; name=\"([^\"]*)\""), new String[]{find(head, "filename=\"([^\"]*)\""),
                    find(head, "(?i)content-type: *([^\r\n]+)"), part.substring(end + 4, part.length() - 2)});
        }
        return parts;
    }

    private static String text(Map<String, String[]> form, String name) {
        String[] p = form.get(name);
        return p == null ? "" : new String(p[2].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : "";
    }

    private static String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    private static Server.Reply error(int status, String code, String message) {
        String xml = "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>";
        return new Server.Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a PNG at the path on the CDN; returns its URL. */
    static String serve(String path, byte[] png) {
        Server.files.put(path, new Server.Reply(200, "image/png", png));
        return HOST + path;
    }

    /** An image as the PNG file the CDN serves. */
    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A quarter second of silence: MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz mono, all-zero side info. */
    static byte[] silentMp3() {
        byte[] mp3 = new byte[417 * 10];
        for (int f = 0; f < mp3.length; f += 417) {
            mp3[f] = (byte) 0xFF;
            mp3[f + 1] = (byte) 0xFB;
            mp3[f + 2] = (byte) 0x90;
            mp3[f + 3] = (byte) 0xC0;
        }
        return mp3;
    }
}

// Part of the stand-in backend (see Server): one request as a handler sees it.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final String method, host, path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final HttpExchange exchange;
    public final byte[] body;
    /** The body read as a JSON object (empty when it is not JSON). */
    public final Map<String, Object> json;
    /** The caller's token (`token` header on Nlu calls, `Authorization` on REST calls) and its user, or null. */
    public final String token;
    public final Users.User user;

    // Nlu calls only (filled by Nlu): the action's fields, the spoken text, and the tts the reply carries.
    public Map<String, Object> data = new LinkedHashMap<>();
    public String utterance = "";
    public boolean newSession;
    public final List<Object> tts = new ArrayList<>();

    Req(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        path = ex.getRequestURI().getPath();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        body = ex.getRequestBody().readAllBytes();
        String type = header("Content-Type");
        json = type.contains("json") ? Json.object(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        String t = header("token");
        token = t.isEmpty() ? header("Authorization") : t;
        user = Users.byToken(token);
    }

    public String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** A field of the Nlu action's data (or of the JSON body on REST calls) as text, "" when absent. */
    public String str(String name) {
        Object v = data.containsKey(name) ? data.get(name) : json.get(name);
        return v == null ? "" : v.toString();
    }

    /** Speaks a line with the reply (TTS type "text"). */
    public void say(String text) {
        tts.add(Json.map("type", "text", "value", text));
    }
}

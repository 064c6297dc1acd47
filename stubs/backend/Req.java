// Part of the stand-in backend (see Server): one request as a handler sees it.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final String method, host, path;
    public final HttpExchange exchange;
    public final byte[] body;
    /** The body read as a JSON object (empty when it is not JSON). */
    public final Map<String, Object> json;
    /** The URL's query parameters. */
    public final Map<String, Object> query = new LinkedHashMap<>();
    /** The caller's token (`token` header on Nlu calls, `Authorization` on REST calls) and its user, or null. */
    public final String token;
    public final Users.User user;

    // Nlu calls only (filled by Nlu): the action's fields.
    public Map<String, Object> data = new LinkedHashMap<>();

    Req(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        path = ex.getRequestURI().getPath();
        String q = ex.getRequestURI().getRawQuery();
        for (String kv : q == null ? new String[0] : q.split("&")) {
            String[] p = kv.split("=", 2);
            query.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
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

    /** A field of the Nlu action's data (or of the JSON body or the query on REST calls) as text, "" when absent. */
    public String str(String name) {
        Object v = data.containsKey(name) ? data.get(name) : json.containsKey(name) ? json.get(name) : query.get(name);
        return v == null ? "" : v.toString();
    }

    /** A field as str() gives it, read as a number and cut to an int; 0 when it is not a number. */
    public int num(String name) {
        try {
            return (int) Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

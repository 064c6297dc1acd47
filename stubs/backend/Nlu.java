// Part of the stand-in backend (see Server): the app's Nlu transport. Clicks name their action and its fields in
// requestData.eventIssuedContext (a JSON string) -> eventDetail.data; voice and launch send their text in
// utterance (launch with skillSession.newSession true); the token header names the user. The reply is the flat
// envelope the app reads into NluResponse; a spoken reply (Answer) fills its tts and uri.
package backend;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Nlu {
    private static final Map<String, Server.Handler> actions = new ConcurrentHashMap<>();
    private static final Set<String> open = ConcurrentHashMap.newKeySet();
    private static final Map<String, Server.Handler> utterances = new ConcurrentHashMap<>();
    private static Server.Handler launch, otherUtterances;

    /** A spoken reply: one of the app's prompts to play, the uri of a screen to open ("" for none), and its data. */
    public static class Answer {
        final String tts, uri;
        final Object data;

        public Answer(String tts, String uri, Object data) {
            this.tts = tts;
            this.uri = uri;
            this.data = data;
        }
    }

    /** A click action for a signed-in user; an unknown token gets the logged-out answer. Returns the reply's data. */
    public static void action(String name, Server.Handler h) {
        actions.put(name, h);
    }

    /** A click action that needs no signed-in user (sign-in itself). */
    public static void openAction(String name, Server.Handler h) {
        open.add(name);
        actions.put(name, h);
    }

    /** What a signed-in user's spoken text gets. */
    public static void utterance(String text, Server.Handler h) {
        utterances.put(text, h);
    }

    /** What a signed-in user's spoken text gets when no utterance() names it. */
    public static void otherUtterances(Server.Handler h) {
        otherUtterances = h;
    }

    /** What a signed-in user's launch of the skill ("打开" + its name, a new session) gets. */
    public static void launch(Server.Handler h) {
        launch = h;
    }

    /** The data the app treats as logged out (MainActivity.handleHomeData: no memberInfo, code 1). */
    public static Map<String, Object> loggedOut() {
        return Json.map("code", 1, "message", "请先登录");
    }

    static void register() {
        Server.rest("/api/skills/tmall/fingerGraffiti", Nlu::handle);
        Server.rest("/api/skills/tmall/funParkApp", Nlu::handle);
    }

    @SuppressWarnings("unchecked")
    private static Object handle(Req r) throws Exception {
        Map<String, Object> requestData = r.json.get("requestData") instanceof Map
                ? (Map<String, Object>) r.json.get("requestData") : Json.map();
        Map<String, Object> event = Json.object((String) requestData.get("eventIssuedContext"));
        Object detail = event.get("eventDetail");
        Object data = detail instanceof Map ? ((Map<String, Object>) detail).get("data") : null;
        if (data instanceof Map) r.data = (Map<String, Object>) data;

        String action = "UserEvent".equals(event.get("coinEventName")) ? r.str("action") : "";
        Object reply = null;
        if (!action.isEmpty()) {
            Server.Handler h = actions.get(action);
            if (h == null) {
                System.out.println("backend: no Nlu action " + action);
                reply = Json.map("code", -1, "message", "未知操作：" + action);
            } else {
                reply = r.user == null && !open.contains(action) ? loggedOut() : h.handle(r);
            }
        } else {
            Object session = r.json.get("skillSession");
            boolean launched = session instanceof Map && Boolean.TRUE.equals(((Map<String, Object>) session).get("newSession"));
            Server.Handler h = launched ? launch : utterances.getOrDefault(String.valueOf(r.json.get("utterance")), otherUtterances);
            if (h == null) System.out.println("backend: no answer to the utterance " + r.json.get("utterance"));
            else reply = r.user == null ? loggedOut() : h.handle(r);
        }
        Answer said = reply instanceof Answer ? (Answer) reply : new Answer(null, "", reply);
        return Json.map("page", action, "requestId", r.json.getOrDefault("requestId", ""), "uri", said.uri,
                "tts", said.tts == null ? List.of() : List.of(Json.map("type", "text", "value", said.tts)),
                "data", said.data == null ? Json.map() : said.data,
                "jumpAfterTts", false, "openMic", false, "end", false, "user", null);
    }
}

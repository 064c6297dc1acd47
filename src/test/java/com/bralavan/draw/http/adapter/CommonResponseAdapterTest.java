/*
 * Checks that CommonResponseAdapter.handle turns an OkHttp reply into an NluResponse. A
 * well-formed envelope gives its data, tts, openMic and uri fields. A 502 reply with an HTML page,
 * an empty body, a JSON null or explicit null fields still gives an empty data object and an empty
 * uri.
 */
package com.bralavan.draw.http.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralavan.draw.http.NluResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class CommonResponseAdapterTest {

    /**
     * Builds a Response by hand with no network. The request URL only fills a required field, and
     * the body is typed as JSON whatever its text.
     */
    private static Response reply(int code, String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("https://draw-api.example/api/skills/tmall/fingerGraffiti").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
    }

    @Test
    public void envelopeBecomesNluResponse() throws Exception {
        // The envelope also carries a null user and an extra "unknown" key. The assertions read
        // only the known fields, so handle must accept both without failing.
        NluResponse r = CommonResponseAdapter.handle(reply(200, "{\"page\":\"home\",\"requestId\":\"r1\",\"uri\":\"\","
                + "\"tts\":[{\"type\":\"text\",\"value\":\"已返回首页\"}],\"data\":{\"code\":0,\"memberInfo\":{\"is_VIP\":true}},"
                + "\"jumpAfterTts\":false,\"openMic\":true,\"end\":false,\"user\":null,\"unknown\":1}"));
        assertEquals(0, r.data.getInt("code"));
        assertTrue(r.data.getJSONObject("memberInfo").getBoolean("is_VIP"));
        assertEquals("text", r.tts.get(0).type);
        assertEquals("已返回首页", r.tts.get(0).value);
        assertTrue(r.openMic);
        assertEquals("", r.uri);
    }

    @Test
    public void brokenRepliesStillHaveDataAndUri() {
        // The four bodies are non-JSON text, an empty string, a JSON null, and an envelope whose
        // data and uri are null. Each body is passed as the assertion message, so a failure names
        // its case.
        for (String body : new String[]{"<html>502 Bad Gateway</html>", "", "null", "{\"data\":null,\"uri\":null}"}) {
            NluResponse r = CommonResponseAdapter.handle(reply(502, body));
            assertEquals(body, 0, r.data.length());
            assertEquals(body, "", r.uri);
        }
    }
}

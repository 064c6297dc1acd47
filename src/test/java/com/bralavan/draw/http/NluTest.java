package com.bralavan.draw.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The app's calls, as its code sends them, against the backend stand-in through the JVM setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NluTest {
    static final String FUN_PARK = "https://www.service.example/api/skills/tmall/funParkApp?uid=true";
    static final String ENDPOINT = "https://draw-api.example/api/skills/tmall/fingerGraffiti?app=1&uid=true";

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /** A click as Nlu.click/requestFunPrak posts it; returns the reply envelope. */
    static JSONObject click(String url, String token, String action, JSONObject data) throws Exception {
        data.put("action", action);
        JSONObject detail = new JSONObject().put("target", new JSONObject().put("dataset", data))
                .put("timestamp", 0).put("data", data).put("type", "$userEvent");
        JSONObject event = new JSONObject().put("coinEventNs", "ScreenScene").put("coinEventName", "UserEvent")
                .put("eventDetail", detail);
        JSONObject body = new JSONObject().put("utterance", "EventIssued").put("requestId", "r-" + action)
                .put("requestData", new JSONObject().put("eventIssuedContext", event.toString()));
        Request request = new Request.Builder().url(url).header("token", token)
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    static String login(String phone) throws Exception {
        click(FUN_PARK, "", "SendSmsCode", new JSONObject().put("phone", phone));
        JSONObject data = click(FUN_PARK, "", "VerifySmsCode",
                new JSONObject().put("phone", phone).put("smsCode", Backend.smsCode(phone))).getJSONObject("data");
        return data.getString("token");
    }

    @Test
    public void smsLoginIssuesATokenTheServerKnows() throws Exception {
        JSONObject sent = click(FUN_PARK, "", "SendSmsCode", new JSONObject().put("phone", "13800000001"));
        assertEquals(0, sent.getJSONObject("data").getInt("code"));
        assertEquals("", sent.getString("uri"));
        assertEquals("r-SendSmsCode", sent.getString("requestId"));
        String code = Backend.smsCode("13800000001");

        String wrong = code.equals("000000") ? "111111" : "000000";
        JSONObject refused = click(FUN_PARK, "", "VerifySmsCode",
                new JSONObject().put("phone", "13800000001").put("smsCode", wrong)).getJSONObject("data");
        assertNotEquals(0, refused.getInt("code"));
        assertFalse(refused.has("token"));
        assertEquals("验证码错误", refused.getString("message"));

        JSONObject ok = click(FUN_PARK, "", "VerifySmsCode",
                new JSONObject().put("phone", "13800000001").put("smsCode", code));
        String token = ok.getJSONObject("data").getString("token");
        assertEquals(0, ok.getJSONObject("data").getInt("code"));
        assertTrue(ok.isNull("user"));

        JSONObject refreshed = click(FUN_PARK, token, "RefreshToken", new JSONObject());
        assertNotEquals(token, refreshed.getJSONObject("data").getString("token"));
        assertEquals(ok.getJSONObject("data").getInt("user_id"), refreshed.getJSONObject("user").getInt("userId"));

        JSONObject stranger = click(ENDPOINT, "no-such-token", "RefreshToken", new JSONObject()).getJSONObject("data");
        assertEquals(1, stranger.getInt("code"));
        assertFalse(stranger.has("memberInfo"));
    }

    @Test
    public void uploadIsServedBackAtItsCdnAddress() throws Exception {
        JSONObject data = click(ENDPOINT, login("13800000002"), "GetCdnToken", new JSONObject()).getJSONObject("data");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 13, 10, 45, 45, (byte) 0xFF, (byte) 0xD9};
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("OSSAccessKeyId", data.getString("accessid"))
                .addFormDataPart("policy", data.getString("policy"))
                .addFormDataPart("Signature", data.getString("signature"))
                .addFormDataPart("success_action_status", "201")
                .addFormDataPart("key", data.getString("dir") + "a.jpeg")
                .addFormDataPart("file", "a.jpeg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg))
                .build();
        OkHttpClient client = new OkHttpClient();
        try (Response r = client.newCall(new Request.Builder().url(data.getString("host")).post(form).build()).execute()) {
            assertEquals(201, r.code());
        }
        String url = "https://cdn.drawapp.example/" + data.getString("dir") + "a.jpeg";
        try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            assertEquals("image/jpeg", r.header("Content-Type"));
            assertArrayEquals(jpeg, r.body().bytes());
        }
    }
}

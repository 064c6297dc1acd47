/*
 * Calls the app's Nlu singleton against Backend, which is started once for the class, with the
 * token cleared before each test. Replies turns NluCallback calls into a blocking queue, so a test
 * can wait up to 20 seconds for a reply or a failure. One test checks that onTtsEnd is asked with
 * the very NluResponse the reply delivered. The other walks through an SMS login: a wrong code is
 * refused and the CDN token is withheld while logged out, then the right code gives a token. With
 * that token set, it uploads a drawing through DrawActivity and fetches the stored JPEG to check
 * its key, type, size and colour.
 */
package com.bralavan.draw.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bralavan.draw.config.config;
import com.bralavan.draw.draw.DrawActivity;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.onTtsListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's Nlu (set up by MainApplication.initNlu as the app starts) against the backend stand-in, through the JVM
 * setting in surefire's argLine: SMS login as LoginActivity calls it, then DrawActivity's own upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NluTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for all tests in the class, before any request is made.
        Backend.start();
    }

    @Before
    public void loggedOut() {
        // Each test starts logged out, which the no-token step of the login test needs.
        config.setToken("");
    }

    /** An NluCallback as the screens write theirs; hands the reply to the test. */
    static class Replies implements NluCallback {
        /**
         * Holds IOExceptions and NluResponses alike, in arrival order.
         */
        final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();

        @Override
        public void onFailure(Call call, IOException e) {
            replies.add(e);
        }

        @Override
        public void onNluResponse(Call call, NluResponse nluResponse) {
            replies.add(nluResponse);
        }

        @Override
        public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
            // null here means no listener for the end of speech.
            return null;
        }

        JSONObject data() throws Exception {
            // poll returns null after 20 s. String.valueOf then prints null in the failure
            // message, and an exception reply fails the same way.
            Object reply = replies.poll(20, TimeUnit.SECONDS);
            assertTrue(String.valueOf(reply), reply instanceof NluResponse);
            assertEquals("", ((NluResponse) reply).uri);
            return ((NluResponse) reply).data;
        }
    }

    @Test
    public void theListenerForTheEndOfTheRepliesTtsIsAskedForWithTheReply() throws Exception {
        List<NluResponse> asked = new CopyOnWriteArrayList<>();
        Replies replies = new Replies() {
            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                asked.add(nluResponse);
                return null;
            }
        };
        Nlu.getInstance().requestFunPark(RuntimeEnvironment.getApplication(), "SendSmsCode",
                new JSONObject().put("phone", "13800000002"), replies);
        // The size check right after the poll needs onTtsEnd to have been called no later than the
        // reply is queued.
        Object reply = replies.replies.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(reply), reply instanceof NluResponse);
        assertEquals(1, asked.size());
        // assertSame requires the identical object, not an equal copy.
        assertSame(reply, asked.get(0));
    }

    @Test
    public void smsLoginGivesTheTokenThatTheUploadIsFiledUnder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Nlu nlu = Nlu.getInstance();
        Replies replies = new Replies();
        String phone = "13800000001";

        nlu.requestFunPark(app, "SendSmsCode", new JSONObject().put("phone", phone), replies);
        assertEquals(0, replies.data().getInt("code"));
        // Backend.smsCode reads the code the server issued for this phone.
        String code = Backend.smsCode(phone);

        nlu.requestFunPark(app, "VerifySmsCode",
                new JSONObject().put("phone", phone).put("smsCode", code.equals("000000") ? "111111" : "000000"), replies);
        JSONObject refused = replies.data();
        assertEquals(1, refused.getInt("code"));
        assertEquals("验证码错误", refused.getString("message"));
        assertFalse(refused.has("token"));

        // behind the login gate: no token, no upload
        nlu.click(app, "GetCdnToken", new JSONObject(), replies);
        // Without a token the reply carries no dir, so no upload can be filed.
        assertFalse(replies.data().has("dir"));

        nlu.requestFunPark(app, "VerifySmsCode", new JSONObject().put("phone", phone).put("smsCode", code), replies);
        JSONObject res = replies.data();
        assertEquals(0, res.getInt("code"));
        // as LoginActivity's loginBtn does
        config.setToken(res.getString("token"));
        // refreshSessionId follows setToken, and the upload below is then expected under this
        // user's id.
        nlu.refreshSessionId();

        // DrawActivity's own upload: GetCdnToken, then the OSS form it builds, posted to the host the reply names
        Bitmap drawing = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        drawing.eraseColor(Color.RED);
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        // The activity is only built, not set up; just uploadImage is used.
        Robolectric.buildActivity(DrawActivity.class).get().uploadImage(drawing, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                posted.add(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                posted.add(response.code() + " " + response.body().string());
            }
        });
        String reply = posted.poll(20, TimeUnit.SECONDS);
        assertNotNull(reply);
        // The reply must be status 201 with a Key under user/<user_id>/ ending in .jpeg; group 1
        // captures that key.
        Matcher key = Pattern.compile("^201 .*<Key>(user/" + res.getInt("user_id") + "/[^<]+\\.jpeg)</Key>").matcher(reply);
        assertTrue(reply, key.find());

        // the CDN address the app builds for an upload (AiDrawActivity: "https://cdn.drawapp.example/" + dir + name)
        Request get = new Request.Builder().url("https://cdn.drawapp.example/" + key.group(1)).build();
        // The file is fetched from the address built from the key, just as the app builds it, with
        // a fresh OkHttpClient.
        try (Response r = new OkHttpClient().newCall(get).execute()) {
            assertEquals("image/jpeg", r.header("Content-Type"));
            byte[] jpeg = r.body().bytes();
            Bitmap served = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // The stored image is 32x24, half of 64x48 on each side, and its centre (16, 12) is
            // still mostly red.
            assertEquals(32, served.getWidth());
            assertEquals(24, served.getHeight());
            assertTrue(Color.red(served.getPixel(16, 12)) > 200 && Color.green(served.getPixel(16, 12)) < 50);
        }
    }
}

/*
 * Tests ChatableActivity's shared behaviour through Screen, a subclass that records UI messages,
 * NLU queries and NLU responses. Messages sent to uiHandler reach onUiMessage. Speech goes to
 * onNLUQuery first, and only queries it passes on reach the NLU endpoint, here a local HttpServer.
 * A sound that fails to download is not cached. jumpMemberPay runs its callback once on return. A
 * cancelled press restores the view, and a deeplink with no target starts nothing.
 */
package com.bralavan.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.bralavan.draw.config.config;
import com.bralavan.draw.footer.SkillLauncher;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.media.Sound;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import backend.Backend;
import backend.Calls;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class ChatableActivityTest {

    public static class Screen extends ChatableActivity {
        final List<Integer> uiMessages = new ArrayList<>();
        final List<String> queries = new ArrayList<>();
        /**
         * A blocking queue lets the test wait, with a timeout, for a response that arrives after
         * an HTTP round trip.
         */
        final BlockingQueue<NluResponse> replies = new LinkedBlockingQueue<>();

        @Override
        protected void onUiMessage(Message msg) {
            uiMessages.add(msg.what);
        }

        // handles "我要画画" itself, passes everything else on
        @Override
        protected boolean onNLUQuery(String query) {
            queries.add(query);
            // Returning false marks a query as handled here, and the NLU request is not sent; true
            // passes it on.
            return !query.equals("我要画画");
        }

        @Override
        protected void onNLUResponse(Call call, NluResponse response) {
            replies.add(response);
        }
    }

    /** A fragment of a screen, as the pay screen's are. */
    public static class Part extends ChatableFragment {
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uiHandlerMessagesReachOnUiMessage() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Screen dimensions are set during setup, before any message is sent.
        assertTrue(screen.screenWidth > 0 && screen.screenHeight > 0);
        Message msg = new Message();
        msg.what = 1001;
        // Sending posts to the main looper, so idle() is needed before onUiMessage has run.
        screen.uiHandler.sendMessage(msg);
        idle();
        assertEquals(Arrays.asList(1001), screen.uiMessages);
    }

    @Test
    public void spokenTextGoesToTheScreenAndOnlyWhatItPassesOnToNluVoice() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port on loopback. The handler records each request
        // body and answers with one fixed JSON.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"uri\":\"\",\"tts\":[],\"data\":{\"answer\":\"好的\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // Nlu is pointed at the local server, so the request it sends can be inspected.
            Nlu.getInstance().setEndpoint("http://127.0.0.1:" + server.getAddress().getPort() + "/nlu");
            // what the privacy popup's agree button does
            config.setAgreePrivacy(true);
            ((MainApplication) RuntimeEnvironment.getApplication()).initAsrTTS();
            Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

            // The first query is handled by Screen and the second is passed on, so the server
            // should see exactly one utterance.
            for (String said : new String[]{"我要画画", "讲个故事"}) Calls.hear(screen, said);

            assertEquals(Arrays.asList("我要画画", "讲个故事"), screen.queries);
            // Returns null after ten seconds if no response came, and assertNotNull then fails.
            NluResponse reply = screen.replies.poll(10, TimeUnit.SECONDS);
            assertNotNull(reply);
            assertEquals("好的", reply.data.getString("answer"));
            assertEquals("讲个故事", new JSONObject(requests.poll()).getString("utterance"));
            // An empty queue after one poll proves that the handled query never reached the
            // server.
            assertTrue(requests.isEmpty());
        } finally {
            // config holds consent beyond this test, so it is reset even if an assertion failed.
            config.setAgreePrivacy(false);
            server.stop(0);
        }
    }

    @Test
    public void aSoundTheServerDoesNotHaveIsNotCachedAsAudio() throws Exception {
        Backend.start();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        String missing = "https://cdn.drawapp.example/audio/missing.mp3", served = "https://cdn.drawapp.example/audio/click.mp3";
        File cache = new File(screen.getCacheDir(), "sound_cache");
        Sound.playAudio(screen, missing);
        Sound.playAudio(screen, served);
        // The served sound's cache file is non-empty once its download has finished.
        Calls.waitFor(() -> new File(cache, Sound.cacheFileName(served)).length() > 0);
        // The half-second pause gives the missing sound's download time to finish, so the absence
        // checked below is not just a pending request.
        LockSupport.parkNanos(500_000_000);
        assertFalse(new File(cache, Sound.cacheFileName(missing)).exists());
    }

    @Test
    public void jumpMemberPayOpensThePayScreenAndRunsTheCallbackOnceBack() throws Exception {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        int[] runs = {0};
        // runs counts callback invocations; it must stay 0 until the screen comes back into view.
        screen.jumpMemberPay(screen, () -> runs[0]++);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.bralavan.draw.pay.MemberPayActivity", started.getComponent().getClassName());
        // A non-null ActivityInfo shows that the pay activity is declared in the manifest, not
        // merely named in the intent.
        assertNotNull(screen.getPackageManager().getActivityInfo(started.getComponent(), 0));
        assertEquals(0, runs[0]);
        // One return to the foreground runs the callback once; the second return leaves the count
        // at 1.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, runs[0]);
        controller.pause().stop().restart().start().resume();
        assertEquals(1, runs[0]);
    }

    @Test
    public void aCancelledPressRestoresTheViewAndADeeplinkWithoutAHostOpensNothing() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View button = new View(screen);
        // After clickChange a press dims the view to 0.5 alpha; the idle lets posted work run
        // before the check.
        screen.clickChange(button);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertEquals(0.5f, button.getAlpha(), 0);
        // the parent takes the gesture (a scroll)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        idle();
        assertEquals(1f, button.getAlpha(), 0);

        Part part = new Part();
        screen.getSupportFragmentManager().beginTransaction().add(part, "part").commitNow();
        // Both the activity and the fragment act as SkillLauncher. With nothing installed for
        // "skill:home", neither starts an activity.
        for (SkillLauncher launcher : new SkillLauncher[]{screen, part}) {
            launcher.launchSkillByPackageDeeplink("skill:home");
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}

package com.bralavan.draw;

import static backend.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralavan.draw.bigMember.BigMemberActivity;
import com.bralavan.draw.config.config;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.TtsModel;
import com.bralavan.draw.pay.PayActivity;
import com.bralavan.draw.pictureAlbum.MyPictureAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import asr.SpeechRecognizer;
import backend.Backend;
import backend.Calls;

/** Voice on the home screen as the app opens it: the ASR ball and mic, the server's spoken replies, prompts, the NLU broadcast. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceTest {

    @Before
    public void freshStart() throws Exception {
        Backend.start();
        config.setToken("");
        config.setAgreePrivacy(false);
    }

    /**
     * Runs the main-looper tasks due now, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clips the app has started playing, by raw id. */
    private static List<Integer> played(List<ShadowMediaPlayer> players) {
        // A player counts once started, whether still playing or already done, so a short clip
        // that ends before the check still counts.
        return players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                        || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
                .map(ShadowMediaPlayer::getSourceResId).collect(Collectors.toList());
    }

    @Test
    public void theAsrBallListensShowsWhatItHeardAndTheHomeScreenOpensTheAlbum() throws Exception {
        List<ShadowMediaPlayer> players = Calls.clips();
        MainActivity home = MainActivityTest.returning(Calls.login("13800002001"));
        // The ball is found among the shown dialogs by its asr_dialog view. It opens with 请说话… and
        // a visible spinner.
        home.asrDialogOpenmic();
        idle();
        Dialog ball = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.asr_dialog) != null)
                .findFirst().get();
        TextView text = ball.findViewById(R.id.asr_text);
        assertEquals("请说话…", text.getText().toString());
        assertEquals(View.VISIBLE, ball.findViewById(R.id.spin_kit).getVisibility());

        // What was heard replaces the prompt and hides the spinner. 我的画册 is handled on the home
        // itself, which starts the album.
        assertTrue(SpeechRecognizer.hear("我的画册"));
        idle();
        assertEquals("我的画册", text.getText().toString());
        assertEquals(View.GONE, ball.findViewById(R.id.spin_kit).getVisibility());
        assertEquals(MyPictureAlbumActivity.class.getName(), started(home));
        // After a second the ball closes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ball.isShowing());
        // one sentence a time: the mic closed, until the ball's mic button opens it again
        assertFalse(SpeechRecognizer.hear("画册"));

        // The ball's mic button opens the mic again. Empty speech is still taken, plays index_5
        // and starts no screen.
        home.asrDialogOpenmic();
        ball.findViewById(R.id.mic_btn).performClick();
        idle();
        assertTrue(SpeechRecognizer.hear(""));
        idle();
        assertTrue(played(players).contains(R.raw.index_5));
        assertNull(started(home));
    }

    @Test
    public void whatTheScreenLeavesIsAnsweredByTheServerWithAPromptAndTheScreenAskedFor() throws Exception {
        List<ShadowMediaPlayer> players = Calls.clips();
        MainActivity home = MainActivityTest.returning(Calls.login("13800002002"));
        // A sentence the home does not handle goes to the server, whose reply plays index_5 and
        // opens nothing.
        Calls.hear(home, "讲个故事");
        Calls.waitFor(() -> played(players).contains(R.raw.index_5));
        assertNull(started(home));

        Calls.hear(home, "看看画册");
        Calls.waitFor(() -> played(players).contains(R.raw.album_7));
        Intent next = Calls.waitForStarted(home);
        assertEquals("draw://album", next.getDataString());
        assertEquals(MyPictureAlbumActivity.class.getName(),
                home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void askingToSignInToPayOrForTheBigMembershipOpensThatScreen() throws Exception {
        List<ShadowMediaPlayer> players = Calls.clips();
        MainActivity home = MainActivityTest.returning(Calls.login("13800002004"));
        // Each row holds the sentence, the clip the reply plays and the screen its link must
        // resolve to.
        Object[][] asked = {{"我要登录", R.raw.index_10, LoginActivity.class}, {"我要付款", R.raw.member_3, PayActivity.class},
                {"大会员", R.raw.index_3, BigMemberActivity.class}};
        for (Object[] ask : asked) {
            Calls.hear(home, (String) ask[0]);
            // ask is final for each pass of the loop, so the lambda can read it.
            Calls.waitFor(() -> played(players).contains((Integer) ask[1]));
            Intent next = Calls.waitForStarted(home);
            assertEquals(((Class<?>) ask[2]).getName(), home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        }
    }

    @Test
    public void aPromptsListenerOpensTheMicOnceTheClipHasPlayed() throws Exception {
        Calls.clips();
        MainActivity home = MainActivityTest.returning(Calls.login("13800002003"));
        // as AI Draw asks for a theme
        TTS.speak(home, "请输入想画的主题", () -> TTS.openMic(home));
        // Right after speak, before the clip has had any time, the first 画册 starts nothing. Ten ms
        // of clock let the clip end and its listener open the mic, so the second 画册 is taken and
        // starts the album.
        idle();
        SpeechRecognizer.hear("画册");
        idle();
        assertNull(started(home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(SpeechRecognizer.hear("画册"));
        idle();
        assertEquals(MyPictureAlbumActivity.class.getName(), started(home));
    }

    @Test
    public void aRepliesTtsOfAClipAndTwoSentencesPlaysEachInTurnThenCallsItsListener() throws Exception {
        List<ShadowMediaPlayer> players = Calls.clips();
        String clip = "https://cdn.drawapp.example/audio/click.mp3";
        // Registers the url clip with ShadowMediaPlayer, lasting 100 ms with no preparation delay,
        // so it can play and end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivityTest.startApp("");
        List<TtsModel> tts = new ArrayList<>();
        // Parts are played in this order: the url clip first, then the two sentences.
        for (String[] part : new String[][]{{"url", clip}, {"text", "已返回首页"}, {"text", "已翻页"}}) {
            TtsModel model = new TtsModel();
            model.type = part[0];
            model.value = part[1];
            tts.add(model);
        }
        // as HttpResponseCallback plays a reply's tts
        boolean[] ended = {false};
        TTS.play(RuntimeEnvironment.getApplication(), tts, () -> ended[0] = true);
        Calls.waitFor(() -> ended[0]);
        // The two sentences are played as the raw clips index_6 and square_9.
        assertTrue(Calls.played(players, R.raw.index_6));
        assertTrue(Calls.played(players, R.raw.square_9));
    }

    @Test
    public void aBroadcastToTheNluReceiverShowsItsActionAndUri() {
        Context app = RuntimeEnvironment.getApplication();
        // The explicit Intent reaches NluBroadcastReceiver. Its toast gives the action and the
        // Intent's intent-scheme URI, each on its own line.
        Intent nlu = new Intent("nlu.result", Uri.parse("draw://album")).setClass(app, NluBroadcastReceiver.class);
        app.sendBroadcast(nlu);
        idle();
        assertEquals("Action: nlu.result\nURI: " + nlu.toUri(Intent.URI_INTENT_SCHEME) + "\n", ShadowToast.getTextOfLatestToast());
    }
}

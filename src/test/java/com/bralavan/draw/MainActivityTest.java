/*
 * Drives MainActivity against Backend as a user would. It covers the consent popup, the header
 * filled from HomeData, nickname editing, the feature buttons behind login and membership gates,
 * voice commands, the banner, the hot AI works, the intro video, feedback and the push switch.
 * startApp writes the prefs of a signed-in user who has consented, then reruns
 * Application.onCreate so that config loads them; returning also builds the activity. Calls
 * supplies login, server requests, speech input and the started and shown checks. config's fields
 * outlive a test, so freshStart clears the token and consent before each one.
 */
package com.bralavan.draw;

import static backend.Calls.hear;
import static backend.Calls.prefs;
import static backend.Calls.shown;
import static backend.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavan.draw.certificate.CertificateActivity;
import com.bralavan.draw.config.config;
import com.bralavan.draw.draw.AiDrawActivity;
import com.bralavan.draw.drawSquare.DrawSquareActivity;
import com.bralavan.draw.guka.GukaPlayActivity;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.pay.MemberPayActivity;
import com.bralavan.draw.pictureAlbum.MyPictureAlbumActivity;
import com.bralavan.draw.rank.RankActivity;
import com.bralavan.draw.togetherDraw.TogetherDrawSquareActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.Backend;
import backend.Calls;

/**
 * The home screen as the app opens it: MainApplication (run again where the prefs of a returning user are set),
 * then MainActivity, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void freshStart() throws Exception {
        // Backend.start runs before each test, and the token and consent are cleared, so each test
        // starts logged out and without consent unless it sets them.
        Backend.start();
        config.setToken("");
        config.setAgreePrivacy(false);
    }

    /** The app started with the prefs a sign-in and the consent left (and the intro video already seen). */
    public static void startApp(String token) {
        // commit writes synchronously, so onCreate below reads these values. The timestamp is the
        // current time, and showHomeVideo true marks the intro as already seen.
        prefs().edit().putString("token", token).putLong("timestamp", System.currentTimeMillis())
                .putInt("versionCode", 1).putBoolean("agreePrivacy", true).putBoolean("showHomeVideo", true).commit();
        RuntimeEnvironment.getApplication().onCreate();
    }

    static MainActivity returning(String token) {
        startApp(token);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static JSONObject homeData(String token) throws Exception {
        // Asks the server for HomeData directly, giving the values the screen should have shown.
        return Calls.click(Calls.ENDPOINT, token, "HomeData", new JSONObject());
    }

    @Test
    public void firstRunConsentLinksThePrivacyPageRejectClosesAgreeSetsUpVoiceThenAsksToLogIn() throws Exception {
        TTS.instance().setEngine(null);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = screen.findViewById(R.id.privacy_popup_text);
        // The spans come from a fixed character range of the popup text, and the first one found
        // is clicked.
        ClickableSpan[] link = ((Spanned) text.getText()).getSpans(51, 59, ClickableSpan.class);
        link[0].onClick(text);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(config.privacyUrl, page.getStringExtra("url"));
        // Reject finishes the screen and leaves agreePrivacy false, so the next launch asks again.
        screen.findViewById(R.id.reject_btn).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(prefs().getBoolean("agreePrivacy", false));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(again, R.id.privacy_popup));
        again.findViewById(R.id.agree_btn).performClick();
        // Agree posts work to the main looper, which has to run before the prefs and popups are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("agreePrivacy", false));
        assertFalse(shown(again, R.id.privacy_popup));
        assertTrue(shown(again, R.id.login_popup));
        // voice works now: a spoken command reaches the screen, whose login gate answers it
        again.findViewById(R.id.backBtn).performClick();
        assertFalse(shown(again, R.id.login_popup));
        hear(again, "儿童社群");
        assertTrue(shown(again, R.id.login_popup));

        // A third launch after agreeing shows no consent popup.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(shown(next, R.id.privacy_popup));
    }

    @Test
    public void homeDataFillsTheHeaderFromTheUsersStateAndAnUnknownTokenAsksToLogIn() throws Exception {
        // The user gets a nickname and some use time before the app opens, so HomeData carries
        // them.
        String token = Calls.login("13800000901");
        Calls.click(Calls.ENDPOINT, token, "SetNickname", new JSONObject().put("nickname", "小画家"));
        Calls.click(Calls.ENDPOINT, token, "UpdateTime", new JSONObject().put("useTime", 60000));
        MainActivity screen = returning(token);
        TextView name = screen.findViewById(R.id.user_name);
        Calls.waitFor(() -> name.getText().toString().equals("小画家"));
        assertEquals("开通会员", ((TextView) screen.findViewById(R.id.member_title)).getText().toString());
        assertFalse(config.isVip);
        // isVip and remainingTime are filled from the HomeData answer for this user.
        assertEquals(120000, config.remainingTime);
        // The encrypted user id kept in prefs must equal the server's value.
        assertEquals(homeData(token).getJSONObject("memberInfo").getString("user_id_encrypt"), prefs().getString("user_id_encrypt", ""));
        assertFalse(shown(screen, R.id.edit_name_popup));

        MainActivity unknown = returning("no-such-token");
        Calls.waitFor(() -> shown(unknown, R.id.login_popup));
        assertEquals("", config.token);
        // Rejecting the token sets the stored token to an empty string; a removed key would make
        // this call return null.
        assertEquals("", prefs().getString("token", null));
    }

    @Test
    public void aNewUserIsAskedForANicknameAndOneWithASensitiveWordIsRefused() throws Exception {
        String token = Calls.login("13800000902");
        MainActivity screen = returning(token);
        // With no nickname set, the edit popup opens, and it shows no back button.
        Calls.waitFor(() -> shown(screen, R.id.edit_name_popup));
        assertEquals(View.GONE, screen.findViewById(R.id.backBtn2).getVisibility());

        ((EditText) screen.findViewById(R.id.name_edit)).setText("大笨蛋");
        screen.findViewById(R.id.edit_btn).performClick();
        // The refused nickname produces this toast and keeps the popup open.
        Calls.waitFor(() -> "昵称包含敏感词，请修改一下吧！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(screen, R.id.edit_name_popup));

        ((EditText) screen.findViewById(R.id.name_edit)).setText("小明");
        screen.findViewById(R.id.edit_btn).performClick();
        // Success closes the popup, and the new name is shown and stored on the server.
        Calls.waitFor(() -> "修改昵称成功".equals(ShadowToast.getTextOfLatestToast()) && !shown(screen, R.id.edit_name_popup));
        assertEquals("小明", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        assertEquals("小明", homeData(token).getJSONObject("memberInfo").getString("nickname"));
    }

    @Test
    public void everyFeatureButtonOpensItsScreenBehindTheLoginAndMembershipGates() throws Exception {
        // The prefs hold consent but no token, so this home screen is logged out.
        prefs().edit().putBoolean("agreePrivacy", true).putBoolean("showHomeVideo", true).commit();
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.startDrawBtn, R.id.lookPictureBtn, R.id.btn_share}) {
            loggedOut.findViewById(id).performClick();
            // started returns the class name of the next started activity, or null; each gated
            // button starts nothing.
            assertNull(started(loggedOut));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The login popup is checked only after idling, once the gates' posted work has run.
        assertTrue(shown(loggedOut, R.id.login_popup));

        String token = Calls.login("13800000903");
        Calls.click(Calls.ENDPOINT, token, "SetNickname", new JSONObject().put("nickname", "小红"));
        MainActivity screen = returning(token);
        Calls.waitFor(() -> ((TextView) screen.findViewById(R.id.user_name)).getText().toString().equals("小红"));
        // Pairs each button with the activity it should open for this user, who is logged in but
        // not a member. The member-only features lead to MemberPayActivity.
        Object[][] buttons = {
                {R.id.startDrawBtn, MemberPayActivity.class}, {R.id.puzzleBtn, MemberPayActivity.class},
                {R.id.coloring_btn, MemberPayActivity.class}, {R.id.goBuyVip, MemberPayActivity.class},
                {R.id.lookPictureBtn, MyPictureAlbumActivity.class}, {R.id.drawSquareBtn, DrawSquareActivity.class},
                {R.id.certificate_btn, CertificateActivity.class}, {R.id.planetBtn, TogetherDrawSquareActivity.class},
                {R.id.guka_btn, GukaPlayActivity.class}, {R.id.btn_share, ShareActivity.class}};
        for (Object[] b : buttons) {
            screen.findViewById((int) b[0]).performClick();
            assertEquals(((Class<?>) b[1]).getName(), started(screen));
        }
        screen.findViewById(R.id.aiDrawBtn).performClick();
        Intent ai = shadowOf(screen).getNextStartedActivity();
        assertEquals(AiDrawActivity.class.getName(), ai.getComponent().getClassName());
        // The AI draw screen receives the video URL from HomeData.
        assertEquals(homeData(token).getString("video"), ai.getStringExtra("video"));
        screen.findViewById(R.id.user_name_box).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("小红", profile.getStringExtra("nickName"));

        // The code popup opens and closes without starting an activity.
        screen.findViewById(R.id.show_code).performClick();
        assertTrue(shown(screen, R.id.code_popup));
        screen.findViewById(R.id.hide_code).performClick();
        assertFalse(shown(screen, R.id.code_popup));
    }

    @Test
    public void voiceCommandsRunTheHomeEventsAndClearTheCache() throws Exception {
        MainActivity screen = returning(Calls.login("13800000904"));
        File cached = new File(screen.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        // Each phrase is paired with the activity it should open; clearing the cache opens none.
        String[][] said = {{"排行榜", RankActivity.class.getName()}, {"我要画画", MemberPayActivity.class.getName()},
                {"画册", MyPictureAlbumActivity.class.getName()}, {"一起画", AiDrawActivity.class.getName()},
                {"清除缓存", null}};
        for (String[] s : said) {
            hear(screen, s[0]);
            // The phrase is the failure message, so a mismatch shows which command went wrong.
            assertEquals(s[0], s[1], started(screen));
        }
        // The file placed in the cache directory is gone, which proves the clear-cache command
        // ran.
        assertFalse(cached.exists());
        hear(screen, "退出");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBannerShowsTheSquaresNewestWorkRotatesOnReturnAndOpensIt() throws Exception {
        String token = Calls.login("13800000905");
        Calls.click(Calls.ENDPOINT, token, "SetNickname", new JSONObject().put("nickname", "小画家二号"));
        int[] ids = new int[2];
        // Two works are entered in order; ids[1] is the newer and ids[0] the older.
        for (int i = 0; i < 2; i++) ids[i] = Calls.enter(token, Color.BLUE);
        startApp(token);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = home.get();
        TextView name = screen.findViewById(R.id.banner_name);
        Calls.waitFor(() -> shown(screen, R.id.banner_box) && name.getText().toString().equals("小画家二号"));
        assertEquals("作品 2", ((TextView) screen.findViewById(R.id.banner_desc)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.banner_str)).getText().toString());
        // The banner starts on the newest work, so a click opens ids[1].
        screen.findViewById(R.id.banner_box).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(DrawSquareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ids[1], open.getIntExtra("work_id", 0));

        // Returning to the screen loads the banner again and moves it to the next work. The wait
        // keeps clicking until a click opens ids[0].
        home.pause().stop().restart().start().resume();
        Calls.waitFor(() -> {
            screen.findViewById(R.id.banner_box).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && next.getIntExtra("work_id", 0) == ids[0];
        });
    }

    @Test
    public void sixHotAiWorksShowUnderTheButtonsAndOpenThePlanetSquare() throws Exception {
        String token = Calls.login("13800000906");
        // One uploaded PNG is used for every image of the six published works.
        String url = "https://cdn.drawapp.example/" + Calls.upload(token, Calls.png(Color.GREEN));
        for (int i = 0; i < 6; i++) {
            JSONObject work = new JSONObject().put("topic", "小猫" + i).put("images", new JSONArray().put(new JSONArray().put(url).put(url)));
            assertEquals(0, Calls.post(token, "planet/publish", work).getInt("status"));
        }
        // The expected work is the first entry of the server's hot list.
        int hottest = Calls.post(token, "home/planet-work", new JSONObject()).getJSONObject("data").getJSONArray("hot").getJSONObject(0).getInt("ID");
        MainActivity screen = returning(token);
        ViewGroup list = screen.findViewById(R.id.aiDrawList);
        // The list holds six children once every hot work has loaded.
        Calls.waitFor(() -> shown(screen, R.id.aiDrawBox) && list.getChildCount() == 6);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(TogetherDrawSquareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("type", 0));
        assertEquals(hottest, open.getIntExtra("work_id", 0));
        screen.findViewById(R.id.moreAiDrawBtn).performClick();
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void theIntroVideoPlaysOnTheFirstHomeDataOnlyAndFromItsButton() throws Exception {
        String token = Calls.login("13800000907");
        startApp(token);
        // Setting showHomeVideo to false after startApp marks the intro as unseen, so the first
        // HomeData plays it and sets the pref back to true.
        prefs().edit().putBoolean("showHomeVideo", false).commit();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = home.get();
        Player player = ((PlayerView) screen.findViewById(R.id.video)).getPlayer();
        Calls.waitFor(() -> shown(screen, R.id.video_popup) && player.getPlayWhenReady());
        assertTrue(prefs().getBoolean("showHomeVideo", false));
        screen.findViewById(R.id.hide_video_popup).performClick();
        assertFalse(shown(screen, R.id.video_popup));
        assertFalse(player.getPlayWhenReady());

        // the next HomeData (on return) leaves it closed
        Object first = config.userInfo;
        home.pause().stop().restart().start().resume();
        Calls.waitFor(() -> config.userInfo != first);
        assertFalse(shown(screen, R.id.video_popup));

        // The button plays the intro whatever the pref says.
        screen.findViewById(R.id.btn_video).performClick();
        assertTrue(shown(screen, R.id.video_popup));
        assertTrue(player.getPlayWhenReady());
        // the clip runs to its end, and the popup closes
        Calls.waitFor(() -> !shown(screen, R.id.video_popup));
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
        // leaving the home releases the player
        home.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void feedbackNeedsTextAndIsKeptByTheServer() throws Exception {
        MainActivity screen = returning(Calls.login("13800000908"));
        // a press the parent takes over (a scroll) leaves the button as it was
        View report = screen.findViewById(R.id.report_btn);
        report.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        report.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled press leaves alpha at 1 and opens no popup; only the click that follows
        // does.
        assertEquals(1f, report.getAlpha(), 0);
        report.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen, R.id.feedback_popup));
        screen.findViewById(R.id.feedback_sure_btn).performClick();
        // An empty submit shows this toast and sends nothing.
        assertEquals("请输入意见后再点击提交", ShadowToast.getTextOfLatestToast());
        EditText text = screen.findViewById(R.id.feedback_text);
        text.setText("希望多一些恐龙的涂色画");
        screen.findViewById(R.id.feedback_sure_btn).performClick();
        Calls.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && !shown(screen, R.id.feedback_popup));
        // A successful submit empties the text field.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void closePushTellsTheServerByVoice() throws Exception {
        String token = Calls.login("13800000909");
        // The user id comes from HomeData, so the expected backend line can name it.
        int userId = homeData(token).getJSONObject("memberInfo").getInt("user_id");
        MainActivity screen = returning(token);
        screen.findViewById(R.id.close_push).performClick();
        // This call is used for the output list it returns; the wait scans that list for the line
        // the backend writes when push messages are turned off.
        List<String> output = Backend.start();
        Calls.waitFor(() -> output.contains("backend: push messages off for user " + userId));
    }
}

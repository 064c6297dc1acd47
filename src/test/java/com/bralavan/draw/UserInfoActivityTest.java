/*
 * Tests the profile screen as it is reached from the home screen, against the local backend. Each
 * test signs a user in by SMS through Calls, starts the home with that token and opens the profile
 * by clicking user_name_box. The profile is built from the Intent the home fired. Checks read the
 * popups and toasts, then the server's own record through HomeData's memberInfo, and, after
 * back(), the home header. The home controller is paused and stopped while the profile runs and is
 * brought back through restart, start and resume once the profile finishes. Static config fields
 * are reset around each test; tablet() instead starts the app as an education tablet.
 */
package com.bralavan.draw;

import static backend.Calls.click;
import static backend.Calls.prefs;
import static backend.Calls.shown;
import static backend.Calls.text;
import static com.bralavan.draw.MainActivityTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;

import com.beizi.fusion.BeiZis;
import com.bralavan.draw.config.config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.Calls;

/** The profile screen, opened from the home's user_name_box; what each job changes shows there and on the home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    /**
     * Every test begins signed out on a phone: no token, no user info and isEducationTablet false.
     */
    @Before
    public void loggedOut() throws Exception {
        Backend.start();
        config.setToken("");
        config.setUserInfo(null);
        config.isEducationTablet = false;
    }

    /**
     * Clears the tablet flag even when a test fails, since tablet() sets it on the static config.
     */
    @After
    public void phone() {
        config.isEducationTablet = false;
    }

    /** A user signed in by SMS with this nickname; returns the token. */
    private static String user(String phone, String nickname) throws Exception {
        // The nickname is set on the server directly with the new token, so it is already there
        // when the app first asks for HomeData.
        String token = Calls.login(phone);
        Calls.click(Calls.ENDPOINT, token, "SetNickname", new JSONObject().put("nickname", nickname));
        return token;
    }

    /** The app started with the token saved; the home once HomeData has filled its header. */
    private static ActivityController<MainActivity> home(String token) {
        // startApp, from MainActivityTest, is given the token before the home is built. The wait
        // on config.userInfo lets the home's HomeData reply arrive before any test reads the
        // header or opens the profile.
        startApp(token);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Calls.waitFor(() -> config.userInfo != null);
        return home;
    }

    /** The profile, opened by the home's user_name_box with the Intent it puts; the home stopped behind it. */
    private static UserInfoActivity profile(ActivityController<MainActivity> home) {
        // The profile is built from the exact Intent the home started, so whatever the home puts
        // in it reaches the profile. The home is paused and stopped first, in the order Android
        // takes a covered activity down.
        click(home.get(), R.id.user_name_box);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        home.pause().stop();
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    /** The home again once the profile has closed. */
    private static MainActivity back(UserInfoActivity profile, ActivityController<MainActivity> home) {
        // Some jobs finish the profile only after a server reply, so this waits for isFinishing
        // before bringing the home back. It then follows the order Android uses for a stopped
        // activity: restart, start, resume.
        Calls.waitFor(profile::isFinishing);
        home.restart().start().resume();
        return home.get();
    }

    /**
     * Reads the record as the server holds it, bypassing the app, so tests check the server and
     * not only the screen.
     */
    private static JSONObject memberInfo(String token) throws Exception {
        return Calls.click(Calls.ENDPOINT, token, "HomeData", new JSONObject()).getJSONObject("memberInfo");
    }

    @Test
    public void aChosenAvatarIsKeptByTheServerAndShowsOnTheProfileAndTheHome() throws Exception {
        String token = user("13800001101", "小头像");
        ActivityController<MainActivity> home = home(token);
        UserInfoActivity screen = profile(home);
        // The avatar_text link opens avatar_popup, and its list is filled later, hence the wait
        // for eight items.
        click(screen, R.id.avatar_text);
        assertTrue(shown(screen, R.id.avatar_popup));
        ViewGroup list = screen.findViewById(R.id.avatar_list);
        // The wait also needs a nonzero centre() for item 2. Item 3's value must differ from it,
        // so face then identifies that one picture on any view that shows it.
        Calls.waitFor(() -> list.getChildCount() == 8 && Calls.centre(list.getChildAt(2)) != 0);
        int face = Calls.centre(list.getChildAt(2));
        assertNotEquals(Calls.centre(list.getChildAt(3)), face);

        click(screen, R.id.avatar);
        list.getChildAt(2).performClick();
        // After item 2 is chosen, the popup closes and the profile's avatar shows the same
        // picture. The server keeps a path ending in /avatars/2.png, whose index matches the list
        // position.
        Calls.waitFor(() -> !shown(screen, R.id.avatar_popup) && Calls.centre(screen.findViewById(R.id.avatar)) == face);
        assertTrue(memberInfo(token).getString("avatar").endsWith("/avatars/2.png"));

        click(screen, R.id.backBtn);
        MainActivity main = back(screen, home);
        // Back on the home, user_icon shows the chosen picture too, compared by the same centre()
        // value.
        Calls.waitFor(() -> Calls.centre(main.findViewById(R.id.user_icon)) == face);
    }

    @Test
    public void anAvatarTheServerRefusesAndAListItDoesNotGiveAreToldAndTheAvatarStays() throws Exception {
        String token = user("13800001110", "小换头");
        UserInfoActivity screen = profile(home(token));
        // a press the parent takes over (a scroll) leaves the link as it was
        View link = screen.findViewById(R.id.avatar_text);
        // ACTION_DOWN followed by ACTION_CANCEL is what a child sees when its parent takes over
        // the gesture. After the looper idles, the link's alpha must be back at 1.
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, link.getAlpha(), 0);

        click(screen, R.id.avatar_text);
        ViewGroup list = screen.findViewById(R.id.avatar_list);
        Calls.waitFor(() -> list.getChildCount() == 8);
        // The avatar's value before the choice, to prove the refused choice leaves it unchanged.
        int before = Calls.centre(screen.findViewById(R.id.avatar));
        // the account is cancelled on another device meanwhile
        Calls.click(Calls.ENDPOINT, token, "Cancellation", new JSONObject());
        // Choosing now gets the 头像不存在 toast. After a second of idle time, the popup is still open
        // and the avatar is as before.
        list.getChildAt(2).performClick();
        Calls.waitFor(() -> "头像不存在".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(screen, R.id.avatar_popup));
        assertEquals(before, Calls.centre(screen.findViewById(R.id.avatar)));

        // Opening the list again with the cancelled token fails to load and toasts instead of
        // showing a list.
        click(screen, R.id.avatar_text);
        Calls.waitFor(() -> "加载失败，请稍后再试...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNicknameWithASensitiveWordIsRefusedWithAToastAndANewOneShowsOnTheProfileAndTheHome() throws Exception {
        String token = user("13800001102", "小明");
        ActivityController<MainActivity> home = home(token);
        UserInfoActivity screen = profile(home);
        // Both the profile name and the edit box start from the nickname user() set.
        assertEquals("小明", text(screen, R.id.name));
        click(screen, R.id.edit_name);
        assertTrue(shown(screen, R.id.edit_name_popup));
        EditText edit = screen.findViewById(R.id.name_edit);
        assertEquals("小明", edit.getText().toString());

        // 垃圾王 is refused: the toast asks for another name, the popup stays open and the server
        // still has 小明.
        edit.setText("垃圾王");
        click(screen, R.id.edit_btn);
        Calls.waitFor(() -> "昵称包含敏感词，请修改一下吧！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(screen, R.id.edit_name_popup));
        assertEquals("小明", memberInfo(token).getString("nickname"));

        // An accepted name closes the popup and shows on the profile at once, without leaving it.
        edit.setText("小明同学");
        click(screen, R.id.edit_btn);
        Calls.waitFor(() -> "修改昵称成功".equals(ShadowToast.getTextOfLatestToast()) && !shown(screen, R.id.edit_name_popup));
        assertEquals("小明同学", text(screen, R.id.name));

        click(screen, R.id.backBtn);
        MainActivity main = back(screen, home);
        // The home header shows the new name once it is back.
        Calls.waitFor(() -> text(main, R.id.user_name).equals("小明同学"));
    }

    @Test
    public void feedbackNeedsTextAndIsKeptByTheServer() throws Exception {
        String token = user("13800001103", "小意见");
        // The id is read before the app starts, to match the line the backend logs for the
        // feedback.
        int id = memberInfo(token).getInt("user_id");
        UserInfoActivity screen = profile(home(token));
        click(screen, R.id.feedback_btn);
        assertTrue(shown(screen, R.id.feedback_popup));
        // Empty feedback is refused with a toast that is checked right after the click, with no
        // wait.
        click(screen, R.id.feedback_sure_btn);
        assertEquals("请输入意见后再点击提交", ShadowToast.getTextOfLatestToast());

        EditText text = screen.findViewById(R.id.feedback_text);
        text.setText("想要更多小动物的头像");
        click(screen, R.id.feedback_sure_btn);
        Calls.waitFor(() -> "提交成功，感谢您的意见".equals(ShadowToast.getTextOfLatestToast()) && !shown(screen, R.id.feedback_popup));
        // A successful submit also empties the text box.
        assertEquals("", text.getText().toString());
        // Backend.start() is called again for what it returns, which must include the feedback
        // line with this user's id.
        assertTrue(Backend.start().contains("backend: feedback from user " + id + ": 想要更多小动物的头像"));
    }

    @Test
    public void thePersonalisedAdsSwitchIsSavedHandedToTheAdSdkAndKeptOnTheNextStart() throws Exception {
        ActivityController<MainActivity> home = home(user("13800001104", "小广告"));
        UserInfoActivity screen = profile(home);
        Switch ads = screen.findViewById(R.id.openPersonalizedAd);
        // The switch starts on. Turning it off writes show_personalized_ads as false and clears
        // BeiZis.supportPersonalized at once, with no wait.
        assertTrue(ads.isChecked());
        ads.performClick();
        assertFalse(prefs().getBoolean("show_personalized_ads", true));
        assertFalse(BeiZis.supportPersonalized);

        click(screen, R.id.backBtn);
        back(screen, home);
        // Reopening the profile reads the saved false.
        Switch again = profile(home).findViewById(R.id.openPersonalizedAd);
        assertFalse(again.isChecked());
        // the app started again tells the ad SDK before any ad
        BeiZis.supportPersonalized = true;
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(BeiZis.supportPersonalized);

        again.performClick();
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check.
        assertTrue(prefs().getBoolean("show_personalized_ads", false));
        assertTrue(BeiZis.supportPersonalized);
    }

    @Test
    public void logoutForgetsTheTokenAndTheHomeAsksToLogIn() throws Exception {
        ActivityController<MainActivity> home = home(user("13800001105", "小退出"));
        UserInfoActivity screen = profile(home);
        click(screen, R.id.logout_btn);
        assertTrue(shown(screen, R.id.logout_popup));
        // Cancel only closes the popup; the user stays signed in.
        click(screen, R.id.cancel_btn2);
        assertFalse(shown(screen, R.id.logout_popup));
        click(screen, R.id.logout_btn);
        // Confirming logs out at once: the toast, an empty config.token and an empty saved token
        // are all checked with no wait. The null default tells an emptied token apart from a
        // removed one.
        click(screen, R.id.sure_btn2);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", config.token);
        assertEquals("", prefs().getString("token", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        MainActivity main = back(screen, home);
        // The home shows 登录, and user_name_box now opens the login popup instead of starting the
        // profile.
        assertEquals("登录", text(main, R.id.user_name));
        click(main, R.id.user_name_box);
        assertTrue(shown(main, R.id.login_popup));
    }

    @Test
    public void cancellationDeletesTheAccountOnTheServer() throws Exception {
        String phone = "13800001106", token = user(phone, "小注销");
        int id = memberInfo(token).getInt("user_id");
        ActivityController<MainActivity> home = home(token);
        UserInfoActivity screen = profile(home);
        click(screen, R.id.logoff_btn);
        assertTrue(shown(screen, R.id.logoff_popup));
        // The wait needs both the toast and the emptied token. The server has deleted the account,
        // so HomeData with the old token answers code 1.
        click(screen, R.id.sure_btn1);
        Calls.waitFor(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()) && config.token.isEmpty());
        assertEquals("", prefs().getString("token", null));
        assertEquals(1, Calls.click(Calls.ENDPOINT, token, "HomeData", new JSONObject()).getInt("code"));

        MainActivity main = back(screen, home);
        assertEquals("登录", text(main, R.id.user_name));
        // the number signs up afresh
        JSONObject again = memberInfo(Calls.login(phone));
        assertNotEquals(id, again.getInt("user_id"));
        assertEquals("", again.getString("nickname"));
    }

    @Test
    public void thePrivacyPageOpensInTheWebViewAndTheRecordNumberInTheBrowser() throws Exception {
        UserInfoActivity screen = profile(home(user("13800001107", "小隐私")));
        // The privacy link starts WebViewActivity. Building it from that Intent shows it loads
        // config.privacyUrl.
        click(screen, R.id.jumpPrivacy);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(config.privacyUrl, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The record number leaves the app: it starts an ACTION_VIEW Intent for that page rather
        // than the in-app web view.
        click(screen, R.id.record_number);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://beian.miit.gov.cn/#/Integrated/index", browser.getDataString());
    }

    /** An education tablet with this Android id started afresh: it signs in by that id; the home once HomeData has come. */
    private static ActivityController<MainActivity> tablet(String androidId) {
        // The tablet flag and ANDROID_ID are set, and the prefs cleared down to the privacy
        // consent and showHomeVideo, before onCreate runs. The app therefore starts with no token,
        // as a fresh tablet. The wait on userInfo means the sign-in and HomeData have both come
        // back.
        config.isEducationTablet = true;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        config.setToken("");
        config.setUserInfo(null);
        prefs().edit().clear().putBoolean("agreePrivacy", true).putBoolean("showHomeVideo", true).commit();
        RuntimeEnvironment.getApplication().onCreate();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Calls.waitFor(() -> config.userInfo != null);
        return home;
    }

    /** Switches account in the profile's SMS popup (agreeing to the privacy terms on the way). */
    private static void switchTo(UserInfoActivity screen, String phone) throws Exception {
        // sendCode first asks for the privacy consent in sure_p_popup, and agree_continue_btn goes
        // on to send the code. The test waits for both the toast and the code box. Backend.smsCode
        // gives the code the backend issued for that number.
        click(screen, R.id.switch_btn);
        assertTrue(shown(screen, R.id.login_popup));
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        click(screen, R.id.sendCode);
        assertTrue(shown(screen, R.id.sure_p_popup));
        click(screen, R.id.agree_continue_btn);
        Calls.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()) && shown(screen, R.id.login_l_box));
        ((EditText) screen.findViewById(R.id.code)).setText(Backend.smsCode(phone));
        click(screen, R.id.loginBtn);
        // A successful switch finishes the profile and toasts 切换账号成功.
        Calls.waitFor(screen::isFinishing);
        assertEquals("切换账号成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTabletShowsItsAccountIdAndSwitchesByTheSmsCodeForGood() throws Exception {
        String phone = "13800001108", phoneToken = user(phone, "平板小画家");
        ActivityController<MainActivity> home = tablet("a1b2c3d4e5f61108");
        int device = config.userInfo.getJSONObject("memberInfo").getInt("user_id");
        UserInfoActivity screen = profile(home);
        // A tablet shows the device account's id and hides both logout and cancellation.
        assertEquals("（当前账号ID：" + device + "）", text(screen, R.id.user_id_text));
        assertEquals(View.GONE, screen.findViewById(R.id.logout_btn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.logoff_btn_box).getVisibility());

        // After the switch, the app's token belongs to the phone's account and is also the saved
        // token.
        switchTo(screen, phone);
        assertEquals(memberInfo(phoneToken).getInt("user_id"), memberInfo(config.token).getInt("user_id"));
        assertEquals(config.token, prefs().getString("token", ""));
        MainActivity main = back(screen, home);
        Calls.waitFor(() -> text(main, R.id.user_name).equals("平板小画家"));

        // oldUid moved the device: signing in by its id again (the token lost) comes back to the phone's account
        MainActivity fresh = tablet("a1b2c3d4e5f61108").get();
        // The fresh start with the same id and no token lands on the phone's account, shown by its
        // nickname.
        Calls.waitFor(() -> text(fresh, R.id.user_name).equals("平板小画家"));
    }

    @Test
    public void aTabletSwitchesAccountEvenBeforeTheHomeDataHasCome() throws Exception {
        String phone = "13800001109";
        ActivityController<MainActivity> home = tablet("a1b2c3d4e5f61109");
        int device = config.userInfo.getJSONObject("memberInfo").getInt("user_id");
        String deviceToken = config.token;
        UserInfoActivity screen = profile(home);
        // The user info is dropped as if HomeData had not come yet, so the switch runs with none.
        config.setUserInfo(null);
        switchTo(screen, phone);
        // The switch still reaches the phone's account.
        assertEquals(memberInfo(Calls.login(phone)).getInt("user_id"), memberInfo(config.token).getInt("user_id"));
        // without oldUid the device stays with its own account
        assertEquals(device, memberInfo(deviceToken).getInt("user_id"));
        // A fresh start with the same id signs back into the device's own account.
        tablet("a1b2c3d4e5f61109");
        assertEquals(device, config.userInfo.getJSONObject("memberInfo").getInt("user_id"));
    }
}

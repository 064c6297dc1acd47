/*
 * Exercises every sign-in route against the test backend: SMS code in the home screen's login
 * popup, SMS code in `LoginActivity`, a WeChat answer delivered through `WXEntryActivity`, Huawei
 * and Xiaomi account codes chosen by `config.channel`, and an education tablet's device-id login.
 * `config` is static and shared across tests, so `@Before` and `@After` reset the token, user
 * info, channel, tablet flag and stubbed account codes. The `loggedIn` helper checks the common
 * end state: a saved token, timestamp and version code, a closed popup, and user info matching
 * what the server reports for that token.
 */
package com.bralavan.draw;

import static backend.Calls.click;
import static backend.Calls.prefs;
import static backend.Calls.shown;
import static com.bralavan.draw.MainActivityTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavan.draw.config.config;
import com.bralavan.draw.wxapi.WXEntryActivity;
import com.huawei.hms.support.account.AccountAuthManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.Calls;

/** Each way of signing in, from the home screen's login popup, LoginActivity, WeChat's answer or a tablet's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    @Before
    public void loggedOut() throws Exception {
        // Each test starts logged out; a token or channel left by an earlier test would change
        // which buttons and flows appear.
        Backend.start();
        config.setToken("");
        config.setUserInfo(null);
        config.channel = "Android";
        config.isEducationTablet = false;
    }

    @After
    public void noAccountApps() {
        config.channel = "Android";
        config.isEducationTablet = false;
        // The stubbed account apps hand out a code only when one is supplied, so clearing these
        // makes later tests see no account app.
        AccountAuthManager.suppliedAuthorizationCode = null;
        XiaomiOAuthorize.suppliedCode = null;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user the backend knows by this token (HomeData's memberInfo.user_id). */
    private static int userId(String token) throws Exception {
        // The server's idea of the user behind a token is the reference for every identity check
        // below.
        return Calls.click(Calls.ENDPOINT, token, "HomeData", new JSONObject()).getJSONObject("memberInfo").getInt("user_id");
    }

    /** A logged-out home screen with its login popup opened by a login-gated button. */
    private static MainActivity loginPopup(ActivityController<MainActivity> home) {
        MainActivity screen = home.setup().get();
        // `user_name_box` is gated on login, so clicking it while logged out opens the login
        // popup.
        click(screen, R.id.user_name_box);
        assertTrue(shown(screen, R.id.login_popup));
        return screen;
    }

    /** The home ends logged in: the issued token saved with its time and version, the popup closed, the home refreshed. */
    private static int loggedIn(MainActivity screen) throws Exception {
        // Token, closed popup and user info arrive asynchronously and are awaited together, so no
        // check below runs on a half-finished login.
        Calls.waitFor(() -> !config.token.isEmpty() && !shown(screen, R.id.login_popup) && config.userInfo != null);
        assertEquals(config.token, prefs().getString("token", ""));
        assertTrue(System.currentTimeMillis() - prefs().getLong("timestamp", 0) < 60_000);
        // Version code 1 is the value the login is expected to store alongside the token.
        assertEquals(1, prefs().getInt("versionCode", -1));
        int user = userId(config.token);
        // The home's cached user info must name the same user the server resolves from the saved
        // token.
        assertEquals(user, config.userInfo.getJSONObject("memberInfo").getInt("user_id"));
        return user;
    }

    @Test
    public void smsCodeInTheHomePopupChecksTheNumberAsksForTheAgreementCountsDownAndLogsIn() throws Exception {
        startApp("");
        MainActivity screen = loginPopup(Robolectric.buildActivity(MainActivity.class));
        // On the "Android" channel there is no system-account button; the Huawei and Xiaomi tests
        // show it appearing for their channels.
        assertEquals(View.GONE, screen.findViewById(R.id.system_account_button).getVisibility());
        click(screen, R.id.sendCode);
        assertEquals("请输入手机号", toast());
        // Ten digits are refused as a malformed number even though the field is not empty.
        type(screen, R.id.phone, "2390000100");
        click(screen, R.id.sendCode);
        assertEquals("请输入正确的手机号", toast());

        String phone = "13900001001";
        type(screen, R.id.phone, phone);
        click(screen, R.id.sendCode);
        // Sending with the agreement unchecked first raises the confirmation popup; its continue
        // button ticks the checkbox and goes on sending.
        assertTrue(shown(screen, R.id.sure_p_popup));
        click(screen, R.id.agree_continue_btn);
        assertFalse(shown(screen, R.id.sure_p_popup));
        assertTrue(((CheckBox) screen.findViewById(R.id.agree_privacy)).isChecked());
        Calls.waitFor(() -> "验证码已发送".equals(toast()) && shown(screen, R.id.login_l_box));
        // After sending, the code-entry box replaces the number-entry box.
        assertFalse(shown(screen, R.id.sendcode_box));
        Calls.waitFor(() -> ((TextView) screen.findViewById(R.id.countdown)).getText().toString().endsWith("s可重新发送)"));
        // During the countdown the back button keeps the code box; the next test shows it
        // returning only after the countdown ends.
        click(screen, R.id.back_login_btn);
        assertTrue(shown(screen, R.id.login_l_box));

        // `Backend.smsCode` yields the code the server issued for this number, so the login uses a
        // valid code.
        type(screen, R.id.code, Backend.smsCode(phone));
        click(screen, R.id.loginBtn);
        int user = loggedIn(screen);
        assertEquals("登录成功", toast());
        // After an SMS login the home opens the edit-name popup.
        assertTrue(shown(screen, R.id.edit_name_popup));
        // Logging in again with the same number resolves to the same user, so the SMS login did
        // not create a duplicate account.
        assertEquals(user, userId(Calls.login(phone)));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndOnceTheCountdownEndsTheNumberCanBeChanged() throws Exception {
        startApp("");
        MainActivity screen = loginPopup(Robolectric.buildActivity(MainActivity.class));
        ((CheckBox) screen.findViewById(R.id.agree_privacy)).setChecked(true);
        type(screen, R.id.phone, "13900001002");
        click(screen, R.id.sendCode);
        Calls.waitFor(() -> "验证码已发送".equals(toast()));
        type(screen, R.id.code, "12345");
        click(screen, R.id.loginBtn);
        // The loading dialog must be closed by the time the error toast shows, and no token may be
        // stored.
        Calls.waitFor(() -> "验证码错误".equals(toast()) && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", config.token);
        assertEquals("", prefs().getString("token", ""));
        assertTrue(shown(screen, R.id.login_popup));

        // Advancing the main looper clock by 65 seconds runs the countdown out, after which the
        // label resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("发送验证码", ((TextView) screen.findViewById(R.id.countdown)).getText().toString());
        // With the countdown over, the back button returns to number entry.
        click(screen, R.id.back_login_btn);
        assertTrue(shown(screen, R.id.sendcode_box));
        assertFalse(shown(screen, R.id.login_l_box));
    }

    @Test
    public void loginActivityLogsInByCodeOnlyWithTheAgreementAndTheLoginOutlastsARestart() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Seven digits are refused before anything is sent.
        type(screen, R.id.phone, "1390000");
        click(screen, R.id.sendCode);
        assertEquals("请输入正确的手机号", toast());
        String phone = "13900001003";
        type(screen, R.id.phone, phone);
        click(screen, R.id.sendCode);
        // Here the send button itself hides and the countdown view takes its place.
        Calls.waitFor(() -> "验证码已发送".equals(toast()) && !shown(screen, R.id.sendCode) && shown(screen, R.id.countdown));
        Calls.waitFor(() -> ((TextView) screen.findViewById(R.id.countdown)).getText().toString().startsWith("重新获取("));

        type(screen, R.id.code, Backend.smsCode(phone));
        click(screen, R.id.loginBtn);
        // Unlike the home popup, `LoginActivity` does not raise a confirmation popup for a missing
        // agreement; it refuses with a toast.
        assertEquals("请点击勾选已知", toast());
        ((CheckBox) screen.findViewById(R.id.agree_privacy)).setChecked(true);
        click(screen, R.id.loginBtn);
        // A successful login finishes the activity, so finishing marks the end of the login.
        Calls.waitFor(screen::isFinishing);
        assertEquals("登录成功", toast());
        String token = config.token;
        assertEquals(userId(Calls.login(phone)), userId(token));
        assertEquals(token, prefs().getString("token", ""));

        // the app started again keeps the login
        config.setToken("");
        // A restart is simulated by clearing the in-memory token, setting the consent flags and
        // rerunning `onCreate`; the token must come back from prefs alone.
        prefs().edit().putBoolean("agreePrivacy", true).putBoolean("showHomeVideo", true).commit();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(token, config.token);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        loggedIn(home);
    }

    @Test
    public void weChatAnswersWXEntryActivityWhoseCodeBecomesATokenThatTheHomePicksUpOnResume() throws Exception {
        startApp("");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
        MainActivity screen = loginPopup(home);
        ((CheckBox) screen.findViewById(R.id.agree_privacy)).setChecked(true);
        // No WeChat client is present, so the button only toasts; pausing the home then mimics
        // leaving the app for WeChat.
        click(screen, R.id.wx_login_btn);
        assertEquals("未安装微信客户端", toast());
        home.pause();

        // WeChat stands in: its SendAuth answer, sent through the SDK's channel to the app's entry activity
        SendAuth.Resp resp = new SendAuth.Resp();
        // The answer is built with the SDK's own `SendAuth.Resp`, so `WXEntryActivity` parses
        // exactly what the SDK would deliver.
        resp.errCode = 0;
        resp.code = "wx-auth-1004";
        resp.state = "wechat_sdk_demo_test_northwind";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = extras;
        args.launchMode = 1;
        // `MMessageActV2.send` must accept the arguments and start the entry activity inside this
        // app's package.
        assertTrue(MMessageActV2.send(app, args));
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
        assertEquals(0, fromWeChat.getIntExtra("_wxapi_baseresp_errcode", -1));
        // The auth code reaches the entry activity under the SDK's extra key.
        assertEquals("wx-auth-1004", fromWeChat.getStringExtra("_wxapi_sendauth_resp_token"));
        // `WXEntryActivity` finishes once it has handled the answer.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing());

        // The login finishes only when the home resumes, since that is when it picks up the token
        // produced from the WeChat code.
        home.resume();
        int user = loggedIn(screen);
        assertEquals("登录成功", toast());
        // Exchanging the same code again at `GetWXToken` yields a token for the same user.
        String again = Calls.click(Calls.ENDPOINT, "", "GetWXToken", new JSONObject().put("code", "wx-auth-1004")).getString("token");
        assertEquals(user, userId(again));
    }

    @Test
    public void huaweiSignsInThroughTheAccountAppWhenSilentSignInFails() throws Exception {
        // The channel is set before the app starts so the popup shows the Huawei button.
        config.channel = "huawei";
        startApp("");
        MainActivity screen = loginPopup(Robolectric.buildActivity(MainActivity.class));
        assertEquals("华为账号快捷登录", ((TextView) screen.findViewById(R.id.system_account_text)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.agree_privacy)).setChecked(true);
        click(screen, R.id.system_account_button);
        // The button opens the account app for a result, with the intent aimed at its package.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.huawei.hwid", signIn.getPackage());

        // the user signs in in the account app, which hands back its code
        AccountAuthManager.suppliedAuthorizationCode = "hw-auth-1005";
        // Delivering `RESULT_OK` makes the screen read the supplied code and log in with it.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        loggedIn(screen);
    }

    @Test
    public void xiaomiHandsItsCodeToTheServerLogin() throws Exception {
        // As with Huawei, the channel must be set before start-up to select the Xiaomi button.
        config.channel = "xiaomi";
        startApp("");
        MainActivity screen = loginPopup(Robolectric.buildActivity(MainActivity.class));
        assertEquals("小米账号快捷登录", ((TextView) screen.findViewById(R.id.system_account_text)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.agree_privacy)).setChecked(true);
        // without the account app the authorization fails: the popup says so and stays
        click(screen, R.id.system_account_button);
        // With no supplied code the authorization fails, and the error toast appears once the
        // failure comes back.
        Calls.waitFor(() -> "网络连接失败，请稍后再试".equals(toast()));
        assertTrue(shown(screen, R.id.login_popup));
        // A supplied code makes the same button succeed on the second try.
        XiaomiOAuthorize.suppliedCode = "mi-auth-1006";
        click(screen, R.id.system_account_button);
        loggedIn(screen);
        assertEquals("登录成功", toast());
    }

    @Test
    public void anEducationTabletLogsInByItsDeviceIdBehindALoadingDialog() throws Exception {
        config.isEducationTablet = true;
        prefs().edit().putBoolean("agreePrivacy", true).putBoolean("showHomeVideo", true).commit();
        // With the tablet flag set and consent stored, rerunning `onCreate` lets the home log in
        // by device id with no user action.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading dialog is the latest dialog right after setup and must be gone once login
        // completes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("加载中...", ((TextView) loading.findViewById(R.id.tipTextView)).getText().toString());
        loggedIn(screen);
        assertFalse(loading.isShowing());
        // A tablet login shows no success toast.
        assertFalse("登录成功".equals(toast()));
    }

    @Test
    public void aTabletWhoseSavedTokenTheServerNoLongerKnowsLogsInByItsDeviceId() throws Exception {
        config.isEducationTablet = true;
        // The saved token is one the server rejects, so the tablet must fall back to its device-id
        // login.
        startApp("token-signed-in-elsewhere");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading dialog may come up only after setup returns, hence the wait before reading
        // it.
        Calls.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("加载中...", ((TextView) loading.findViewById(R.id.tipTextView)).getText().toString());
        loggedIn(screen);
        assertFalse(loading.isShowing());
    }
}

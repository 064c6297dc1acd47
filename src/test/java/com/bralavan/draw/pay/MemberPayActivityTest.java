package com.bralavan.draw.pay;

import static backend.Calls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.draw.WelfareActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.Calls;

@RunWith(RobolectricTestRunner.class)
public class MemberPayActivityTest {

    /** A screen behind the VIP gate: it sends the user to buy membership and refreshes once back. */
    public static class Caller extends ChatableActivity {
        /**
         * Counts calls of the callback given to jumpMemberPay.
         */
        int back;

        void buy() {
            jumpMemberPay(this, () -> back++);
        }
    }

    private ActivityController<Caller> caller;
    private ActivityController<MemberPayActivity> payScreen;
    private MemberPayActivity pay;

    /** Signs in as a non-member and opens the pay screen the way a gated screen does. */
    private void open(String phone) throws Exception {
        // Clears any stored user info, so no earlier test's member state carries over.
        config.setToken(Calls.login(phone));
        config.setUserInfo(null);
        caller = Robolectric.buildActivity(Caller.class).setup();
        caller.get().buy();
        Intent intent = shadowOf(caller.get()).getNextStartedActivity();
        assertEquals(MemberPayActivity.class.getName(), intent.getComponent().getClassName());
        // Leaves the caller as a covered screen. Restarting it later is what runs its callback.
        caller.pause().stop();
        payScreen = Robolectric.buildActivity(MemberPayActivity.class, intent).setup();
        pay = payScreen.get();
        ImageView code = pay.findViewById(R.id.pay_code);
        // The QR code shows only once the plans and the first order have loaded.
        Calls.waitFor(() -> code.getDrawable() != null);
    }

    /** The status requests (PullPayStatus) the app has sent. */
    private static long pulls() {
        // Relies on the exact tag and message the request log writes.
        return ShadowLog.getLogsForTag("request params").stream().filter(l -> l.msg.equals("click: PullPayStatus")).count();
    }

    /** Runs the screens' clock on for these seconds, the backend answering meanwhile. */
    private static void runFor(int seconds) {
        // SystemClock is the clock the screens' delayed posts run on, not wall time.
        long until = SystemClock.uptimeMillis() + seconds * 1000L;
        Calls.waitFor(() -> SystemClock.uptimeMillis() >= until);
    }

    private int order() {
        // Throws if the text holds anything beyond the prefix and a number.
        return Integer.parseInt(text(pay, R.id.pay_order).replace("订单号：", ""));
    }

    @Test
    public void showsTheServersPlansAndAppPaymentsStayUnpaid() throws Exception {
        open("13800001201");
        assertTrue(text(pay, R.id.titleText).matches("开通画画会员 （ID:\\d+）"));
        assertEquals("月卡会员", text(pay, R.id.member1_name));
        assertEquals("¥19.9", text(pay, R.id.member1_price));
        assertEquals("原价：30.0", text(pay, R.id.member1_original_price));
        assertEquals("6.6折", text(pay, R.id.member1_discount));
        assertEquals("月卡会员", text(pay, R.id.pay_title));
        assertEquals("时间：31天", text(pay, R.id.pay_time));
        int first = order();

        pay.findViewById(R.id.member3_btn).performClick();
        Calls.waitFor(() -> text(pay, R.id.pay_title).equals("年卡会员"));
        assertEquals(Color.parseColor("#F16055"), ((TextView) pay.findViewById(R.id.member3_price)).getCurrentTextColor());
        assertEquals(Color.parseColor("#222222"), ((TextView) pay.findViewById(R.id.member1_price)).getCurrentTextColor());
        int third = order();
        // Order ids count up; the third plan's order is two past the first plan's.
        assertEquals(first + 2, third);
        // the order is this user's alone
        JSONObject mine = new JSONObject().put("pay_type", "alipay").put("order_id", third);
        assertEquals(0, Calls.click(Calls.ENDPOINT, config.token, "GetAppPayOrder", mine).getInt("code"));
        // The same order id under another user's token is refused with code 1.
        assertEquals(1, Calls.click(Calls.ENDPOINT, Calls.login("13800001202"), "GetAppPayOrder", mine).getInt("code"));

        // Alipay's SDK answers unpaid here: the screen says so
        pay.findViewById(R.id.aliPayBtn).performClick();
        Calls.waitFor(() -> ShadowLog.getLogsForTag("MyTTS").stream().anyMatch(l -> l.msg.contains("支付失败，请重试！")));
        // WeChat Pay goes to the absent WeChat app; the spinner closes
        pay.findViewById(R.id.wxPayBtn).performClick();
        Calls.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the polling (every 2 s) keeps finding the orders unpaid
        long until = System.nanoTime() + 6_000_000_000L;
        Calls.waitFor(() -> pay.isFinishing() || System.nanoTime() > until);
        assertFalse(pay.isFinishing());
        assertFalse(config.isVip);

        pay.findViewById(R.id.welfare_btn).performClick();
        assertEquals(WelfareActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidOrderMakesTheAppAMemberAndTheCallerRefreshes() throws Exception {
        open("13800001203");
        pay.findViewById(R.id.member2_btn).performClick();
        Calls.waitFor(() -> text(pay, R.id.pay_title).equals("季卡会员"));

        Calls.paid(order());
        Calls.waitFor(pay::isFinishing);
        assertTrue(config.isVip);
        assertEquals("画画会员", config.memberTitle);
        assertTrue(config.vipExpireAt.endsWith("到期"));

        caller.restart().start().resume();
        assertEquals(1, caller.get().back);
    }

    @Test
    public void thePollingStopsWhileTheScreenIsAwayAndRunsOnceWhenItIsBack() throws Exception {
        // left while the plans are loading
        config.setToken(Calls.login("13800001204"));
        // Opened with no intent and left at once. No status request may follow while it is away.
        Robolectric.buildActivity(MemberPayActivity.class).setup().pause().stop();
        runFor(5);
        assertEquals(0, pulls());

        open("13800001205");
        // a press the parent takes over (a scroll) leaves the button as it was
        View backBtn = pay.findViewById(R.id.backBtn);
        // DOWN then CANCEL: the pressed look must be undone, so alpha returns to 1.
        backBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        backBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, backBtn.getAlpha(), 0);

        // left right after coming back, its status request pending: no request while it is away
        payScreen.pause().stop().restart().start().resume().pause().stop();
        // The count taken once the screen is away; nothing may be added to it.
        long gone = pulls();
        runFor(6);
        assertEquals(gone, pulls());
        // back, away and back again while the first return's request is pending: one polling loop, every 2 s
        payScreen.restart().start().resume().pause().stop().restart().start().resume();
        long back = pulls();
        runFor(7);
        // 7 s at 2 s spacing allows at most 3 requests. A second loop would roughly double that.
        assertTrue(pulls() - back <= 3);
        Calls.paid(order());
        Calls.waitFor(pay::isFinishing);
    }
}

/*
 * Drives PayActivity, the landscape membership screen, against the backend reached through
 * backend.Calls. One test reads the plan cards, changes the selected plan and watches the cards
 * scale, then pays the shown order and expects the screen to finish with config.isVip set. The
 * other points the Nlu singleton at a closed port to check the failure toast, and checks that
 * status polling goes on after a failed request. Both first set config's token and clear its user
 * info, so the tests depend on that shared global state.
 */
package com.bralavan.draw.pay;

import static backend.Calls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.http.Nlu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Calls;

/**
 * The qualifiers give a landscape 1024 x 600 dp configuration, so the card layout is measured at
 * that size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class PayActivityTest {

    @Test
    public void showsThePlansAsCardsAndAPaidOrderMakesTheAppAMember() throws Exception {
        config.setToken(Calls.login("13800001301"));
        config.setUserInfo(null);
        // a voice reply's draw://pay starts this screen (VoiceTest): opened directly, on the landscape screen it is made for
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        RecyclerView cards = pay.findViewById(R.id.memberList);
        ImageView qrcode = pay.findViewById(R.id.vipPayQrcode);
        // Both the three cards and the QR image depend on backend replies. Waiting on both means
        // plans and order have loaded before any text is read.
        Calls.waitFor(() -> cards.getChildCount() == 3 && qrcode.getDrawable() != null);

        assertTrue(text(pay.getWindow().getDecorView(), R.id.payTitleText).matches("画画｜开通画画会员（ID：\\d+）"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.currentPriceTip).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.goBigVipImage).getVisibility());
        // the second plan starts selected
        assertEquals("画画 | 季卡会员", text(pay.getWindow().getDecorView(), R.id.currentVipName));
        assertEquals("49.9", text(pay.getWindow().getDecorView(), R.id.currentVipPrice));
        // Cards that are not selected are drawn at 0.9 scale. The card selected next is checked at
        // 1.0.
        assertEquals(0.9f, cards.getChildAt(0).findViewById(R.id.vipMemberCard).getScaleX(), 0.001);

        View first = cards.getChildAt(0).findViewById(R.id.vipMemberCard);
        assertEquals("月卡会员", text(first, R.id.vipMemberName));
        first.performClick();
        assertEquals("画画 | 月卡会员", text(pay.getWindow().getDecorView(), R.id.currentVipName));
        assertEquals(1f, first.getScaleX(), 0.001);
        // The order number is read after the selection and has its label prefix stripped. It is
        // the order whose payment later makes the screen finish.
        String order = text(pay.getWindow().getDecorView(), R.id.currentVipOrderId).replace("订单号：", "");

        assertFalse(pay.isFinishing());
        // The screen learns of the payment only through its own status requests, so the test waits
        // for it to finish instead of asserting at once.
        Calls.paid(Integer.parseInt(order));
        Calls.waitFor(pay::isFinishing);
        assertTrue(config.isVip);
    }

    @Test
    public void aLostConnectionIsToldAndThePollingOutlastsIt() throws Exception {
        config.setToken(Calls.login("13800001302"));
        config.setUserInfo(null);
        String nlu = "https://draw-api.example/api/skills/tmall/fingerGraffiti";
        // the connection is down (nothing listens at the app's endpoint)
        Nlu.getInstance().setEndpoint("https://127.0.0.1:1/nlu");
        Robolectric.buildActivity(PayActivity.class).setup();
        Calls.waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        Nlu.getInstance().setEndpoint(nlu);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        Calls.waitFor(() -> text(pay.getWindow().getDecorView(), R.id.currentVipOrderId).startsWith("订单号："));
        String order = text(pay.getWindow().getDecorView(), R.id.currentVipOrderId).replace("订单号：", "");
        // a status request fails while the connection is down, and it comes back
        Nlu.getInstance().setEndpoint("https://127.0.0.1:1/nlu");
        // The count of PullPayStatus log lines is taken first. A larger count later proves a
        // status request was attempted while the endpoint was down.
        long sent = ShadowLog.getLogsForTag("request params").stream().filter(l -> l.msg.equals("click: PullPayStatus")).count();
        Calls.waitFor(() -> ShadowLog.getLogsForTag("request params").stream().filter(l -> l.msg.equals("click: PullPayStatus")).count() > sent);
        // The endpoint is restored before paying. The screen then finishes only if its polling
        // survived the failed request.
        Nlu.getInstance().setEndpoint(nlu);
        Calls.paid(Integer.parseInt(order));
        Calls.waitFor(pay::isFinishing);
    }
}

/*
 * Opens the big-membership screen signed in and checks what it builds from the backend: the plans,
 * the three bundled apps with their see buttons, the customer-service box and the pay code. The
 * last step marks the screen's shown order paid, and the screen finishes with config.isVip set.
 */
package com.bralavan.draw.bigMember;

import static backend.Calls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Calls;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class BigMemberActivityTest {

    /** The "see" button of the skills list's row i. */
    private static View see(LinearLayout skills, int i) {
        // The see button is taken as the last child of the row.
        ViewGroup row = (ViewGroup) skills.getChildAt(i);
        return row.getChildAt(row.getChildCount() - 1);
    }

    @Test
    public void showsTheBundlePlansAndAppsAndAPaidOrderMakesTheAppAMember() throws Exception {
        config.setToken(Calls.login("13800001401"));
        config.setUserInfo(null);
        // a voice reply's draw://bigmember starts this screen (VoiceTest): opened directly
        BigMemberActivity screen = Robolectric.buildActivity(BigMemberActivity.class).setup().get();
        LinearLayout skills = screen.findViewById(R.id.skill_list);
        ImageView code = screen.findViewById(R.id.pay_code);
        // Waits until the three app rows and the pay-code image are both there.
        Calls.waitFor(() -> skills.getChildCount() == 3 && code.getDrawable() != null);

        assertEquals("大会员年卡", text(screen, R.id.member1_name));
        assertEquals("¥298", text(screen, R.id.member1_price));
        assertEquals("原价：¥598", text(screen, R.id.member1_original_price));
        assertEquals("大会员年卡", text(screen, R.id.pay_name));
        assertEquals("一次开通，3个应用都是会员", text(screen, R.id.vip_text));
        assertEquals(3, ((RelativeLayout) screen.findViewById(R.id.skills_logo)).getChildCount());

        // Choosing the second plan updates the pay name and price.
        screen.findViewById(R.id.member2_btn).performClick();
        Calls.waitFor(() -> text(screen, R.id.pay_name).equals("大会员季卡"));
        assertEquals("¥99", text(screen, R.id.pay_price));
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        // The arrow's top margin scales 252 from a 1024-wide design to the screen width,
        // multiplied before dividing; a 2048-pixel-wide screen gives 504.
        assertEquals(252 * width / 1024, ((RelativeLayout.LayoutParams) screen.findViewById(R.id.leftArrow).getLayoutParams()).topMargin);

        screen.findViewById(R.id.kefu_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kefuBox).getVisibility());
        screen.findViewById(R.id.closeBtn).performClick();
        // closeBtn hides kefuBox as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.kefuBox).getVisibility());

        // this app itself: nothing to open; an app not installed: the Genie market; an installed one: its deeplink
        see(skills, 0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        see(skills, 1).performClick();
        assertEquals("market://com.alibaba.ailabs.geniemarket/details?id=com.bralavan.literacy",
                shadowOf(screen).getNextStartedActivity().getDataString());
        // Installing a package of that name in the shadow package manager is what makes the third
        // app count as installed.
        PackageInfo story = new PackageInfo();
        story.packageName = "com.bralavan.story";
        shadowOf(screen.getPackageManager()).installPackage(story);
        see(skills, 2).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("story://com.bralavan.story/home", open.getDataString());

        // The order number is the pay_order text without its 订单号： prefix. Calls.paid marks that
        // order paid, after which the screen finishes and config.isVip is true.
        String order = text(screen, R.id.pay_order).replace("订单号：", "");
        Calls.paid(Integer.parseInt(order));
        Calls.waitFor(screen::isFinishing);
        assertTrue(config.isVip);
    }
}

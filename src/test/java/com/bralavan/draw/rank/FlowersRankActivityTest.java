/*
 * Tests the flowers ranking screen against the backend. Members and paintings are created through
 * Calls, and flowers are given before the screen opens. The tests check today's and the total
 * ranking, the highlight on the user's own row, and the admire and envy counters. They also check
 * that a lost ranking is reported and reloads on the next tap, and that a late answer for a tab no
 * longer chosen does not replace the rows shown. admireAndEnvy is public so the planet's expert
 * ranking test can reuse it on the same kind of rows.
 */
package com.bralavan.draw.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.draw.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import backend.Backend;
import backend.Calls;

/** The flowers ranking as the drawing square's flowers_rank_btn opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowersRankActivityTest {

    /**
     * Reads a row cell by its child index, which fails if that child is not a TextView.
     */
    static String text(ViewGroup row, int child) {
        return ((TextView) row.getChildAt(child)).getText().toString();
    }

    /**
     * Three quick taps on another painter's admire give one Admire of three once the second has passed, a tap on envy
     * one Envy; one's own row refuses both (the flowers ranking and the planet's experts build the same rows).
     */
    public static void admireAndEnvy(ViewGroup other, ViewGroup me) {
        // In these rows, child 4 is the admire counter and child 5 is the envy counter.
        TextView admire = (TextView) other.getChildAt(4), envy = (TextView) other.getChildAt(5);
        for (int i = 0; i < 3; i++) admire.performClick();
        // After 900 ms of main-looper time the count still reads 0, because the taps are sent only
        // once the second has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("0", admire.getText().toString());
        Calls.waitFor(() -> admire.getText().toString().equals("3"));
        envy.performClick();
        Calls.waitFor(() -> envy.getText().toString().equals("1"));
        me.getChildAt(4).performClick();
        assertEquals("不能羡慕自己哦～", ShadowToast.getTextOfLatestToast());
        me.getChildAt(5).performClick();
        assertEquals("不能嫉妒自己哦～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePaintersRankByFlowersTodayAndInAllAndAdmireAndEnvyGoOnceASecondToOthersOnly() throws Exception {
        // The painter enters one red painting, and the fan gives it 2 flowers.
        int painting = Calls.enter(Calls.member("13800001911", false, "花榜画家"), Color.RED);
        String fan = Calls.member("13800001912", false, "花榜粉丝");
        Calls.enter(fan, Color.BLUE);
        Calls.click(Calls.ENDPOINT, fan, "SendFlower", new JSONObject().put("id", painting).put("num", 2));

        FlowersRankActivity screen = Robolectric.buildActivity(FlowersRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlowersRankActivity.class)).setup().get();
        ViewGroup top = screen.findViewById(R.id.top100_list), mine = screen.findViewById(R.id.my_rank_list);
        // The painter's row is in the top list, and the fan's own row is in the my-rank list.
        Calls.waitFor(() -> Calls.row(top, "花榜画家") != null && Calls.row(mine, "花榜粉丝") != null);
        ViewGroup painter = Calls.row(top, "花榜画家"), me = Calls.row(mine, "花榜粉丝");
        assertEquals("2", Calls.count(painter));
        assertEquals("作品 1", text(painter, 3));
        // The user's own row is marked with this background colour.
        assertEquals(Color.parseColor("#FFF7D2"), ((ColorDrawable) me.getBackground()).getColor());

        admireAndEnvy(painter, me);

        // the total ranking keeps what was given
        TextView total = screen.findViewById(R.id.total_tab);
        total.performClick();
        // The same name also appears in today's list, so a different row object is needed to prove
        // the total list was rebuilt.
        Calls.waitFor(() -> Calls.row(top, "花榜画家") != null && Calls.row(top, "花榜画家") != painter);
        // The chosen tab's text takes this colour.
        assertEquals(Color.parseColor("#B65E1F"), total.getCurrentTextColor());
        // The 3 admires, 1 envy and 2 flowers given today carry over into the total ranking.
        assertEquals("3", text(Calls.row(top, "花榜画家"), 4));
        assertEquals("1", text(Calls.row(top, "花榜画家"), 5));
        assertEquals("2", Calls.count(Calls.row(top, "花榜画家")));
    }

    @Test
    public void aLostRankingIsToldAndLoadsOnTheNextTapAndOneAnsweringLateLeavesTheChosenTab() throws Exception {
        Calls.enter(Calls.member("13800001913", false, "花榜迟到"), Color.RED);
        // The network modes below are set on this member's token.
        String token = Calls.member("13800001914", false);
        FlowersRankActivity screen = Robolectric.buildActivity(FlowersRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlowersRankActivity.class)).setup().get();
        ViewGroup top = screen.findViewById(R.id.top100_list);
        TextView today = screen.findViewById(R.id.today_tab), total = screen.findViewById(R.id.total_tab);
        Calls.waitFor(() -> Calls.row(top, "花榜迟到") != null);

        Calls.network(token, "drop");
        total.performClick();
        // A dropped request is reported with the network failure toast.
        Calls.waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Pending UI work is flushed so the row captured next is the settled one.
        shadowOf(Looper.getMainLooper()).idle();
        Calls.network(token, "");
        ViewGroup before = Calls.row(top, "花榜迟到");
        total.performClick();
        // The next tap loads again, which shows up as a new row object for the same painter.
        Calls.waitFor(() -> Calls.row(top, "花榜迟到") != null && Calls.row(top, "花榜迟到") != before);

        // today's ranking answers late, after the total one is chosen again
        List<String> out = Backend.start();
        Calls.network(token, "slow");
        today.performClick();
        Calls.waitFor(() -> List.copyOf(out).stream().anyMatch(line -> line.startsWith("backend: answering late")));
        Calls.network(token, "");
        ViewGroup late = Calls.row(top, "花榜迟到");
        total.performClick();
        Calls.waitFor(() -> Calls.row(top, "花榜迟到") != null && Calls.row(top, "花榜迟到") != late);
        ViewGroup shown = Calls.row(top, "花榜迟到");
        // About three seconds pass, both on the main looper and in real time, so the late answer
        // for today has time to arrive.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(100_000_000);
        }
        // The very same row object is still shown, so the late answer for today did not replace
        // the total ranking.
        assertSame(shown, Calls.row(top, "花榜迟到"));
    }
}

/*
 * Checks the works list screen at a fixed 1280x800 dp size. Type 1 lists everyone's works nine to
 * a page, newest first; type 2 lists only the works of the token set in config, and shows a button
 * back to drawing when there are none. The second test checks that heart taps on others' works are
 * gathered and sent after a pause, each to its own work, and that a tap on one's own is refused.
 * Works are published through Calls before the token is set, so the screen loads them as that
 * member. The helpers reach into list_box, whose children are CardViews wrapping a container of
 * parts, and tell works apart by the colour at a picture's centre.
 */
package com.bralavan.draw.guka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Calls;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class GukaListActivityTest {

    static void publish(String token, int colour) throws Exception {
        // The one-colour PNG is uploaded first; its upload result is what gets published. Status 0
        // is required.
        assertEquals(0, Calls.post(token, "guka/publish", new JSONObject().put("image", Calls.upload(token, Calls.png(colour)))).getInt("status"));
    }

    static ViewGroup card(ViewGroup box, int i) {
        // Each child of the box is a card whose first child holds the parts.
        return (ViewGroup) ((ViewGroup) box.getChildAt(i)).getChildAt(0);
    }

    /** A card's parts: 0 picture, 3 heart, 4 likes. */
    static View part(ViewGroup box, int i, int part) {
        return card(box, i).getChildAt(part);
    }

    static boolean shown(ViewGroup box, int cards) {
        for (int i = 0; i < cards; i++) {
            // Any child that is not a CardView, such as the pager, or a picture still without a
            // drawable makes the check false, so waits hold until every wanted card is drawn.
            if (!(box.getChildAt(i) instanceof androidx.cardview.widget.CardView) || ((ImageView) part(box, i, 0)).getDrawable() == null) return false;
        }
        return true;
    }

    static GukaListActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GukaListActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(GukaListActivity.class, intent).setup().get();
    }

    @Test
    public void everyonesWorksPageByNineNewestFirstAndMyWorksShowOnlyMine() throws Exception {
        String me = Calls.login("13800000411"), other = Calls.login("13800000412");
        // Ten works by the other member plus one of mine make eleven: nine on page one and two on
        // page two.
        int[] theirs = {Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.GRAY, Color.DKGRAY, Color.LTGRAY, 0xFF884400};
        for (int c : theirs) publish(other, c);
        publish(me, Color.BLACK);
        config.setToken(me);

        GukaListActivity all = open(1);
        ViewGroup box = all.findViewById(R.id.list_box);
        Calls.waitFor(() -> shown(box, 9));
        assertEquals(Color.BLACK, Calls.centre(part(box, 0, 0)));
        // Positions 1 to 8 run theirs[9] down to theirs[2]; for example, i = 1 gives theirs[9],
        // 0xFF884400.
        for (int i = 1; i < 9; i++) assertEquals(theirs[10 - i], Calls.centre(part(box, i, 0)));
        ViewGroup pager = (ViewGroup) box.getChildAt(9);
        // The tenth child is the pager; on page one it holds only the next-page button.
        assertEquals(1, pager.getChildCount());
        pager.getChildAt(0).performClick();
        // Page two holds the two oldest, theirs[1] then theirs[0].
        Calls.waitFor(() -> shown(box, 2) && Calls.centre(part(box, 0, 0)) == theirs[1]);
        assertEquals(theirs[0], Calls.centre(part(box, 1, 0)));

        all.findViewById(R.id.btn_my_guka).performClick();
        // Switching to my works leaves one card, the black one, and moves the tab underline.
        Calls.waitFor(() -> box.getChildCount() == 1 && shown(box, 1) && Calls.centre(part(box, 0, 0)) == Color.BLACK);
        assertEquals(View.VISIBLE, all.findViewById(R.id.line2).getVisibility());
        assertEquals(View.INVISIBLE, all.findViewById(R.id.line1).getVisibility());

        // someone with no works yet is sent back to play
        config.setToken(Calls.login("13800000413"));
        // A member with no works gets goDrawBtn instead of cards.
        GukaListActivity none = open(2);
        Calls.waitFor(() -> none.findViewById(R.id.goDrawBtn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void likesAreSentASecondAfterTheLastTapEachToItsOwnWorkAndRefusedOnMine() throws Exception {
        String me = Calls.login("13800000421"), other = Calls.login("13800000422");
        publish(other, Color.RED);
        publish(other, Color.BLUE);
        publish(me, Color.BLACK);
        config.setToken(me);

        GukaListActivity all = open(1);
        ViewGroup box = all.findViewById(R.id.list_box);
        Calls.waitFor(() -> shown(box, 3));
        // Part 4 is each card's likes label. Newest first gives my card, then blue, then red.
        TextView mine = (TextView) part(box, 0, 4), blue = (TextView) part(box, 1, 4), red = (TextView) part(box, 2, 4);
        assertEquals("0", blue.getText().toString());

        // A tap on the heart of my own card only toasts a refusal.
        part(box, 0, 3).performClick();
        assertEquals("不能给自己送爱心哦", ShadowToast.getTextOfLatestToast());

        // The blue heart, blue's likes label and red's label are each tapped once; the label taps
        // count as likes too.
        part(box, 1, 3).performClick();
        blue.performClick();
        red.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // After 900 ms nothing has been sent; later blue has 2 and red 1, so each tap went to its
        // own work.
        assertEquals("0", blue.getText().toString());
        Calls.waitFor(() -> "2".equals(blue.getText().toString()) && "1".equals(red.getText().toString()));
        assertEquals("0", mine.getText().toString());
    }
}

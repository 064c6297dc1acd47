/*
 * Runs the sticker-board screen end to end at a fixed screen size. Stickers are dragged onto or
 * off the board, the sticker set and the board are changed, and finishing renders a picture.
 * Saving then publishes it and opens the member's own list, where both the card and the detail
 * screen show the same picture. The second test opens the finish popup and hands the save button
 * to Calls.savesAgainAfterARefusedUpload, then expects the save-failed toast. The helpers gather
 * the GukaImage stickers among the page's children, check that they have drawables, find a view's
 * on-screen centre, and compare colours within the loss a JPEG round trip brings.
 */
package com.bralavan.draw.guka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Calls;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class GukaPlayActivityTest {

    static List<GukaImage> stickers(ViewGroup page) {
        List<GukaImage> list = new ArrayList<>();
        // Only GukaImage children are kept, in child order; the page holds other views too.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof GukaImage) list.add((GukaImage) page.getChildAt(i));
        }
        return list;
    }

    static boolean loaded(ViewGroup page) {
        List<GukaImage> list = stickers(page);
        // An empty page counts as not loaded, so a wait cannot pass before any sticker set is
        // added.
        return !list.isEmpty() && list.stream().allMatch(s -> s.getDrawable() != null);
    }

    static int[] centreOnScreen(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // A view at (300, 100) on screen sized 400x400 gives (500, 300); odd sizes round down
        // through integer halves.
        return new int[]{loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2};
    }

    /** Equal colours, within what JPEG changes. */
    static void assertNear(int expected, int actual) {
        // d is the largest difference over the red, green and blue channels, with alpha ignored.
        // For example, #ffff0000 against #fff00a05 gives 15, 10 and 5, so d is 15 and passes.
        int d = Math.max(Math.abs(Color.red(expected) - Color.red(actual)), Math.max(
                Math.abs(Color.green(expected) - Color.green(actual)), Math.abs(Color.blue(expected) - Color.blue(actual))));
        assertTrue(String.format("#%08x, not #%08x", actual, expected), d < 24);
    }

    @Test
    public void stickersPlacedOnABoardArePublishedAndShowInMyWorksAndTheDetail() throws Exception {
        config.setToken(Calls.login("13800000401"));
        GukaPlayActivity play = Robolectric.buildActivity(GukaPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GukaPlayActivity.class)).setup().get();
        RelativeLayout page = play.findViewById(R.id.page);
        GukaDrawView board = play.findViewById(R.id.right_area), picture = play.findViewById(R.id.draw_image);
        // At least two stickers are needed, one to place and one to drop off the board again.
        Calls.waitFor(() -> loaded(page) && stickers(page).size() >= 2 && board.getBackground() != null);
        // the first-run hint, for three seconds
        View point = play.findViewById(R.id.point_image);
        assertEquals(View.VISIBLE, point.getVisibility());
        // Three seconds of looper time is when the hint is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, point.getVisibility());

        // one sticker onto the board, another onto it and off again
        GukaImage placed = stickers(page).get(0), other = stickers(page).get(1);
        // The placed sticker's centre colour is what the finished picture should show where it was
        // dropped.
        int colour = Calls.centre(placed);
        int[] from = centreOnScreen(placed), onBoard = centreOnScreen(board), from2 = centreOnScreen(other);
        // placed is dropped on the board's centre. other is dropped 150 px right of and below it,
        // then dragged off to (20, 780), so it returns home with no translation left.
        Calls.drag(placed, from[0], from[1], onBoard[0], onBoard[1]);
        Calls.drag(other, from2[0], from2[1], onBoard[0] + 150, onBoard[1] + 150);
        Calls.drag(other, onBoard[0] + 150, onBoard[1] + 150, 20, 780);
        assertTrue(placed.getTranslationX() != 0);
        assertEquals(0f, other.getTranslationX(), 0f);

        // the next sticker set: the placed sticker stays, the others make way
        play.findViewById(R.id.change_btn).performClick();
        // The wait ends when other has been replaced by the new set; the sticker on the board is
        // kept.
        Calls.waitFor(() -> loaded(page) && !stickers(page).contains(other));
        assertTrue(stickers(page).contains(placed));
        assertTrue(stickers(page).size() > 1);

        // another board
        play.findViewById(R.id.change_bg_btn).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.bg_popup).getVisibility());
        LinearLayout boards = play.findViewById(R.id.bg_list);
        // Four boards are offered; the third is chosen, and its centre colour is expected to fill
        // the board.
        assertEquals(4, boards.getChildCount());
        ImageView chosen = (ImageView) boards.getChildAt(2);
        Calls.waitFor(() -> chosen.getWidth() > 0 && chosen.getDrawable() != null);
        int boardColour = Calls.centre(chosen);
        chosen.performClick();
        // the first board is chosen at random and may already be this one: run the click's posted work first
        shadowOf(Looper.getMainLooper()).idle();
        Calls.waitFor(() -> Calls.near(boardColour, Calls.centre(board)));
        // Picking a board also closes the chooser.
        assertEquals(View.GONE, play.findViewById(R.id.bg_popup).getVisibility());

        // finish: the picture is the board with the sticker where it was put
        play.findViewById(R.id.finish_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, play.findViewById(R.id.draw_popup).getVisibility());
        // The drop point as a fraction of the board's size. With the board unmoved and 400 px
        // wide, a drop at its centre gives (0 + 200) / 400 = 0.5.
        float x = (onBoard[0] - centreOnScreen(board)[0] + board.getWidth() / 2f) / board.getWidth();
        float y = (onBoard[1] - centreOnScreen(board)[1] + board.getHeight() / 2f) / board.getHeight();
        assertEquals(colour, Calls.at(picture, x, y));
        // At 15% across and mid-height the board shows through, away from the sticker.
        assertTrue(Calls.near(boardColour, Calls.at(picture, 0.15f, 0.5f)));

        // publish, twice tapped: one work, shown in my works
        play.findViewById(R.id.save_btn).performClick();
        // Two quick taps on save must still give a single work, which the one-card check below
        // confirms.
        play.findViewById(R.id.save_btn).performClick();
        Intent mine = Calls.waitForStarted(play);
        assertEquals(GukaListActivity.class.getName(), mine.getComponent().getClassName());
        // Type 2 is the own-works list.
        assertEquals(2, mine.getIntExtra("type", 0));
        // Publishing clears the placed sticker from the page.
        assertFalse(stickers(page).contains(placed));
        GukaListActivity list = Robolectric.buildActivity(GukaListActivity.class, mine).setup().get();
        RelativeLayout box = list.findViewById(R.id.list_box);
        Calls.waitFor(() -> GukaListActivityTest.shown(box, 1));
        assertEquals(1, box.getChildCount());
        View work = GukaListActivityTest.part(box, 0, 0);
        // The served work is a JPEG, so its colours are compared with assertNear, not equality.
        assertNear(colour, Calls.at(work, x, y));
        assertNear(boardColour, Calls.at(work, 0.15f, 0.5f));

        // its detail
        box.getChildAt(0).performClick();
        Intent detail = Calls.waitForStarted(list);
        GukaDetailActivity shown = Robolectric.buildActivity(GukaDetailActivity.class, detail).setup().get();
        ImageView image = shown.findViewById(R.id.image);
        Calls.waitFor(() -> image.getDrawable() != null);
        assertNear(colour, Calls.at(image, x, y));
        assertNear(boardColour, Calls.at(image, 0.15f, 0.5f));
    }

    @Test
    public void aSaveWithoutAnUploadTokenClosesItsDialogSaysSoAndCanBeTappedAgain() throws Exception {
        config.setToken(Calls.login("13800000402"));
        GukaPlayActivity play = Robolectric.buildActivity(GukaPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GukaPlayActivity.class)).setup().get();
        play.findViewById(R.id.finish_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Calls.savesAgainAfterARefusedUpload works the save button with the upload refused and
        // must return true; the failure toast follows.
        assertTrue(Calls.savesAgainAfterARefusedUpload(play.findViewById(R.id.save_btn)));
        Calls.waitFor(() -> "保存失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}

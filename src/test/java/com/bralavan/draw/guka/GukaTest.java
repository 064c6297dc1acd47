/*
 * Tests GukaImage and GukaDrawView without the app's own Application, on a page holding a 400x400
 * board at (300, 100) and a red sticker laid out at (800, 50). Dragging the sticker into the
 * board's rectangle marks its GukaItem as drawn and fires the finish listener, and
 * GukaDrawView.drawImgs then paints it there. Dragging it out clears the mark, fires cancel, and
 * puts the sticker back at its laid-out place.
 */
package com.bralavan.draw.guka;

import static backend.Calls.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp-mdpi")
public class GukaTest {

    @Test
    public void stickerDroppedOnTheBoardIsDrawnAndPaintedThereElseGoesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout page = new RelativeLayout(activity);
        GukaDrawView board = new GukaDrawView(activity, null);
        RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(400, 400);
        // The board spans x 300 to 700 and y 100 to 500; setRightPosition is given the same
        // rectangle.
        boardParams.setMargins(300, 100, 0, 0);
        board.setLayoutParams(boardParams);
        page.addView(board);
        GukaItem item = new GukaItem("", 100, 100, 50, 50);
        GukaImage sticker = new GukaImage(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
        params.setMargins(800, 50, 0, 0);
        sticker.setLayoutParams(params);
        sticker.setImageDrawable(new ColorDrawable(Color.RED));
        item.setImage(sticker);
        List<String> events = new ArrayList<>();
        sticker.setRightPosition(300, 100, 400, 400, item);
        sticker.setFinishListener(i -> events.add("finish"));
        sticker.setCancelListener(i -> events.add("cancel"));
        page.addView(sticker);
        activity.setContentView(page);
        // Idling runs the layout, so screen positions are real before the drags.
        shadowOf(Looper.getMainLooper()).idle();

        // The drag runs from the sticker's centre (850, 100) to the board's centre (500, 300).
        drag(sticker, 850, 100, 500, 300);
        assertTrue(item.isDraw);
        assertEquals(List.of("finish"), events);
        List<GukaItem> placed = new ArrayList<>(List.of(item));
        // drawImgs takes the board's page offsets, 300 and 100, so page positions map to board
        // pixels.
        board.drawImgs(placed, 300, 100);
        board.setDrawingCacheEnabled(true);
        Bitmap shot = Bitmap.createBitmap(board.getDrawingCache());
        board.setDrawingCacheEnabled(false);
        // At the board's own centre, (200, 200), the sticker is red; (100, 100) is still
        // transparent, so only the sticker's area was painted.
        assertEquals(Color.RED, shot.getPixel(200, 200));
        assertEquals(0, Color.alpha(shot.getPixel(100, 100)));

        // (1000, 600) lies outside the board.
        drag(sticker, 500, 300, 1000, 600);
        assertFalse(item.isDraw);
        assertEquals(List.of("finish", "cancel"), events);
        int[] loc = new int[2];
        sticker.getLocationOnScreen(loc);
        assertEquals(800, loc[0]);
        assertEquals(50, loc[1]);
    }
}

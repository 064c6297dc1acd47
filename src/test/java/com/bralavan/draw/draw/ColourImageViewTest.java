/*
 * Checks that ColourImageView's tap-to-fill paints the touched region of an immutable bitmap
 * without crossing an anti-aliased line. A white 100×50 bitmap is split by a diagonal black line
 * and shown at twice its size in a 200×100 view. A tap on the left half goes through
 * dispatchTouchEvent as a DOWN then an UP. The test then checks every pixel of the bitmap the view
 * ends up showing against the untouched original.
 */
package com.bralavan.draw.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourImageViewTest {

    @Test
    public void fillColoursTheTappedRegionUpToTheAntiAliasedLine() {
        // 白底上一条斜的抗锯齿黑线，分成左右两块；Glide 给的位图是不可修改的
        Bitmap page = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStrokeWidth(3);
        new Canvas(page).drawLine(40, -5, 60, 55, line);
        // createBitmap(Bitmap) gives an immutable bitmap, so the view cannot paint into it in
        // place, and page keeps the unfilled pixels that the right half is compared with.
        page = Bitmap.createBitmap(page);

        ColourImageView view = new ColourImageView(RuntimeEnvironment.getApplication());
        boolean[] filled = {false};
        // The flag shows that the view ran its listener once the fill was done.
        view.setOnTouchListener(() -> filled[0] = true);
        view.setImageBitmap(page);
        view.setNewColor(Color.BLUE);
        // The view is exactly twice the bitmap's size, so view coordinates halve to bitmap
        // coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);

        // 点视图 (20, 50)，即位图左块 (10, 25)
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 50, 0));

        assertTrue(filled[0]);
        Bitmap result = ((BitmapDrawable) view.getDrawable()).getBitmap();
        for (int y = 0; y < 50; y++) {
            // The line runs from (40,-5) to (60,55), so its centre is at x = 40 + 20(y+5)/60; for
            // y = 25 that is 40 + 20·30/60 = 50.
            float lineX = 40 + 20 * (y + 5) / 60f;
            for (int x = 0; x < 100; x++) {
                if (x < lineX) {
                    // 左块填满，连线边上浅灰的抗锯齿像素也填上
                    assertTrue(x + "," + y, Color.red(result.getPixel(x, y)) < 230);
                } else {
                    // Pixels from the line's centre rightward, including its dark core, must be
                    // exactly as before the tap.
                    assertEquals(x + "," + y, page.getPixel(x, y), result.getPixel(x, y));
                }
            }
        }
        // Far from the line, the fill is exactly the chosen colour and not blended with it.
        assertEquals(Color.BLUE, result.getPixel(10, 25));
    }
}

/*
 * Drives a WhiteboardView under Robolectric with native graphics: a TouchView is stacked over the
 * board in a 200 by 200 FrameLayout, gestures go to the touch layer, and the board's bitmap is
 * read back pixel by pixel. The board helper builds the views, sets the white background and
 * records touch-up in a shared flag. The brush helper must set the native paint before each
 * stroke.
 */
package com.bralavan.draw.widget;

import static backend.Calls.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bralavan.draw.ShaderNative;
import com.bralavan.draw.pen.page.BrushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardViewTest {
    /**
     * An array, so the touch-up lambda can set it; JUnit makes a new instance for each test, so it
     * starts false in each.
     */
    private final boolean[] touchUp = {false};

    // 画板和触摸层叠在一起，像 activity_draw 那样；初始化完成时铺白色背景
    private WhiteboardView board(FrameLayout root, TouchView touch) {
        Application app = RuntimeEnvironment.getApplication();
        WhiteboardView board = new WhiteboardView(app);
        root.addView(board, 200, 200);
        root.addView(touch, 200, 200);
        Bitmap white = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // Set before init() so that the white background is painted once initialisation completes.
        board.setInitListener(() -> board.glBackground(white));
        board.init(touch, (hasPen, canRedo) -> { }, BrushManager.INSTANCE.getDefaultBrushInfoConfig());
        board.setTouchUpListener(() -> touchUp[0] = true);
        // Exact 200 by 200 measure and layout give both views real sizes, so swipe coordinates
        // land on the same board pixels that the assertions read.
        root.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 200, 200);
        return board;
    }

    private static void brush(int color, float width, int outType) {
        Bitmap texture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        texture.eraseColor(Color.BLACK);
        // Each channel is scaled to 0..1 and passed alpha first; Color.RED becomes 1, 1, 0, 0.
        ShaderNative.glPaintColor(Color.alpha(color) / 255f, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
        // The tests draw with outType 0 and erase with outType 1, using a black 8 by 8 texture at
        // the given width.
        ShaderNative.glSetPaintTexture(texture, true, width, outType);
    }

    @Test
    public void strokeUndoRedoEraserAndStamp() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        TouchView touch = new TouchView(RuntimeEnvironment.getApplication());
        WhiteboardView board = board(root, touch);
        brush(Color.RED, 20, 0);
        board.setDensity(10);

        // A horizontal stroke along y = 100; the pixel at (100, 30) is 70 px from the line, far
        // beyond half the width of 20, so it stays white.
        swipe(touch, 20, 100, 180, 100);
        assertTrue(touchUp[0]);
        assertEquals(Color.RED, board.getBitmap().getPixel(100, 100));
        assertEquals(Color.WHITE, board.getBitmap().getPixel(100, 30));
        // 截图（view.draw）里也看得到
        Bitmap shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Drawing the view tree into a fresh bitmap checks that the stroke also shows in an
        // ordinary view draw.
        root.draw(new Canvas(shot));
        assertEquals(Color.RED, shot.getPixel(100, 100));

        board.undo();
        assertEquals(Color.WHITE, board.getBitmap().getPixel(100, 100));
        board.redo();
        assertEquals(Color.RED, board.getBitmap().getPixel(100, 100));

        // 橡皮擦掉笔迹，露出背景
        brush(Color.RED, 20, 1);
        // A vertical eraser pass at x = 100 crosses the red line at (100, 100) but misses (50,
        // 100).
        swipe(touch, 100, 20, 100, 180);
        assertEquals(Color.WHITE, board.getBitmap().getPixel(100, 100));
        assertEquals(Color.RED, board.getBitmap().getPixel(50, 100));

        // 图章：点哪儿印在哪儿，撤销后重画时不再出现
        Bitmap stamp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        stamp.eraseColor(Color.BLUE);
        board.setPenImage(stamp);
        board.setPenWidth(30);
        board.setPenHeight(30);
        board.setMode("image");
        // Equal start and end points make a tap, which stamps the image at (50, 150).
        swipe(touch, 50, 150, 50, 150);
        assertEquals(Color.BLUE, board.getBitmap().getPixel(50, 150));
        board.undo();
        assertEquals(Color.WHITE, board.getBitmap().getPixel(50, 150));
        board.redo();
        assertEquals(Color.BLUE, board.getBitmap().getPixel(50, 150));
    }

    @Test
    public void aStrokeWhoseGestureIsCancelledStaysThroughUndoOfTheNextOne() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        TouchView touch = new TouchView(RuntimeEnvironment.getApplication());
        WhiteboardView board = board(root, touch);
        brush(Color.RED, 20, 0);

        // a parent takes the gesture over part-way: the finger's line so far is drawn
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t, so they form one gesture that ends in CANCEL instead
        // of UP.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 180, 100, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, 180, 100, 0));
        assertEquals(Color.RED, board.getBitmap().getPixel(100, 100));
        assertTrue(touchUp[0]);

        // The new stroke covers only x = 100, y 20 to 60; undoing it whitens (100, 40), while the
        // cancelled stroke at (100, 100) stays as its own undo step.
        swipe(touch, 100, 20, 100, 60);
        board.undo();
        assertEquals(Color.WHITE, board.getBitmap().getPixel(100, 40));
        assertEquals(Color.RED, board.getBitmap().getPixel(100, 100));
    }
}

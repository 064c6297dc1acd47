/*
 * Flood-fills the tapped region of a colouring picture. setImageBitmap keeps a mutable ARGB_8888
 * copy, onTouchEvent maps the finger-up point to a pixel of that copy, and fill paints the
 * connected pixels near the tapped colour with newColor before the view redraws. newColor is 0
 * until setNewColor is called, and the listener passed to setOnTouchListener(onTouchUpListener) is
 * told after each fill.
 */
package com.bralavan.draw.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bralavan.draw.widget.onTouchUpListener;

import java.util.ArrayDeque;

/**
 * 涂色：点一下，把点到的区域（与该点颜色相近的连通像素）填成 setNewColor 的颜色。
 * 在可修改的 ARGB 副本上填色，getDrawable() 的 BitmapDrawable 就是填好的图。
 */
public class ColourImageView extends ImageView {
    // 每个通道允许的差值，线条边缘的抗锯齿像素超过它就当作线条
    private static final int TOLERANCE = 48;
    private Bitmap bitmap;
    private int newColor;
    private onTouchUpListener fillListener;

    public ColourImageView(Context context) {
        super(context);
    }

    public ColourImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The copy is mutable so fill can write back with setPixels, and the caller's bitmap is
        // left untouched; a null bitmap throws here.
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(bitmap);
    }

    public void setNewColor(int color) {
        this.newColor = color;
    }

    /** 填色之后调用 */
    public void setOnTouchListener(onTouchUpListener listener) {
        this.fillListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        // Before any image is set, touches fall back to ImageView's own handling.
        if (bitmap == null || drawable == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // 视图坐标 → drawable 坐标 → 位图像素
            float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            inverse.mapPoints(p);
            Rect bounds = drawable.getBounds();
            // Drawable bounds can differ from the bitmap's pixel size, so the point is scaled.
            // With bounds 300 wide and a 600-pixel bitmap, a drawable x of 150 becomes pixel 300.
            int x = (int) (p[0] * bitmap.getWidth() / bounds.width());
            int y = (int) (p[1] * bitmap.getHeight() / bounds.height());
            // Taps outside the picture, such as in letterbox margins, fill nothing and do not
            // notify the listener.
            if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                fill(x, y);
                invalidate();
                if (fillListener != null) {
                    fillListener.onEnd();
                }
            }
        }
        // Returning true for every event, including ACTION_DOWN, keeps the gesture coming so that
        // ACTION_UP arrives.
        return true;
    }

    // 扫描线种子填充
    private void fill(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // If the tapped pixel already has the target colour, nothing is painted.
        if (seed == newColor) {
            return;
        }
        // done marks filled pixels so they are never matched again, even though they now hold
        // newColor. A pixel can be pushed twice, and the check after pop skips the repeat.
        boolean[] done = new boolean[w * h];
        ArrayDeque<Integer> stack = new ArrayDeque<>();
        stack.push(y * w + x);
        while (!stack.isEmpty()) {
            int p = stack.pop();
            if (done[p]) {
                continue;
            }
            // Each popped index grows into the longest matching run in its row, bounded by columns
            // 0 and w-1. For example, with w = 100 and p = 250, the pixel is in row 2 with
            // rowStart 200, so the run stays within 200 to 299.
            int rowStart = p - p % w;
            int l = p;
            int r = p;
            while (l > rowStart && matches(pixels, done, l - 1, seed)) {
                l--;
            }
            while (r < rowStart + w - 1 && matches(pixels, done, r + 1, seed)) {
                r++;
            }
            // Each filled pixel pushes its matching neighbours above and below, which lets the
            // fill reach every 4-connected matching pixel.
            for (int i = l; i <= r; i++) {
                pixels[i] = newColor;
                done[i] = true;
                if (i >= w && matches(pixels, done, i - w, seed)) {
                    stack.push(i - w);
                }
                if (i + w < pixels.length && matches(pixels, done, i + w, seed)) {
                    stack.push(i + w);
                }
            }
        }
        // Writing the array back once at the end updates the bitmap the view displays.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Compares against the seed colour, not the neighbour, allowing up to TOLERANCE difference per
     * channel. For a white seed, 0xFFD0D0D0 differs by 47 and is filled, while 0xFFC0C0C0 differs
     * by 63 and stops the fill.
     */
    private static boolean matches(int[] pixels, boolean[] done, int i, int seed) {
        int c = pixels[i];
        return !done[i]
                && Math.abs(Color.alpha(c) - Color.alpha(seed)) <= TOLERANCE
                && Math.abs(Color.red(c) - Color.red(seed)) <= TOLERANCE
                && Math.abs(Color.green(c) - Color.green(seed)) <= TOLERANCE
                && Math.abs(Color.blue(c) - Color.blue(seed)) <= TOLERANCE;
    }
}

/*
 * Lets a puzzle piece be dragged and, on release, compares its center with the center of its
 * correct place, using a tolerance scaled to screen width. Translation is always cleared on
 * release. Within tolerance the piece is moved for good through its layout params, resized to
 * realWidth by realHeight, marked finished and reported once through the listener. setRealSize and
 * setRightPosition must both run before the first release, as the check reads their values.
 */
package com.bralavan.draw.puzzle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

// 可拖动的拼图块：松手时离正确位置足够近就吸附到位(按实际尺寸)并回调一次槽位序号，否则回到槽位
public class DraggableImage extends ImageView {
    private int realWidth, realHeight;
    private int rightX, rightY, tolerance, layoutIndex;
    private OnFinishListener listener;
    private boolean finished = false;
    private float downX, downY;

    public interface OnFinishListener {
        void on(int layoutIndex);
    }

    public DraggableImage(Context context) {
        super(context);
    }

    public void setRealSize(int w, int h) {
        this.realWidth = w;
        this.realHeight = h;
    }

    public void setRightPosition(int x, int y, int screenWidth, int screenHeight, int layoutIndex) {
        this.rightX = x;
        this.rightY = y;
        // Scales 60 pixels from a 1280-wide design; e.g. screenWidth 1920 gives 90, and 720 gives
        // 33 after integer division.
        this.tolerance = 60 * screenWidth / 1280;
        this.layoutIndex = layoutIndex;
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished) {
            // Returning false once snapped lets touches pass to the views underneath.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                bringToFront();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Translation is measured from the touch-down point only, so every drag starts
                // from the piece's laid-out slot.
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int[] loc = new int[2];
                getLocationOnScreen(loc);
                // The piece's center uses its shown size while the target's uses the real size;
                // e.g. piece at 480 and 100 wide, target at 500 and 120 wide: 530 - 560 = -30.
                int dx = loc[0] + getWidth() / 2 - (rightX + realWidth / 2);
                int dy = loc[1] + getHeight() / 2 - (rightY + realHeight / 2);
                setTranslationX(0);
                setTranslationY(0);
                // Both axes must be within tolerance, edges included.
                if (Math.abs(dx) <= tolerance && Math.abs(dy) <= tolerance) {
                    finished = true;
                    int[] parentLoc = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentLoc);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    params.width = realWidth;
                    params.height = realHeight;
                    // Margins are relative to the parent's screen position; e.g. rightX 500 with
                    // the parent at 100 gives a left margin of 400. The parent must supply
                    // MarginLayoutParams, or the cast above throws.
                    params.setMargins(rightX - parentLoc[0], rightY - parentLoc[1], 0, 0);
                    setLayoutParams(params);
                    if (listener != null) listener.on(layoutIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

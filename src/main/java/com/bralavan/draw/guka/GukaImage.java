/*
 * Lets a sticker view be dragged by translation and, on release, checks whether its center lies
 * inside a target rectangle given in screen coordinates. setRightPosition must run before the
 * first release, because the release branch writes item.isDraw. A drop inside sets isDraw true and
 * leaves the sticker where it was dropped. A drop outside sets it false and clears the
 * translation, so the view returns to its laid-out place. The matching listener, if set, then
 * receives the item.
 */
package com.bralavan.draw.guka;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;


// 可拖动的咕卡贴纸：松手时中心落在咕盘区域内算贴上，否则回到原位
public class GukaImage extends ImageView {
    private int rightX, rightY, rightWidth, rightHeight;
    private GukaItem item;
    private OnGukaListener finishListener, cancelListener;
    private float downX, downY, startX, startY;

    public interface OnGukaListener {
        void on(GukaItem item);
    }

    public GukaImage(Context context) {
        super(context);
    }

    public void setRightPosition(int x, int y, int w, int h, GukaItem item) {
        this.rightX = x;
        this.rightY = y;
        this.rightWidth = w;
        this.rightHeight = h;
        this.item = item;
    }

    public void setFinishListener(OnGukaListener listener) {
        this.finishListener = listener;
    }

    public void setCancelListener(OnGukaListener listener) {
        this.cancelListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Saving the current translation lets a later drag continue from where the sticker
                // was left instead of jumping back.
                startX = getTranslationX();
                startY = getTranslationY();
                bringToFront();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view itself moves; e.g. start 30,
                // down at 100 and finger at 150 give translation 30 + 150 - 100 = 80.
                setTranslationX(startX + event.getRawX() - downX);
                setTranslationY(startY + event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int[] loc = new int[2];
                // getLocationOnScreen includes the translation, so the center tested is where the
                // sticker is drawn now.
                getLocationOnScreen(loc);
                int centerX = loc[0] + getWidth() / 2;
                int centerY = loc[1] + getHeight() / 2;
                // Both edges of the rectangle count as inside.
                if (centerX >= rightX && centerX <= rightX + rightWidth && centerY >= rightY && centerY <= rightY + rightHeight) {
                    item.isDraw = true;
                    if (finishListener != null) finishListener.on(item);
                } else {
                    item.isDraw = false;
                    setTranslationX(0);
                    setTranslationY(0);
                    if (cancelListener != null) cancelListener.on(item);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Paints on demand the image views it is given, without owning them as children; drawImgs swaps in
 * the list and origin and triggers a redraw.
 */
package com.bralavan.draw.guka;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// 咕盘：在 onDraw 中按贴纸在屏幕上的位置(减去咕盘原点)画出已贴上的贴纸，截图(drawing cache)时一并带上
public class GukaDrawView extends View {
    private List<GukaItem> items = new ArrayList<>();
    private int originX, originY;

    public GukaDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawImgs(List<GukaItem> items, int originX, int originY) {
        // The list is kept as given, not copied, so changes to it show on the next redraw.
        this.items = items;
        this.originX = originX;
        this.originY = originY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] loc = new int[2];
        for (GukaItem item : items) {
            item.image.getLocationOnScreen(loc);
            canvas.save();
            // For example, a sticker at screen position (500, 300) with origin (100, 50) is drawn
            // at (400, 250) in this view.
            canvas.translate(loc[0] - originX, loc[1] - originY);
            item.image.draw(canvas);
            canvas.restore();
        }
    }
}

/*
 * Shared instance that builds default brush settings (black, width 15, outType 0); each call
 * returns a new config, so callers can change theirs independently.
 */
package com.bralavan.draw.pen.page;

import android.graphics.Color;

import com.bralavan.draw.R;

public class BrushManager {
    public static final BrushManager INSTANCE = new BrushManager();

    public BrushInfoConfig getDefaultBrushInfoConfig() {
        return new BrushInfoConfig(new BrushRes("1", R.drawable.brush_paint_normal_128, true), Color.BLACK, 15f, 0);
    }
}

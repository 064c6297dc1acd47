/*
 * Plain View with no drawing or touch logic of its own; the second constructor lets it be created
 * from a layout file.
 */
package com.bralavan.draw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画板上方接收手指的透明层，WhiteboardTextureView.init 时接管它的触摸事件
 */
public class TouchView extends View {
    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

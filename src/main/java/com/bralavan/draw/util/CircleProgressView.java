/*
 * Plain View with no drawing code of its own; the constructor taking AttributeSet lets layout
 * inflation create it.
 */
package com.bralavan.draw.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度（AiDrawActivity 只声明了该类型的字段）
 */
public class CircleProgressView extends View {
    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

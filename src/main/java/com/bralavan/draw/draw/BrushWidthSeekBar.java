/*
 * Draws a horizontal slider for brush width: a rounded background bar, a progress fill inset
 * inside it, and a shadowed circular thumb, with progress on a 0 to 100 scale. onMeasure derives
 * all geometry from the measured size, so it must run before drawing gives correct positions.
 * onDraw paints background, fill, then thumb, so each layer covers the one before. Touch events
 * turn the finger's x into progress and report drag start, each move and the end to the listener,
 * while setProgress moves the thumb from code.
 */
package com.bralavan.draw.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BrushWidthSeekBar extends View {
    private int progressColor; // 进度颜色
    private int bgColor;
    private int thumbColor;
    private float progress; // 当前进度
    private final Paint paintPb = new Paint(); // 画笔
    private float shadowWidth;

    /**
     * 背景与进度共用的矩形
     */
    private final RectF rectBlackBg = new RectF();

    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;

    /**
     * 圆形滑块
     */
    private final Paint thumbPaint = new Paint();
    private float mRadius;
    /**
     * Thumb centre in pixels, taken as progress/100 of sWidth; it stays 0 until onMeasure has run,
     * because sWidth starts at 0.
     */
    private float x;
    private float y;
    private float sLeft, sTop, sBottom, sRight;
    private float sWidth, sHeight;

    protected OnStateChangeListener onStateChangeListener;
    public BrushWidthSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressColor = Color.parseColor("#000000");
        bgColor = Color.parseColor("#A5702D");
        thumbColor = Color.WHITE;
        progress = 0f;
        init();
    }

    public BrushWidthSeekBar(Context context) {
        this(context, null);
        init();
    }

    private void init() {

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        int mHeight = getMeasuredHeight();
        int mWidth = getMeasuredWidth();
        shadowWidth = 2f;
        // With a 40 px tall view the radius is 19, leaving 1 px for the shadow on each side, so
        // the thumb fills the height.
        mRadius = (mHeight - shadowWidth) / 2;//设置滑块的半径
        sLeft = 0f;
        sRight = mWidth;
        float marginHeightRate = 0.3f;//矩形上下边距占控件高度的比例
        // For a 40 px height the bar spans y 12 to 28, so the 38 px thumb is much taller than the
        // bar.
        sTop = mHeight * marginHeightRate; //设置圆角矩形起点的y坐标
        sBottom = mHeight * (1 - marginHeightRate); //终点Y坐标
        sWidth = sRight - sLeft;
        sHeight = sBottom - sTop;
        y = mHeight / 2f;
        // Recomputed here so a progress set before layout is placed once the width is known.
        x = (progress * 0.01f) * sWidth;

        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);//设置填实
        thumbPaint.setColor(thumbColor);
        thumbPaint.setShadowLayer(shadowWidth, 0, 0, Color.GRAY);

        paintPb.setAntiAlias(true);//设置抗锯齿
        paintPb.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);//绘制背景
        drawProgress(canvas); //绘制进度
        drawCircle(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // Keeps the whole thumb inside the view: with width 200 and radius 19, x stays between 19
        // and 181 even at progress 0 or 100.
        x = Math.max(x, mRadius);
        x = Math.min(x, sWidth - mRadius);
        // The 3 px inset on left, top and bottom leaves the background showing as a rim; the right
        // edge follows the thumb centre, so the thumb hides the end of the fill.
        rectBlackBg.set(sLeft + 3, sTop + 3, sLeft + x, sBottom - 3);
        paintPb.setColor(progressColor);
        canvas.drawRoundRect(rectBlackBg, sWidth / 2, sWidth / 2, paintPb); // 绘制进度
    }

    private void drawBackground(Canvas canvas) {
        rectBlackBg.set(sLeft, sTop, sRight, sBottom);
        paintPb.setColor(bgColor);//设置背景颜色
        canvas.drawRoundRect(rectBlackBg, sWidth / 2, sWidth / 2, paintPb);
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(x, y, mRadius, thumbPaint);
    }

    float indicatorOffset = 0f;
    // 手指按住拖动中：拖动时的 setProgress 不算触摸结束
    private boolean tracking;

    /**
     * 触摸事件触发seekbar滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getX();
        // A finger at x 250 on a 200 px bar gives 125, clamped to 100; a finger left of the view
        // gives a negative value, clamped to 0.
        progress = (x / sWidth) * 100f;
        if (progress < MIN_VALUE) {
            progress = MIN_VALUE;
        } else if (progress > MAX_VALUE) {
            progress = MAX_VALUE;
        }

        // At progress 50 on a 200 px bar with radius 19 this is 100 minus 28.5 = 71.5, then kept
        // between 0 and 162, the width minus the thumb diameter.
        indicatorOffset = (sWidth / 100.0f) * progress - (mRadius * 1.5f);
        indicatorOffset = indicatorOffset < 0.0f ? 0.0f : Math.min(indicatorOffset, sWidth - mRadius * 2);

        // 处理回调
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (onStateChangeListener != null) {
                    onStateChangeListener.onStartTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (onStateChangeListener != null) {
                    onStateChangeListener.onStateChangeListener(this, progress, indicatorOffset);
                }
                // Runs while tracking is true, so setProgress sends no stop callback; it also
                // rebuilds x from the clamped progress in place of the raw finger x.
                setProgress(progress);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;
                if (onStateChangeListener != null) {
                    onStateChangeListener.onStopTrackingTouch(this, progress);
                }
                break;
        }

        // Consuming every event, DOWN included, is what makes Android deliver the MOVE and UP
        // events that follow.
        return true;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        //滑动监听
        void onStateChangeListener(View view, float value, float indicatorOffset);

        //触摸开始
        void onStartTouch(View view);

        //触摸结束
        void onStopTrackingTouch(View view, float value);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        x = (progress * 0.01f) * sWidth;
        // Only changes made outside a drag report a stop, so a drag reports its stop once, on
        // ACTION_UP.
        if (onStateChangeListener != null && !tracking) {
            onStateChangeListener.onStopTrackingTouch(this, progress);
        }
        invalidate();
    }

    public void setProgressColor(String progressColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
        // old colour then stays.
        this.progressColor = Color.parseColor(progressColor);
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }
}

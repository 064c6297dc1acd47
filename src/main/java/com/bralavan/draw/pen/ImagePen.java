/*
 * Holds a bitmap with its width, height, position and brush config so that an image can be handled
 * through the IPen interface like any other pen. The bitmap, size and config come only from the
 * public setters. Reset, stroke drawing, touch-down and touch-move do nothing, and getDrawPoints
 * and copy return null.
 */
package com.bralavan.draw.pen;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.bralavan.draw.pen.page.BrushInfoConfig;

import java.util.ArrayList;

public class ImagePen implements IPen {

    private Bitmap image;

    private int width;
    private int height;
    /**
     * Created once here and updated in place by setPosition, so a caller's PointF is not kept.
     */
    private PointF position = new PointF();
    private BrushInfoConfig mCurrBrushConfig;

    @Override
    public void reset() {

    }

    @Override
    public String getType() {
        return "image";
    }

    @Override
    public void drawPoints(float[] pointArr, float thickness) {

    }

    @Override
    public BrushInfoConfig getConfig() {
        return this.mCurrBrushConfig;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Bitmap getBitmap() {
        return this.image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public ArrayList<Float> getDrawPoints() {
        return null;
    }

    @Override
    public PointF getPosition() {
        return position;
    }

    @Override
    public void setPosition(PointF pointF) {
        // Copies the coordinates into the existing object instead of storing the caller's
        // instance.
        this.position.set(pointF.x, pointF.y);
    }

    public void setConfig(BrushInfoConfig brushInfoConfig) {
        this.mCurrBrushConfig = brushInfoConfig;
    }

    @Override
    public IPen copy(BrushInfoConfig brushInfoConfig) {
        return null;
    }

    @Override
    public void downEvent(View v, PointF fp, MotionEvent event) {

    }

    @Override
    public void moveEvent(View v, PointF fp, MotionEvent event) {

    }

    @Override
    public void upEvent(View v, PointF fp, MotionEvent event) {
        // Replaces the position object with the event's point itself, so later setPosition calls
        // write into that same point.
        this.position = fp;
    }
}

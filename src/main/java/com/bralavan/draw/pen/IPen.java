package com.bralavan.draw.pen;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.bralavan.draw.pen.page.BrushInfoConfig;

import java.util.ArrayList;

/**
 * A pen receives one touch gesture through downEvent, moveEvent and upEvent, each with the view, a
 * point and the MotionEvent; copy builds another pen from a BrushInfoConfig.
 */
public interface IPen {
    void reset();

    String getType();

    void drawPoints(float[] pointArr, float thickness);

    BrushInfoConfig getConfig();

    int getWidth();

    int getHeight();

    Bitmap getBitmap();

    ArrayList<Float> getDrawPoints();

    PointF getPosition();

    void setPosition(PointF pointF);

    IPen copy(BrushInfoConfig brushInfoConfig);

    void downEvent(View v, PointF fp, MotionEvent event);

    void moveEvent(View v, PointF fp, MotionEvent event);

    void upEvent(View v, PointF fp, MotionEvent event);
}

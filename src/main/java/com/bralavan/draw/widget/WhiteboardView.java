/*
 * Stamps a bitmap onto the texture whiteboard at a touched point. drawImage converts the view
 * position to a -1 to 1 range with vertexWithPoint and draws penImage there through glDrawImage.
 * It then records an ImagePen carrying the same point, size, image and brush config through
 * pushPen. onCanvasInit sets the mode to "texture" after the parent's initialization.
 */
package com.bralavan.draw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bralavan.draw.pen.ImagePen;

public class WhiteboardView extends WhiteboardTextureView {
    private static final String TAG = "WhiteboardView";
    private String mode;
    private Bitmap penImage;

    private int penWidth = 0;
    private int penHeight = 0;

    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCanvasInit() {
        super.onCanvasInit();
        this.mode = "texture";
    }

    @Override
    public void drawImage(View v, PointF point) {
        try {
            // Width and height start at 0, so nothing is drawn or recorded until both setters have
            // been given positive values.
            if (getPenWidth() <= 0 || getPenHeight() <= 0) {
                return;
            }
            float[] vertex = vertexWithPoint(point.x, point.y, v.getWidth(), v.getHeight());

            glDrawImage(vertex[0], vertex[1], getPenWidth(), getPenHeight(), penImage);
            // The recorded point holds the normalized coordinates, not view pixels.
            PointF lastPoint = new PointF();
            lastPoint.x = vertex[0];
            lastPoint.y = vertex[1];

            ImagePen imagePen = new ImagePen();

            imagePen.setConfig(getBrushInfoConfig());
            imagePen.upEvent(v, lastPoint, null);
            imagePen.setWidth(getPenWidth());
            imagePen.setHeight(getPenHeight());
            imagePen.setImage(penImage);

            // If any earlier step throws, the catch below logs it and no pen is pushed.
            pushPen(imagePen);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    @Override
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Bitmap getPenImage() {
        return penImage;
    }

    public void setPenImage(Bitmap penImage) {
        this.penImage = penImage;
    }

    public int getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    public int getPenHeight() {
        return penHeight;
    }

    public void setPenHeight(int penHeight) {
        this.penHeight = penHeight;
    }

    /**
     * Maps a view position to the range -1 to 1 on each axis without flipping y; for x 270 in
     * width 1080, 270/1080*2-1 gives -0.5, and y 0 gives -1.
     */
    public float[] vertexWithPoint(float x, float y, int width, int height) {
        float[] vertex = new float[2];
        vertex[0] = (x / width) * 2 - 1;
        vertex[1] = (y / height) * 2 - 1;
        return vertex;
    }

}

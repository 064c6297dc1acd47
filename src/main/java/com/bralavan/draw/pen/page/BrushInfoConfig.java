/*
 * Mutable bundle of one brush's settings: texture resource, color as an ARGB int, stroke width and
 * outType, all set at construction and changeable through setters.
 */
package com.bralavan.draw.pen.page;

public class BrushInfoConfig {
    private BrushRes res;
    private int currColorInt;
    private float brushWidth;
    private int outType;

    public BrushInfoConfig(BrushRes res, int currColorInt, float brushWidth, int outType) {
        this.res = res;
        this.currColorInt = currColorInt;
        this.brushWidth = brushWidth;
        this.outType = outType;
    }

    public void setRes(BrushRes res) {
        this.res = res;
    }

    public void setCurrColorInt(int currColorInt) {
        this.currColorInt = currColorInt;
    }

    public void setBrushWidth(float brushWidth) {
        this.brushWidth = brushWidth;
    }

    public void setOutType(int outType) {
        this.outType = outType;
    }
}

/*
 * Immutable brush texture description: an id string, a drawable resource id and an isRotate flag.
 */
package com.bralavan.draw.pen.page;

public class BrushRes {
    private final String id;
    private final int resBrush;
    private final boolean isRotate;

    public BrushRes(String id, int resBrush, boolean isRotate) {
        this.id = id;
        this.resBrush = resBrush;
        this.isRotate = isRotate;
    }
}

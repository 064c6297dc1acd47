/*
 * Holds two ids, a colour flag and a density, each stored unchanged by the single constructor.
 */
package com.bralavan.draw.draw;

public class DrawBrush {
    int showId;
    int drawId;
    boolean isColour;
    int density;

    public DrawBrush(int showId, int drawId, boolean colour, int density){
        this.showId = showId;
        this.drawId = drawId;
        // The colour argument is kept in isColour.
        this.isColour = colour;
        this.density = density;
    }
}

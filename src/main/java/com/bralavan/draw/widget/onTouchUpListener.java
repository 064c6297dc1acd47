/*
 * Declares a single no-argument callback, onEnd, for implementers to supply.
 */
package com.bralavan.draw.widget;

public interface onTouchUpListener {
    void onEnd();
}

/*
 * A completion callback; SystemTTS calls it when speech finishes or is stopped.
 */
package com.bralavan.draw.media;

public interface onTtsListener {
    void onEnd();
}

/*
 * A callback with no arguments, signalling that a token request has settled.
 */
package com.bralavan.draw.media;

public interface TTSTokenListener {
    public void onTokenSettle();
}

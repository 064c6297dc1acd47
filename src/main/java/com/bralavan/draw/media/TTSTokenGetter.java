/*
 * Fetches a token and reports the result through a TTSTokenListener callback.
 */
package com.bralavan.draw.media;

public interface TTSTokenGetter {
    void getToken(TTSTokenListener tokenListener);
}

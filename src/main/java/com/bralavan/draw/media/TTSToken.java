/*
 * Pairs a token value with an expiry time in epoch seconds; it is expired only once that second
 * has passed.
 */
package com.bralavan.draw.media;

import java.time.Instant;

public class TTSToken {
    String value;
    long expiredAt;

    public TTSToken(String value, long expiredAt) {
        this.value = value;
        this.expiredAt = expiredAt;
    }

    public boolean isExpired() {
        return expiredAt < Instant.now().getEpochSecond();
    }
}

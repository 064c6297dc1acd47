/*
 * Describes one playback item: type pairs with TEXT or AUDIO, and both fields start empty.
 */
package com.bralavan.draw.media;

public class TtsModel {
    public static final String TEXT = "text";
    public static final String AUDIO = "url";

    public String type;
    public String value;

    public TtsModel() {
        type = "";
        value = "";
    }
}

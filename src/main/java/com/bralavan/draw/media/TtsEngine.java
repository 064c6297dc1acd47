/*
 * A playback engine contract covering playback with an end callback, stopping, release, and an
 * attached AsrClient whose microphone it opens.
 */
package com.bralavan.draw.media;

import android.content.Context;

public interface TtsEngine {
    void playTTS(Context context, TtsModel model, onTtsListener listener);
    void stopTTS(Context context);
    void setAsrClient(AsrClient client);
    AsrClient getAsrClient();
    void openMic(Context context);
    void release(Context context);
}

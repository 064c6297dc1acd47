/*
 * Adapts SpeechRecognizer to AsrClient; initAsr must be called first, since openMic and reset do
 * nothing while recognizer is null.
 */
package com.bralavan.draw.media;

import android.content.Context;
import android.util.Log;

import asr.SpeechRecognizer;

/**
 * 阿里云一句话识别
 */
public class AliyunAsrClient implements AsrClient {
    private static final String TAG = "AliyunAsrClient";
    private SpeechRecognizer recognizer;
    private Listener listener;

    public void initAsr(Context context) {
        recognizer = new SpeechRecognizer(context);
        recognizer.setCallback(text -> {
            Log.d(TAG, "asr result: " + text);
            // Copying the field into a local means a setListener call between the null check and
            // the call cannot make the call hit null.
            Listener l = listener;
            if (l != null) {
                // A null result is turned into "" to keep the Listener contract.
                l.onResult(text == null ? "" : text);
            }
        });
    }

    @Override
    public void openMic() {
        if (recognizer != null) {
            recognizer.start();
        }
    }

    @Override
    public void reset() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

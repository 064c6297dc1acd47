/*
 * Process-wide singleton TtsEngine that speaks through TTS.speak and hands microphone work to
 * whichever AsrClient was set; with no client, openMic and release do nothing.
 */
package com.bralavan.draw.media;

import android.content.Context;

/**
 * 默认的 TTS 引擎：文本用 TTS 中预录的音频播放（没有对应音频的文本不出声），开麦交给语音识别客户端
 */
public class DefaultTTS implements TtsEngine {
    private static DefaultTTS instance;
    private AsrClient asrClient;

    public static synchronized DefaultTTS getInstance(Context context) {
        // getInstance is synchronized so two threads can't each create an instance.
        if (instance == null) {
            instance = new DefaultTTS();
        }
        return instance;
    }

    @Override
    public void playTTS(Context context, TtsModel model, onTtsListener listener) {
        TTS.speak(context, model.value);
        if (listener != null) {
            // onEnd runs right after TTS.speak returns, within the same call.
            listener.onEnd();
        }
    }

    @Override
    public void stopTTS(Context context) {
        // 引擎本身没有在播放的内容，预录音频由 TTS 管理
    }

    @Override
    public void setAsrClient(AsrClient client) {
        asrClient = client;
    }

    @Override
    public AsrClient getAsrClient() {
        return asrClient;
    }

    @Override
    public void openMic(Context context) {
        if (asrClient != null) {
            asrClient.openMic();
        }
    }

    @Override
    public void release(Context context) {
        if (asrClient != null) {
            asrClient.reset();
        }
    }
}

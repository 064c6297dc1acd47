/*
 * Speech recognition behind a small interface: start listening with openMic, receive one sentence
 * through the Listener, stop with reset.
 */
package com.bralavan.draw.media;

/**
 * 语音识别客户端
 */
public interface AsrClient {

    interface Listener {
        // 一句话的识别结果，没听到时为 ""
        void onResult(String text);
    }

    // 开麦，识别一句话
    void openMic();

    // 结束当前识别
    void reset();

    void setListener(Listener listener);
}

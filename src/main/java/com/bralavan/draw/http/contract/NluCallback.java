/*
 * Callback contract for an Nlu request: a transport failure, the parsed reply, and a listener to
 * run once that reply's speech ends.
 */
package com.bralavan.draw.http.contract;

import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.media.onTtsListener;

import java.io.IOException;

import okhttp3.Call;

/**
 * Nlu 请求的回调，均在 OkHttp 线程上调用
 */
public interface NluCallback {
    void onFailure(Call call, IOException e);

    void onNluResponse(Call call, NluResponse nluResponse);

    // 返回的监听在回复的 TTS 播完后调用
    onTtsListener onTtsEnd(Call call, NluResponse nluResponse);
}

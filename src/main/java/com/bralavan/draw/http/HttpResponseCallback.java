/*
 * Bridges OkHttp's asynchronous callback to an NluCallback. A raw response is converted to an
 * NluResponse and handed to the caller, may be spoken through TTS, and may open a URI as an
 * Android view intent.
 */
package com.bralavan.draw.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralavan.draw.config.config;
import com.bralavan.draw.http.adapter.CommonResponseAdapter;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpResponseCallback implements Callback
{
    protected NluCallback nluCallback;

    protected Context ctx;

    protected onTtsListener ttsListener;

    protected NluResponse response;

    protected Call call;

    @Override
    public void onFailure(Call call, IOException e) {
        nluCallback.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response rawResponse) {
        // Runs on OkHttp's callback thread; transport failures go to onFailure instead and skip
        // all of this.
        NluResponse response = CommonResponseAdapter.handle(rawResponse);
        this.call = call;
        this.response = response;
        // onTtsEnd is asked first so that the listener it returns can be passed to TTS.play below.
        this.ttsListener = nluCallback.onTtsEnd(call, response);
        nluCallback.onNluResponse(call, response);

        if (config.playNluTTS)
        {
            // 播放返回的回复TTS
            TTS.play(ctx, response.tts, ttsListener);
        }
        // When jumpAfterTts is true this method never navigates, and an empty uri also suppresses
        // the jump.
        if (!response.jumpAfterTts && !response.uri.isEmpty()) {
            // 不需要等待播完结果再进行开屏
            startActivity(response.uri);
        }
    }

    protected void startActivity(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ctx.startActivity(intent);
    }



    public HttpResponseCallback(Context ctx, NluCallback nluCallback) {
        this.ctx = ctx;
        this.nluCallback = nluCallback;
    }
}

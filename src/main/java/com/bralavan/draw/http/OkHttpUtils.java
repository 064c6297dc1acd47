/*
 * Builds and sends one asynchronous POST per instance. The call order is postString, then url,
 * content, mediaType and any headers, then build, then execute. execute sends the request that
 * only build creates, so skipping build leaves nothing to send. Results reach a StringCallback
 * together with the x-request-id header value.
 */
package com.bralavan.draw.http;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {
    private OkHttpClient client;
    private String api;

    private Request request;
    private String body;

    private MediaType mType;


    private HashMap<String, String> headers;
    private String tag;



    private String requestId;


    /**
     * Each instance gets its own client with 10-second connect and write timeouts and a 30-second
     * read timeout.
     */
    public static OkHttpUtils postString() {
        OkHttpUtils instance = new OkHttpUtils();
        instance.headers = new HashMap<>();
        instance.client =  new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        return instance;
    }


    public OkHttpUtils url(String api) {
        this.api = api;

        return this;
    }

    public OkHttpUtils addHeader(String key, String value) {
        // Backed by a HashMap, so adding the same key twice keeps only the last value.
        this.headers.put(key, value);

        return this;
    }

    public OkHttpUtils mediaType(MediaType mediaType) {
        this.mType = mediaType;

        return this;
    }

    public OkHttpUtils content(String body) {
        this.body = body;

        return this;
    }

    public OkHttpUtils tag(String name) {
        this.tag = name;

        return this;
    }

    public OkHttpUtils setRequestId(String requestId) {
        this.requestId = requestId;

        return this;
    }

    public OkHttpUtils build() {
        Request.Builder requestBuilder = new Request.Builder().url(this.api)
                .post(RequestBody.create(body, mType));

        headers.forEach(requestBuilder::addHeader);

        // 获取或生成Request-ID
        if (requestId == null || requestId.isEmpty()) {
            requestId = UUID.randomUUID().toString();
        }
        // Uses the id from setRequestId, or a random UUID when that was null or empty; build
        // stores the UUID, so building again reuses it.
        requestBuilder.addHeader("x-request-id", requestId);

        request = requestBuilder.build();

        return this;
    }

    public void execute(StringCallback callback) {
        Log.d(tag, "OkHttp Request " + requestId + " with body: " + body);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The id is read back from the sent request rather than the field, so it matches
                // what the server received.
                Log.e(tag, "OkHttp Response " + call.request().header("x-request-id") + " onFailure", e);

                callback.onError(call, e, call.request().header("x-request-id"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body; string() can be read only once, so it is
                // captured here for both logging and the callback.
                try (ResponseBody responseBody = response.body()) {
                    String rbody = "";
                    String requestId = call.request().header("x-request-id");

                    if (responseBody != null) {
                        rbody = responseBody.string();
                        Log.d(tag, "OkHttp Response " + requestId + " onResponse: " + rbody);
                    } else {
                        Log.d(tag, "OkHttp Response " + requestId + " onResponse: <empty>");
                    }

                    // A body is delivered only for 2xx codes; any other code, say 500, becomes
                    // onError with an IOException reading "HTTP 500".
                    if (response.isSuccessful() && responseBody != null) {
                        if (callback != null) {
                            callback.onResponse(rbody, call.request().header("x-request-id"));
                        }
                    } else if (callback != null) {
                        callback.onError(call, new IOException("HTTP " + response.code()), requestId);
                    }
                } catch (IOException e) {
                    // An IOException from reading the body is reported through onError with the
                    // same request id.
                    callback.onError(call, e, call.request().header("x-request-id"));
                }
            }
        });
    }
}

/*
 * Receives either the response text or an error, each with the request id.
 */
package com.bralavan.draw.http;

import okhttp3.Call;

public interface StringCallback {
    void onResponse(String responseBody, String requestId);

    void onError(Call call, Exception e, String requestId);
}

package com.bralavan.draw.http.adapter;

import android.util.Log;

import com.bralavan.draw.MainApplication;
import com.bralavan.draw.http.NluResponse;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把 Nlu 接口的回复转成 NluResponse。
 * 回复是一个平铺的 JSON 对象，字段与 NluResponse 一一对应：
 * {"page":"", "requestId":"", "uri":"", "tts":[{"type":"text"|"url","value":""}], "data":{...},
 *  "jumpAfterTts":false, "openMic":false, "end":false, "user":null}
 * 解析失败（非 JSON、空回复）时返回空的 NluResponse；data 与 uri 一定不为 null。
 */
public class CommonResponseAdapter {
    private static final String TAG = "CommonResponseAdapter";

    public static NluResponse handle(Response rawResponse) {
        NluResponse response = null;
        try (ResponseBody body = rawResponse.body()) {
            if (body != null) {
                response = MainApplication.mapper.readValue(body.string(), NluResponse.class);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse nlu response failed", e);
        }
        if (response == null) {
            response = new NluResponse();
        }
        if (response.data == null) {
            response.data = new JSONObject();
        }
        if (response.uri == null) {
            response.uri = "";
        }
        return response;
    }
}

/*
 * Logs the device in to a remote skill service with a device identifier and passes the server's
 * data object to a listener. The identifier comes from the Umeng analytics SDK's id, then its
 * alternate id, with retries on a background thread while neither is ready. After that it falls
 * back to the Android ID and finally a random UUID. The JSON body is posted asynchronously with
 * OkHttp, and every outcome reaches the listener through onSuccess, where an empty JSON object
 * stands for failure.
 */
package com.bralavan.draw.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bralavan.draw.config.config;
import com.bralavan.draw.http.Nlu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DeviceIdLogin {

    private static final String TAG = "DeviceIdLogin";
    /**
     * Counts empty-id retries across every call to login in the process. It is never reset here,
     * so the limit of ten is shared by all logins rather than applied per call.
     */
    private static int tryUmidNum = 0;

    public static void login(Context context, SystemAccountLoginListener listener) {
        try {

            JSONObject jsonObject = new JSONObject();

            String code = "";

            // Any exception in this block is only logged, so the request still goes out with
            // whatever fields were put before the failure.
            try {
                jsonObject.put("skill_id", "379");
                jsonObject.put("system", config.channel);

                code = UMConfigure.getUMIDString(context);
                if (code == null || code.equals("")) {
                    code = UMConfigure.getUmengZID(context);
                }

                //如果code为空，等待500毫秒后重试，最多重试10次
                if (code == null || code.isEmpty()) {
                    // Ten retries spaced 500 ms apart give the SDK id about five seconds to
                    // appear. Each retry re-enters login on a new thread, and this call returns
                    // without sending anything, so only the final attempt reaches the listener.
                    // Once the count reaches ten, an empty id falls through to the Android ID and
                    // UUID fallbacks.
                    if (tryUmidNum < 10) {
                        tryUmidNum++;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                    DeviceIdLogin.login(context, listener);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString());
                                }
                            }
                        }).start();
                        return;
                    }
                }

                Log.d(TAG, "code: " + code + ", tryUmidNum: " + tryUmidNum);

                if (code == null || code.equals("")) {
                    code = getAndroidId(context);
                }

                // A new UUID is generated on every call, so it is only the last resort when no
                // stable id is available.
                if (code == null || code.equals("")) {
                    code = UUID.randomUUID().toString();
                }

                jsonObject.put("code", code);
                jsonObject.put("did", true);
            } catch (Exception ex) {
                Log.i(TAG, ex.toString());
            }


            Log.i(TAG, jsonObject.toString());

            RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url("https://www.draw-app.example/api/gptapp/skill/login")
                    .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                    .post(requestBody)
                    .build();

            Call call = client.newCall(request);

            // enqueue runs these callbacks on an OkHttp background thread, so the listener is not
            // invoked on the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException ex) {
                    Log.i(TAG, ex.toString());
                    listener.onSuccess(new JSONObject());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {

                        String responseTxt = Objects.requireNonNull(response.body()).string();

                        Log.i(TAG, responseTxt);

                        //解析json
                        JSONObject responseJson = new JSONObject(responseTxt);
                        // Only the "data" object is passed on. If the body is not JSON or lacks
                        // "data", the catch below gives the listener an empty object instead, and
                        // the analytics event is recorded only after the hand-off succeeds.
                        listener.onSuccess(responseJson.getJSONObject("data"));

                        MobclickAgent.onEvent(context, "DeviceIdLoginSuccess");
                    } catch (Exception ex) {
                        Log.i(TAG, ex.toString());
                        listener.onSuccess(new JSONObject());
                    }
                }
            });

        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }


    /**
     * Can return null or an empty string, both of which login checks before falling back to a
     * UUID.
     */
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}

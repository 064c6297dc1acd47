/*
 * Signs a user in through Xiaomi OAuth and trades the returned code with the app's backend. login
 * starts QR-code authorization on the given activity. A background thread then waits for the
 * result, posts the code as JSON to the skill login endpoint, and passes the reply's data object
 * to the listener. Errors from authorization, from the request and from parsing the reply still
 * reach listener.onSuccess, but with an empty JSONObject, so callers must treat an empty object as
 * a failed login.
 */
package com.bralavan.draw.util;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bralavan.draw.http.Nlu;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class XiaomiLogin {
    private static final String TAG = "XiaomiLogin";

    public static void login(Context context,Activity activity , SystemAccountLoginListener listener) {
        String redirectUrl = "https://www.northwind.example/oauth/xiaomi/callback";
        int[] scope = {3};
        // 替换为小米开放平台分配的 AppId
        XiaomiOAuthFuture<XiaomiOAuthResults> future =  new XiaomiOAuthorize().setAppId(0L)
                .setRedirectUrl(redirectUrl)
                .setScope(scope)
                .setHideQrApps(true)
                .setLoginType("qr")
                .setSkipConfirm(true)
                .startGetOAuthCode(activity);
        // getResult blocks until the user finishes or cancels, so it runs on its own thread
        // instead of the caller's thread, which is often the UI thread.
        new Thread(() -> {
            try {
                XiaomiOAuthResults results = future.getResult();//调用改接口时会发生耗时操作，最好放到非UI线程
                if (results.hasError()) {
                    Log.i(TAG, "errorCode:" + results.getErrorCode() + "; errorMessage:" + results.getErrorMessage());
                    listener.onSuccess(new JSONObject());
                } else {
                    //获取code等信息
                    String code = results.getCode();
                    // The MAC algorithm is only logged; only the code is sent to the backend.
                    String macAlgorithm = results.getMacAlgorithm();
                    Log.i(TAG, "macAlgorithm:" + macAlgorithm);

                    org.json.JSONObject jsonObject = new org.json.JSONObject();

                    // put failures are only logged, so the request can still go out with some
                    // fields missing.
                    try {
                        jsonObject.put("skill_id", "379");
                        jsonObject.put("system", "xiaomi");
                        jsonObject.put("code", code);
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                    // The payload has the form {"skill_id":"379","system":"xiaomi","code":<code>}.
                    RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url("https://www.northwind.example/api/gptapp/skill/login")
                            .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                            .post(body)
                            .build();
                    // enqueue runs the call on OkHttp's own threads, so the listener is called off
                    // the main thread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i(TAG, e.toString());
                            listener.onSuccess(new JSONObject());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                //返回服务端授权结果等
                                String respText = Objects.requireNonNull(response.body()).string();
                                Log.i(TAG, respText);
                                JSONObject resp = new JSONObject(respText);
                                // A reply without a data object throws here, so the listener gets
                                // an empty object and the analytics event is not recorded.
                                listener.onSuccess(resp.getJSONObject("data"));
                                MobclickAgent.onEvent(context, "XiaomiLoginSuccess");
                            } catch (Exception e) {
                                Log.i(TAG, e.toString());
                                listener.onSuccess(new JSONObject());
                            }
                        }
                    });
                }
            } catch (IOException | XMAuthericationException e) {
                Log.e(TAG,e.toString());
                listener.onSuccess(new JSONObject());
            } catch (OperationCanceledException e) {
                Log.e(TAG, "用户取消");
            }
        }).start();
    }


}

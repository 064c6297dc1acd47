/*
 * Receives callbacks from the WeChat open SDK: each intent that starts or is re-delivered to this
 * activity is handed to the SDK, which calls back onResp. Payment results are only logged. For
 * other successful responses, an auth token is read from the intent extras and sent to the
 * "GetWXToken" request through Nlu. A successful reply stores the returned token, a save time and
 * the app version code in the "userInfo" preferences, sets it on config and records an analytics
 * event.
 */
package com.bralavan.draw.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.config.config;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.onTtsListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends ChatableActivity implements IWXAPIEventHandler {

    private static final String TAG = "MyWXEntryActivity";
    /**
     * Created in onCreate; onNewIntent assumes it is already set.
     */
    private IWXAPI api;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent() calls in onResp read the newest intent's
        // extras rather than those of the launching intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Payment responses are only logged; error codes other than the three listed fall through
        // with no action.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    Log.d(TAG, "onResp: resp.errCode = -1  支付错误");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.d(TAG, "onResp: resp.errCode = -2  用户取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    Log.d(TAG, "onResp: resp.errCode = 0   支付成功");
                    break;
            }
        } else {
            // On the non-payment path, login needs the response's errCode to be ERR_OK, the
            // extras' own errcode to be ERR_OK, and a non-null token string in the extras.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Bundle bundle = getIntent().getExtras();
                if(bundle != null) {
                    int code = bundle.getInt("_wxapi_baseresp_errcode");
                    if(code == BaseResp.ErrCode.ERR_OK) {
                        String token = bundle.getString("_wxapi_sendauth_resp_token");
                        if(token != null) {
                            this.login(token);
                        }
                    }
                }
            }
        }

        // Runs for every response type and outcome, so the activity closes while the asynchronous
        // login request may still be pending.
        finish();
    }

    /**
     * The parameter holds the SDK auth token, which is sent to the server under the key "code".
     */
    private void login(String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        Log.i(TAG, "GetWXToken request");
        Nlu.getInstance().click(this, "GetWXToken", json, new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
            }

            @Override
            public void onNluResponse(Call call, NluResponse response) {
                JSONObject data = response.data;
                // optInt logs 0 when "code" is missing, whereas getInt below throws a
                // JSONException that the catch at the end logs.
                Log.i(TAG, "GetWXToken response code: " + data.optInt("code"));
                try {
                    int code = data.getInt("code");
                    // Both checks are needed: a code of 0 without a "token" field saves nothing.
                    if (code == 0 && data.has("token")) {
                        // 保存用户token数据
                        SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.putString("token", data.getString("token"));
                        // Save time in milliseconds since the epoch, stored next to the token.
                        editor.putLong("timestamp", System.currentTimeMillis());
                        // 保存版本号
                        editor.putInt("versionCode", WXEntryActivity.this.getVersionCode(getApplicationContext()));
                        editor.apply();
                        config.setToken(data.getString("token"));

                        // 登录成功的日志统计
                        MobclickAgent.onEvent(getApplicationContext(), "WeixinLoginSuccess");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "VerifySmsCode onNluResponse: " + e.getMessage(), e);
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                // No text-to-speech listener is attached to this request.
                return null;
            }
        });
    }
}

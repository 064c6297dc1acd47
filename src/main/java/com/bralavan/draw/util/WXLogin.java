/*
 * Starts a WeChat sign-in. initWx stores the context and registers the app with the SDK, and
 * loginWx later uses the stored api to send a user-info authorization request, so initWx must run
 * first.
 */
package com.bralavan.draw.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXLogin {
    public static IWXAPI api;
    public static Context mContext;

    public static void initWx(Context context) {
        mContext = context;
        // 通过 WXAPIFactory 工厂获取 IWXAPI 的实例
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        // 将该 app 注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

    }

    public static  void loginWx( ) {
        try {
            // Only the context is checked, because initWx sets it together with api.
            if(mContext==null){
                Log.e("WXLogin", "未初始化");
                return;
            }
            // Without the WeChat client nothing can handle the request, so the user gets a short
            // toast and no request is sent.
            if (!api.isWXAppInstalled()) {
                Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_northwind";
            api.sendReq(req);
        }catch (Exception e){
            Log.e("WXLogin",e.toString());
        }
    }
}

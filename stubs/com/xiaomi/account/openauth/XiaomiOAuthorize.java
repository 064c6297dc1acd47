// Stand-in for Xiaomi OAuth's XiaomiOAuthorize (sign-in is not rebuilt; the Xiaomi account app is
// absent here). A run stands in for that app by setting suppliedCode before the sign-in; the
// authorization then hands that code on. With none supplied getResult() throws
// XMAuthericationException, as the real SDK does without the account app. It never makes up an account.
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {

    /** The authorization code that the run supplies in place of the account app; null: none. */
    public static volatile String suppliedCode;

    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthorize setHideQrApps(boolean hideQrApps) {
        return this;
    }

    public XiaomiOAuthorize setLoginType(String loginType) {
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        String code = suppliedCode;
        return () -> {
            if (code == null) {
                throw new XMAuthericationException("no Xiaomi account app");
            }
            return new XiaomiOAuthResults(code);
        };
    }
}

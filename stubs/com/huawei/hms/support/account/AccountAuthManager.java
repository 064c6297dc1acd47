// Stand-in for HMS Account's AccountAuthManager (sign-in is not rebuilt; the HUAWEI ID app is absent
// here). A run stands in for that app by setting suppliedAuthorizationCode before the sign-in; the
// sign-in then hands that code on. With none supplied it fails with an ApiException, as the real SDK
// does without the account app. It never makes up an account.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {

    /** The authorization code that the run supplies in place of the account app; null: none. */
    public static volatile String suppliedAuthorizationCode;

    private static final int NOT_SIGNED_IN = 2001;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Task<AuthAccount> silentSignIn() {
                return signIn();
            }

            @Override
            public Intent getSignInIntent() {
                // answered by the account app, which is absent here
                return new Intent("com.huawei.hms.account.SIGN_IN").setPackage("com.huawei.hwid");
            }
        };
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return signIn();
    }

    private static Task<AuthAccount> signIn() {
        String code = suppliedAuthorizationCode;
        if (code == null) {
            return Task.failed(new ApiException(NOT_SIGNED_IN, "no HUAWEI ID account app"));
        }
        return Task.succeeded(new AuthAccount(code));
    }
}

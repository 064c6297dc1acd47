// Stand-in for HMS's AccountAuthParamsHelper (Huawei Mobile Services are absent here): builds a sign-in
// request; the stand-in's only kind of sign-in is by authorization code.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {

    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.params = params;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountAuthParams createParams() {
        return params;
    }
}

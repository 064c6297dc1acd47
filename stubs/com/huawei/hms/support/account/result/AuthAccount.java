// Stand-in for HMS's AuthAccount (Huawei Mobile Services are absent here): a signed-in account's
// authorization code, which the app's server exchanges.
package com.huawei.hms.support.account.result;

public class AuthAccount {

    private final String authorizationCode;

    public AuthAccount(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}

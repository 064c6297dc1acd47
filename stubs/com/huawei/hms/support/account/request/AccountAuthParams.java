// Stand-in for HMS's AccountAuthParams (Huawei Mobile Services are absent here): a sign-in request.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();
}

// Stand-in for Xiaomi OAuth's XiaomiOAuthResults (the Xiaomi account app is absent here): the
// authorization code handed on; the stand-in reports a failed authorization by exception instead.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {

    private final String code;

    XiaomiOAuthResults(String code) {
        this.code = code;
    }

    /**
     * Always false here, unlike the SDK's, which reports failures.
     */
    public boolean hasError() {
        return false;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorMessage() {
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getMacAlgorithm() {
        return null;
    }
}

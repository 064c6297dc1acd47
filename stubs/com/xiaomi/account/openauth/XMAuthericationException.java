// Stand-in for Xiaomi OAuth's XMAuthericationException (the Xiaomi account app is absent here): an
// authorization that could not be done.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}

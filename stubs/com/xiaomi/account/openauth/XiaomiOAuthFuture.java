// Stand-in for Xiaomi OAuth's XiaomiOAuthFuture (the Xiaomi account app is absent here): the pending
// outcome of an authorization.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {

    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}

// Replacement for XXPermissions' OnPermissionCallback (not served): the answer to a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** permissions: those granted; all: whether every one asked for was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: those denied; never: whether one of them can no longer be asked for. */
    void onDenied(List<String> permissions, boolean never);
}

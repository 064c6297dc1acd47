// Replacement for XXPermissions' Permission (not served): the names of the permissions the app asks for.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String READ_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES;
    public static final String CAMERA = Manifest.permission.CAMERA;

    private Permission() {
    }
}

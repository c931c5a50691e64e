/*
 * Gives callers a single-method entry to the runtime-permission check; a null context or
 * permission yields false, via PermissionUtil.
 */
package us.zoom.video_sdk;

import android.content.Context;

/**
 * Permission check: isGranted(context, permission) is PermissionUtil.isPermissionGranted.
 */
public class PermissionGrantChecker {
    private PermissionGrantChecker() {
    }

    public static boolean isGranted(Context context, String permission) {
        return PermissionUtil.isPermissionGranted(context, permission);
    }
}

package us.zoom.video_sdk;

import android.content.Context;

/**
 * Permission check: a(context, permission) is PermissionUtil.isPermissionGranted.
 */
public class k4 {
    private k4() {
    }

    public static boolean a(Context context, String permission) {
        return PermissionUtil.isPermissionGranted(context, permission);
    }
}

package us.zoom.video_sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks against the given context (PermissionUtils and PermissionChecker
 * are the same checks under the names other callers use).
 */
public class PermissionUtil {
    protected PermissionUtil() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return context != null && permission != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** All granted; an empty list is. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }
}

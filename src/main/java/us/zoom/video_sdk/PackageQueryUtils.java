/*
 * Wraps PackageManager.queryIntentActivities so callers can iterate the result directly, with no
 * null or exception checks of their own.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

/**
 * Package-manager queries that never throw: an error gives an empty list.
 */
public class PackageQueryUtils {
    private PackageQueryUtils() {
    }

    public static List<ResolveInfo> queryIntentActivities(Context context, Intent intent) {
        try {
            // MATCH_DEFAULT_ONLY keeps only activities whose filters include CATEGORY_DEFAULT, the
            // ones startActivity can launch for this intent.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list == null ? Collections.emptyList() : list;
        } catch (RuntimeException e) {
            // A null context also ends up here, because its NullPointerException is a
            // RuntimeException.
            Logger2.warn("PackageQueryUtils", e, "queryIntentActivities failed");
            return Collections.emptyList();
        }
    }
}

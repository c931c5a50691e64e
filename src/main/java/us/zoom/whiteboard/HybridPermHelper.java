/*
 * Checks Android permissions against the context behind a lifecycle owner and reports each one's
 * status to a ResultCallback. requestPermissions collects the ones not yet granted. If any are
 * missing it asks the provider to show a permission guide: when the guide calls back it reports a
 * fresh map with code 0, and if the guide cannot be shown it reports at once with code 12. With
 * nothing missing it reports code 0 immediately. checkPermissions builds the map used in every
 * report.
 */
package us.zoom.whiteboard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.unify.webview.UnifyWebViewUtil;
import us.zoom.video_sdk.Logger2;

public final class HybridPermHelper {

    public static boolean requestPermissions(ResultCallback result, LifecycleOwner owner, String[] permissions, HybridPermissionProvider provider) {
        HybridPermissionProvider.PermissionCallback permissionCallback;
        Logger2.debug("UnifyHybridPermHelper", "resetPermissions");
        // An empty array returns false with no callback; any other array returns true, even when
        // the result arrives later through the guide.
        if (permissions.length < 1) {
            Logger2.warning("UnifyHybridPermHelper", "permissions is empty");
            return false;
        }

        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            Context context = UnifyWebViewUtil.INSTANCE.getContextFromOwner(owner);
            // A missing context counts as denied, since -1 equals
            // PackageManager.PERMISSION_DENIED; the context is looked up again for each
            // permission.
            if ((context == null ? -1 : ContextCompat.checkSelfPermission(context, permission)) == -1) {
                deniedPermissions.add(permission);
            }
        }
        String[] deniedArray = deniedPermissions.isEmpty() ? new String[0] : deniedPermissions.toArray(new String[0]);
        if (deniedArray.length > 0) {
            // Re-checks the full original array, not just the denied ones, so the reported map
            // covers every requested permission.
            permissionCallback = () -> {
                HashMap<String, Integer> checkResult = checkPermissions(owner, permissions, provider);
                result.onResult(0, checkResult);

            };
            boolean shown = provider.showPermissionGuide(owner, deniedArray, permissionCallback);
            if (!shown) {
                Logger2.warning("UnifyHybridPermHelper", "Failed to call showPermissionsGuideSettingDialog");
                HashMap<String, Integer> checkResult = checkPermissions(owner, permissions, provider);
                result.onResult(12, checkResult);
            }
        } else {
            HashMap<String, Integer> checkResult = checkPermissions(owner, permissions, provider);
            result.onResult(0, checkResult);
        }

        return true;
    }

    @NonNull
    public static HashMap<String, Integer> checkPermissions(LifecycleOwner owner,
                                                            String[] permissions,
                                                            HybridPermissionProvider provider) {
        HashMap<String, Integer> map = new HashMap<>();
        for (String permission : permissions) {
            Context context = UnifyWebViewUtil.INSTANCE.getContextFromOwner(owner);
            // Each value is 0 for granted or -1 for denied or no context, for example {CAMERA: 0,
            // RECORD_AUDIO: -1}.
            Integer result = context == null ? -1 : ContextCompat.checkSelfPermission(context, permission);
            map.put(permission, result);
        }
        return map;
    }
}

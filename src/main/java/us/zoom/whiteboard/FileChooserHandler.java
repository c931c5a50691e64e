/*
 * Connects a WebView file-chooser request to an activity launch of pendingIntent, gated on runtime
 * permissions. openFileChooser stores the page's callback, then takes one of three paths: it
 * requests the subclass's permissions when they include CAMERA, checks storage read permission on
 * API 23 to 32, or launches the intent directly with requestCode. onRequestPermissionsResult
 * finishes the storage path: on a full grant it launches the same intent, on a denial it answers
 * the page with null and may show a dialog about the missing access. onReceiveValue delivers a
 * result and clears the callback.
 */
package us.zoom.whiteboard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.dialog.PermissionUnableAccessDialog;
import us.zoom.uicommon.fragment.ZMDialogFragment;
import us.zoom.video_sdk.ActivityLauncher;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;

public abstract class FileChooserHandler implements WebFileChooser {
    /**
     * Request code for every launch of pendingIntent, kept apart from 4353, which tags the storage
     * permission request.
     */
    public int requestCode;
    @NonNull
    public final WbHostContext host;
    @Nullable
    public ValueCallback<Uri[]> fileCallback;
    @Nullable
    public Intent pendingIntent;

    public FileChooserHandler(@NonNull WbHostContext host) {
        this.host = host;
    }

    @Override
    public void openFileChooser(Fragment fragment, ValueCallback<Uri[]> fileCallback,
                                @Nullable WebChromeClient.FileChooserParams params) {
        // Stored first so that the early null reply below, and a later permission result, can
        // answer this callback.
        this.fileCallback = fileCallback;
        if (pendingIntent == null) {
            onReceiveValue(null);
            return;
        }
        String[] requested = getPermissions();
        // When the subclass asks for CAMERA, the whole array goes through PermissionUtils and the
        // chooser launches only if that call reports success.
        for (String permission : requested) {
            if (permission.equals(Manifest.permission.CAMERA)) {
                boolean success = PermissionUtils.requestPermissions(fragment, requested);
                if (success) {
                    ActivityLauncher.startActivityForResult(fragment, pendingIntent, requestCode);
                }
                return;
            }
        }
        PermissionUtils.AccessType accessType = PermissionUtils.AccessType.READ;
        FragmentActivity activity = fragment.getActivity();
        if (null == activity) {
            return;
        }
        // Storage permission is checked only on API 23 to 32; below 23 permissions are granted at
        // install, and on 33 and later this path launches directly.
        if (!ZmOsUtils.isAtLeastT() && ZmOsUtils.isAtLeastM()) {
            String[] permissions;
            if (accessType == PermissionUtils.AccessType.READ) {
                permissions = PermissionUtils.readPermissions;
            } else if (accessType == PermissionUtils.AccessType.WRITE) {
                permissions = PermissionUtils.writePermissions;
            } else {
                permissions = PermissionUtils.readWritePermissions;
            }

            boolean success = PermissionUtils.hasPermissions(activity, permissions);
            if (!success) {
                if (fragment.isAdded() && fragment.getActivity() != null) {
                    try {
                        // Tagged 4353 so onRequestPermissionsResult picks it up; the launch then
                        // waits for that result, and an exception here is only logged.
                        PermissionRequester.requestPermissions(fragment, permissions, 4353);
                    } catch (Exception e) {
                        Logger2.error(
                                "ZmPermissionUIUtils",
                                "zm_requestPermissions exception :" + e.getMessage());
                    }
                }
                return;
            }
        }
        ActivityLauncher.startActivityForResult(fragment, pendingIntent, requestCode);
    }

    @Override
    public final void onReceiveValue(@Nullable Uri[] value) {
        // Clearing after delivery makes any later call a no-op, so the page gets at most one
        // answer per stored callback.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(value);
            fileCallback = null;
        }
    }

    /**
     * Whether CAMERA appears here selects the camera path; the array and its elements must be
     * non-null, since they are iterated and compared with equals.
     */
    public abstract String[] getPermissions();

    @Override
    public final void onRequestPermissionsResult(Fragment fragment, int requestCode,
                                                 @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (4353 == requestCode) {
            // An empty result is a cancelled request: nothing was granted, so the page receives null.
            if (grantResults.length == 0) {
                onReceiveValue(null);
                return;
            }
            // Only the first denied permission is handled: the page gets null, and when the system
            // would no longer show a rationale, a PermissionUnableAccessDialog naming that
            // permission is shown if ZMDialogFragment.shouldShow allows. grantResults must be at
            // least as long as permissions.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    onReceiveValue(null);

                    FragmentActivity activity = fragment.getActivity();
                    if (null == activity ||
                            ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        return;
                    }

                    FragmentActivity currentActivity = fragment.getActivity();
                    if (currentActivity instanceof ZMActivity) {
                        FragmentManager fragmentManager = ((ZMActivity) currentActivity).getSupportFragmentManager();
                        if (StringUtil.isEmpty(permissions[i])) {
                            return;
                        }
                        ZMDialogFragment.ZMDialogParam param = new ZMDialogFragment.ZMDialogParam(permissions[i]);
                        if (ZMDialogFragment.shouldShow(fragmentManager, "PermissionUnableAccessDialog", param)) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("dialog_fragment_parameters", param);
                            PermissionUnableAccessDialog dialog = new PermissionUnableAccessDialog();
                            dialog.setArguments(bundle);
                            dialog.showNow(fragmentManager, "PermissionUnableAccessDialog");
                        }
                    }
                    return;
                }
            }
            // All granted: launch only if the page still waits and an intent is set, using the
            // field requestCode rather than the 4353 parameter that shadows it.
            if (fileCallback != null && pendingIntent != null) {
                ActivityLauncher.startActivityForResult(fragment, pendingIntent, this.requestCode);
            }
        }
    }
}

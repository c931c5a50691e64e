/*
 * Decides whether a camera or microphone permission request can be answered by showing the
 * settings guide dialog, and shows it when it can. showPermissionGuide finds a FragmentActivity
 * from the lifecycle owner, requires a live ZMActivity, checks the requested permissions, and then
 * shows the dialog through the support fragment manager. The caller's callback is set as the
 * dialog's dismiss listener, so it runs only once the user closes the dialog. A false result means
 * no dialog was shown, and the caller must handle the request another way.
 */
package us.zoom.whiteboard;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import java.util.Arrays;
import java.util.HashSet;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.dialog.PermissionsSettingGuideDialog;
import us.zoom.uicommon.fragment.ZMDialogFragment;

public final class CameraMicPermissionGuide implements HybridPermissionProvider {

    /**
     * Holds the single shared instance, which the JVM creates when this nested class is first
     * initialized.
     */
    public static final class InstanceHolder {
        public static final CameraMicPermissionGuide INSTANCE = new CameraMicPermissionGuide();
    }

    @Override
    public final boolean showPermissionGuide(
            @NonNull LifecycleOwner lifecycleOwner,
            @NonNull String[] permissions,
            @Nullable final HybridPermissionProvider.PermissionCallback callback
    ) {
        // A Fragment gives its host activity, which is null while the fragment is detached; any
        // other owner type gives null.
        final FragmentActivity context = lifecycleOwner instanceof Fragment ? ((Fragment) lifecycleOwner)
                .getActivity() : lifecycleOwner instanceof FragmentActivity
                ? (FragmentActivity) lifecycleOwner : null;

        // A finishing or destroyed activity becomes null, so no dialog is attached to it; a null
        // context stays null.
        final FragmentActivity activity = context == null || !context.isFinishing() && !context.isDestroyed()
                ? context : null;

        if (activity instanceof ZMActivity) {
            final FragmentManager suprtFragmentManager = ((ZMActivity)activity).getSupportFragmentManager();
            final DialogInterface.OnDismissListener onDismissListener = (
                    dialog
            ) -> {
                if (callback != null) {
                    callback.onDismiss(); // 通知完成
                }
            };
            // The guide dialog only covers camera and microphone permissions
            boolean supported;
            // An empty request is treated as unsupported and returns false.
            if (permissions.length == 0) {
                supported = false;
            } else {
                HashSet<String> requested = new HashSet<>(Arrays.asList(permissions));
                HashSet<String> allowed = new HashSet<>();
                allowed.add("android.permission.CAMERA");
                allowed.add("android.permission.RECORD_AUDIO");
                // The set removes duplicates, so CAMERA listed twice passes, while CAMERA together
                // with any third permission fails.
                supported = allowed.containsAll(requested);
            }
            if (!supported) {
                return false;
            }
            PermissionsSettingGuideDialog.PermissionArgs parameters = new PermissionsSettingGuideDialog.PermissionArgs(permissions);
            // When shouldShow refuses, nothing is shown and control falls through to the final
            // false.
            if (ZMDialogFragment.shouldShow(suprtFragmentManager, "PermissionsSettingDlg", parameters)) {
                Bundle args = new Bundle();
                args.putParcelable("dialog_fragment_parameters", parameters);
                PermissionsSettingGuideDialog guideDialog = new PermissionsSettingGuideDialog();
                guideDialog.setArguments(args);
                guideDialog.dismissListener = onDismissListener;
                // showNow commits the transaction at once, so the dialog is in the manager before
                // true is returned.
                guideDialog.showNow(suprtFragmentManager, "PermissionsSettingDlg");
                return true;
            }
        }

        return false;
    }
}

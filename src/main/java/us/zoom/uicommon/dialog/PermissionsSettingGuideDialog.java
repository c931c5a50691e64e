/*
 * Shows a two-button dialog that sends the user to this app's system settings page to grant camera
 * and/or microphone access. onCreateDialog reads a PermissionArgs parcelable from the arguments
 * and picks title and summary text by how many permissions it holds and which ones. It then wires
 * the Settings button to openAppSettings with a combined title-and-summary string. openAppSettings
 * opens the app-details settings screen, and shows that string as a long toast if no activity can
 * handle the request. A caller-set dismissListener hears every dismissal after the base class has
 * handled it.
 */
package us.zoom.uicommon.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.whiteboard.R;

import java.util.Arrays;

import us.zoom.uicommon.fragment.ZMDialogFragment;
import us.zoom.video_sdk.ActivityLauncher;
import us.zoom.whiteboard.ConfirmDialog;
import us.zoom.whiteboard.DialogParams;
import us.zoom.whiteboard.ToastUtils;

public class PermissionsSettingGuideDialog extends ZMDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * A plain public field that stays null unless the caller sets it; onDismiss checks for null
     * before calling it.
     */
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Returns without doing anything when the fragment has no context, for example when it is
     * detached.
     */
    public final void openAppSettings(String summary, DialogInterface dialog, int which) {
        Context context = getContext();
        if(context == null){
            return;
        }
        // The "package:" URI points the app-details settings screen at this app's own entry.
        Uri uri = Uri.parse("package:" + getContext().getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start in its own task, which Android
        // requires when the starting context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityLauncher.startActivity(getContext(), intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(summary, Toast.LENGTH_LONG, null);
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String pmList = "";
        String summary = "";
        Bundle arguments = getArguments();
        if (arguments == null) {
            return createEmptyDialog();
        }
        PermissionArgs args = arguments.getParcelable("dialog_fragment_parameters");
        if (args == null) {
            return createEmptyDialog();
        }
        String[] permissions = args.permissions;

        // A single camera permission or a single microphone permission picks the matching text.
        // Any two-entry array picks the combined camera-and-microphone text, whatever the two
        // entries are. Every other case leaves both strings empty.
        if (permissions.length == 1 && Manifest.permission.CAMERA.equals(permissions[0])) {
            pmList = getString(R.string.zm_title_permission_setting_camera);
            summary = getString(R.string.zm_msg_permission_setting_camera);
        }else if(permissions.length == 1 && Manifest.permission.RECORD_AUDIO.equals(permissions[0])){
            pmList = getString(R.string.zm_title_permission_setting_microphone);
            summary = getString(R.string.zm_msg_permission_setting_microphone);
        }else if(permissions.length == 2){
            pmList = getString(R.string.zm_title_permission_setting_camera_microphone);
            summary = getString(R.string.zm_msg_permission_setting_camera_microphone);
        }

        // Example: title "Camera" and summary "Allow access" give "Camera(Allow access)", which
        // becomes the toast text if settings cannot be opened.
        String str = pmList + "(" + summary + ")";
        Context context = getContext();
        DialogParams dialogParams = new DialogParams(context);
        dialogParams.cancelable = true;
        dialogParams.title = pmList;
        dialogParams.setMessage(summary);
        dialogParams.positiveListener = (dialog, which) -> openAppSettings(str,dialog,which);
        dialogParams.positiveText = dialogParams.context.getString(R.string.zm_btn_settings);
        dialogParams.negativeText = dialogParams.context.getString(R.string.zm_btn_cancel);
        ConfirmDialog confirmDialog = new ConfirmDialog(dialogParams, dialogParams.themeResId);
        confirmDialog.setCancelable(dialogParams.cancelable);
        return confirmDialog;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        // The base class handles the dismissal first; then the caller's listener, if any, receives
        // the same dialog.
        super.onDismiss(dialog);

        if(dismissListener != null){
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Carries the requested permission names through the fragment arguments as a parcelable;
     * equals compares the two arrays element by element.
     */
    public final static class PermissionArgs implements Parcelable {

        public final String[] permissions;

        public PermissionArgs(String[] permissions) {
            this.permissions = permissions;
        }

        @Override
        public boolean equals( Object obj) {
            if (obj instanceof PermissionArgs) {
                return Arrays.equals(permissions, ((PermissionArgs) obj).permissions);
            }
            return false;
        }


        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeStringArray(permissions);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @NonNull
        public static final Creator<PermissionArgs> CREATOR = new Creator<PermissionArgs>() {
            @NonNull
            @Override
            public PermissionArgs createFromParcel(@NonNull Parcel source) {
                // Reads the array with the call that mirrors writeStringArray, so the order and
                // length of the permissions survive the round trip.
                return new PermissionArgs(source.createStringArray());
            }

            @NonNull
            @Override
            public PermissionArgs[] newArray(int size) {
                return new PermissionArgs[size];
            }
        };
    }
}

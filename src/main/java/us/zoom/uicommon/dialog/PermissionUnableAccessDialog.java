/*
 * Builds a one-button alert telling the user that a permission could not be used, with title and
 * message chosen from the permission name in the dialog parameters. The name arrives as the
 * strParam of a ZMDialogParam parcelable stored under "dialog_fragment_parameters". Missing
 * arguments or a missing parcelable produce the base class's empty dialog instead.
 */
package us.zoom.uicommon.dialog;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.whiteboard.R;

import us.zoom.uicommon.fragment.ZMDialogFragment;
import us.zoom.whiteboard.ThemedDialogBuilder;

public class PermissionUnableAccessDialog extends ZMDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Both strings start empty so that a permission name matching no branch still reaches the
        // builder below, with blank text.
        String title = "";
        String message = "";

        Bundle arguments = getArguments();
        if (arguments == null) {
            return createEmptyDialog();
        }
        // Whoever shows the dialog must store the parameters under this exact key; under any other
        // key this lookup returns null and the empty dialog is returned.
        ZMDialogParam params = arguments.getParcelable("dialog_fragment_parameters");
        if (params == null) {
            return createEmptyDialog();
        }
        final String permissionName = params.strParam;

        // Each comparison calls equals on the constant, so a null strParam matches nothing and
        // reaches the final else instead of throwing.
        if (Manifest.permission.CAMERA.equals(permissionName)) {
            title = getString(R.string.zm_title_unable_access_camera);
            message = getString(R.string.zm_msg_unable_access_camera);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permissionName)) {
            title = getString(R.string.zm_title_unable_access_mic);
            message = getString(R.string.zm_msg_unable_access_mic);
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionName)) {
            title = getString(R.string.zm_title_unable_access_storage);
            message = getString(R.string.zm_msg_unable_access_storage);
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionName)) {
            title = getString(R.string.zm_title_unable_access_storage);
            message = getString(R.string.zm_msg_unable_access_storage);
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permissionName)) {
            title = getString(R.string.zm_title_unable_access_phone_311356);
            message = getString(R.string.zm_msg_unable_access_phone_311356);
        } else if (Manifest.permission.POST_NOTIFICATIONS.equals(permissionName)) {
            title = getString(R.string.zm_title_unable_access_notifications_437508);
            message = getString(R.string.zm_msg_unable_access_notifications_437508);
        } else if (Manifest.permission.BLUETOOTH_CONNECT.equals(permissionName)) {
            title = getString(R.string.zm_title_unable_access_notifications_516165);
            message = getString(R.string.zm_msg_unable_access_notifications_516165);
        } else if (Manifest.permission.READ_CONTACTS.equals(permissionName)
                || Manifest.permission.WRITE_CONTACTS.equals(permissionName)) {
            // Either contacts permission maps to the same contact wording.
            title = getString(R.string.zm_title_unable_access_contact_477324);
            message = getString(R.string.zm_msg_unable_access_contact_477324);
        } else {
            // 如果不是期望的权限名，dismiss自己
            dismiss();
        }

        // For an unmatched name, dismiss() has already been called above, but this builder still
        // runs and returns a dialog whose title and message are empty.
        ThemedDialogBuilder builder = new ThemedDialogBuilder(getActivity());
        // The dialog can be cancelled, and the OK button is given no listener of its own.
        builder.params.cancelable = true;
        builder.params.title = title;
        builder.params.message = message;
        builder.params.positiveButtonText = builder.params.context.getText(R.string.zm_btn_ok);
        builder.params.positiveButtonListener = null;
        return builder.create();
    }

}

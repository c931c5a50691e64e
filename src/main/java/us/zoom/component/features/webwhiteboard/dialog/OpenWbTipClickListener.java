/*
 * Positive-button handler of the Continue-style open-whiteboard tip. It sets the flag of the
 * dialog's activity-scoped BooleanStateViewModel to false, and does nothing if the dialog has no
 * view model yet.
 */
package us.zoom.component.features.webwhiteboard.dialog;

import android.content.DialogInterface;

import us.zoom.whiteboard.BooleanStateViewModel;

public final class OpenWbTipClickListener implements DialogInterface.OnClickListener {
    public final ZmOpenWhiteboardTipDialog dialog;

    public OpenWbTipClickListener(ZmOpenWhiteboardTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        BooleanStateViewModel viewModel = dialog.viewModel;
        if (viewModel != null) {
            viewModel.flag.setValue(false);
        }
    }
}

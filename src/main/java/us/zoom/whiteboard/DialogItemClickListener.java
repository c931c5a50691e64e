/*
 * Handles a click on an item in a dialog's list. It reports the clicked position through the
 * dialog's stored listener, then refreshes the list or closes the dialog, depending on the dialog
 * mode.
 */
package us.zoom.whiteboard;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final ConfirmDialog dialog;
    public final ListView listView;

    public DialogItemClickListener(ConfirmDialog confirmDialog, ListView listView) {
        this.dialog = confirmDialog;
        this.listView = listView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ConfirmDialog confirmDialog = this.dialog;
        // This listener must be set before any item is clicked, because it is called without a
        // null check; the dialog itself is passed as the DialogInterface.
        DialogInterface.OnClickListener onClickListener = confirmDialog.params.negativeListener;
        onClickListener.onClick(confirmDialog, position);
        ConfirmDialog confirmDialog2 = this.dialog;
        int mode = confirmDialog2.params.mode;
        // Mode 3 keeps the dialog open and redraws the list, mode 2 dismisses it, and any other
        // mode leaves the dialog as it is.
        if (mode == 3) {
            ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
            return;
        }
        if (mode == 2) {
            confirmDialog2.dismiss();
        }
    }
}

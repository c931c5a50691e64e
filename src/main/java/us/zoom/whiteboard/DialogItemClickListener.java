package us.zoom.whiteboard;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final ConfirmDialog dialog;
    public final ListView listView;

    public DialogItemClickListener(ConfirmDialog confirmDialog, ListView listView2) {
        this.dialog = confirmDialog;
        this.listView = listView2;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ConfirmDialog confirmDialog = this.dialog;
        DialogInterface.OnClickListener onClickListener = confirmDialog.params.negativeListener;
        // The clicked row position is passed as the which argument; a missing listener throws
        // here.
        onClickListener.onClick(confirmDialog, i);
        ConfirmDialog confirmDialog2 = this.dialog;
        // Mode 3 keeps the dialog open and refreshes the list so choices redraw. Mode 2 closes
        // after a pick. Other modes leave the dialog as is.
        int i2 = confirmDialog2.params.mode;
        if (i2 == 3) {
            ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
            return;
        }
        if (i2 == 2) {
            confirmDialog2.dismiss();
        }
    }
}

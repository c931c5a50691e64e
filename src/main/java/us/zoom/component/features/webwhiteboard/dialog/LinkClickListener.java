/*
 * Handles taps on links inside the switch-whiteboard tip message. Whatever URL was tapped, it
 * opens the page from getWbSettingUrl, using the context of the dialog fragment it was built with.
 */
package us.zoom.component.features.webwhiteboard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import us.zoom.whiteboard.LinkSpans;
import us.zoom.whiteboard.SwitchWbTipKt;

public final class LinkClickListener implements LinkSpans.LinkClickListener {
    /**
     * Fragment that supplies the context used to open the settings page.
     */
    public final ZmSwitchOldWbTipDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public LinkClickListener(ZmSwitchOldWbTipDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onLinkClicked(View widget, String url) {
        Dialog dialog1 = dialog.getDialog();
        SwitchWbTipKt.openSetting(dialog.getContext(), SwitchWbTipKt.getWbSettingUrl());
    }
}

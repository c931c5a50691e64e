/*
 * Mutable bundle of settings used to build a confirm dialog: texts, a custom view, a list adapter,
 * button listeners, a theme and a mode number that DialogItemClickListener reads to decide what a
 * list click does.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

import com.belrozo.whiteboard.R;


public final class DialogParams {
    public final boolean autoDismiss;
    public final Context context;
    public boolean enabled;
    public boolean shown;
    public boolean showTip;
    public final boolean focusable;
    public int gravity;
    public CharSequence title;
    public CharSequence message;
    public View customView;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener positiveListener;
    public String positiveText;
    public DialogInterface.OnClickListener negativeListener;
    public String negativeText;

    public DialogInterface.OnClickListener tipListener;
    public String neutralText;
    public int themeResId;
    public int mode;
    public boolean cancelable;

    public DialogParams(Context context) {
        // New params start enabled, not shown, in mode 0, with the ZMDialog_Material theme;
        // autoDismiss and focusable are final and always true.
        this.shown = false;
        this.autoDismiss = true;
        this.showTip = false;
        this.focusable = true;
        this.gravity = 0;
        this.themeResId = R.style.ZMDialog_Material;

        this.context = context;
        this.enabled = true;
        this.mode = 0;
    }

    /**
     * Sets the message; a non-null message switches the dialog to message mode.
     *
     * @param message the message
     */
    public final void setMessage(CharSequence message) {
        this.message = message;

        if (message != null) {
            mode = 1;
        } else if (mode == 1) {
            mode = 0;
        }

    }
}

package us.zoom.whiteboard;

import android.view.Window;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * An alert dialog built from its DialogParams: title, message (mode 1), a list of params.adapter
 * (mode 2 single choice, closes after a pick; mode 3 multiple choice, stays open; a pick goes to
 * negativeListener as DialogItemClickListener says), a custom view, the positive, negative and
 * neutral (tipListener) buttons, and the window gravity when one is set.
 */
public class ConfirmDialog extends AlertDialog {
    @NonNull
    public final DialogParams params;

    public ConfirmDialog(@NonNull DialogParams params, int themeResId) {
        super(params.context, themeResId);
        this.params = params;
        setTitle(params.title);
        if (params.mode == 1) {
            setMessage(params.message);
        } else if ((params.mode == 2 || params.mode == 3) && params.adapter != null) {
            ListView listView = new ListView(getContext());
            listView.setAdapter(params.adapter);
            listView.setChoiceMode(params.mode == 2 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(new DialogItemClickListener(this, listView));
            setView(listView);
        }
        if (params.customView != null) {
            setView(params.customView);
        }
        if (params.positiveText != null) {
            setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            setButton(BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        }
        if (params.neutralText != null) {
            setButton(BUTTON_NEUTRAL, params.neutralText, params.tipListener);
        }
        Window window = getWindow();
        if (window != null && params.gravity != 0) {
            window.setGravity(params.gravity);
        }
    }
}

/*
 * Dialog fragment describing the switch between the web and classic whiteboards. onCreateDialog
 * formats the message with the whiteboard settings URL, sanitizes it and parses it as HTML. It
 * then rebuilds the spans so each link becomes a ColoredLinkSpan that opens the settings page
 * through LinkClickListener, while the HTML text colors are kept. The text goes into a
 * ConfirmDialog whose positive button runs DontShowClickListener and whose tip listener runs
 * OpenOldWbClickListener.
 */
package us.zoom.component.features.webwhiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.whiteboard.R;

import us.zoom.uicommon.fragment.ZMDialogFragment;
import us.zoom.video_sdk.StringUtil;
import us.zoom.whiteboard.ColoredLinkSpan;
import us.zoom.whiteboard.ConfirmDialog;
import us.zoom.whiteboard.DialogParams;
import us.zoom.whiteboard.SwitchWbTipKt;

public class ZmSwitchOldWbTipDialog extends ZMDialogFragment {

    public static final int DEFAULT_TYPE = 0;

    @Override
    public final void dismiss() {
        finishFragment(false);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context activity = getActivity();
        Bundle args = getArguments();
        // Returns an empty dialog when there is no activity or no arguments bundle.
        if (activity == null || args == null) {
            return createEmptyDialog();
        }

        // Opens the whiteboard settings page in this fragment's context; it is handed to
        // LinkClickListener together with this fragment.
        DialogInterface.OnClickListener openSettingListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SwitchWbTipKt.openSetting(getContext(), SwitchWbTipKt.getWbSettingUrl());
            }
        };

        OpenOldWbClickListener openOldWbListener = new OpenOldWbClickListener();
        DontShowClickListener dontShowListener = new DontShowClickListener();

        // The settings URL fills the format argument of the localized message.
        String message = activity.getString(R.string.zm_tip_switch_whiteboard_msg_phone_694664, SwitchWbTipKt.getWbSettingUrl());

        Context context = getContext();
        String text = StringUtil.sanitize(message);
        LinkClickListener linkClickListener = new LinkClickListener(this, openSettingListener);
        int linkColorId = R.color.zm_v2_txt_action;
        CharSequence sequence = Html.fromHtml(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        // Replace the html links with clickable spans and keep the html text colors
        replaceSpans:
        if (sequence instanceof Spannable) {
            int length = sequence.length();
            Spanned spanned = (Spanned) sequence;
            URLSpan[] urlSpans = spanned.getSpans(0, length, URLSpan.class);
            ForegroundColorSpan[] colorSpans = spanned.getSpans(0, length, ForegroundColorSpan.class);
            builder.clearSpans();
            for (URLSpan span : urlSpans) {
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                // getSpanStart returns -1 for a span that is not attached. Such a range, or a
                // start after the end, also skips the color pass.
                if (start == -1 || end == -1 || start > end) {
                    break replaceSpans;
                }
                ColoredLinkSpan linkSpan = new ColoredLinkSpan(builder.subSequence(start, end).toString(), span.getURL(),
                        linkClickListener, context, linkColorId);
                builder.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The link span is exclusive at the start and inclusive at the end, so text
                // inserted right after a link joins it. The typeface span is exclusive on both
                // sides.
                builder.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            for (ForegroundColorSpan span : colorSpans) {
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                int color = span.getForegroundColor();
                // Here a bad range only ends the color loop, since the link spans are already in
                // place.
                if (start == -1 || end == -1 || start > end) {
                    break;
                }
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                builder.removeSpan(span);
                builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        DialogParams params = new DialogParams(activity);
        params.showTip = true;
        int titleId = R.string.zm_tip_switch_whiteboard_title_694664;
        // A non-positive id would leave the dialog without a title.
        if (titleId > 0) {
            params.title = params.context.getString(titleId);
        } else {
            params.title = null;
        }
        params.setMessage(builder);
        // The message is aligned to the start edge and centered vertically, not centered
        // horizontally.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.cancelable = true;
        params.positiveListener = dontShowListener;
        params.positiveText = params.context.getString(R.string.zm_sip_hide_my_caller_id_may_not_work_dialog_show_btn_155207);
        params.neutralText = params.context.getString(R.string.zm_btn_use_classic_whiteboard_694664);
        params.tipListener = openOldWbListener;
        params.negativeText = params.context.getString(R.string.zm_btn_use_web_whiteboard_694664);
        params.shown = true;
        ConfirmDialog dialog = new ConfirmDialog(params, params.themeResId);
        dialog.setCancelable(params.cancelable);
        // Unlike the open-whiteboard tips, this dialog closes when the user touches outside it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}

/*
 * Shows a queue of confirmation messages one at a time, each in a dialog whose Continue and Cancel
 * buttons both simply dismiss it. The first message and the remaining queue travel in the fragment
 * arguments. The queue is also written to saved state, and on re-creation that saved copy replaces
 * the one from the arguments. When a dialog is dismissed while its fragment manager is alive, it
 * takes the head of the queue and adds a new instance for it that holds the rest of the queue.
 * Once the queue is empty, the last message's flag decides whether the host activity finishes. A
 * message with a positive interval closes its dialog automatically after that many milliseconds.
 */
package us.zoom.uicommon.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.whiteboard.R;

import java.io.Serializable;
import java.util.ArrayList;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.whiteboard.ButtonClickListener;
import us.zoom.whiteboard.ThemedDialogBuilder;

public class ContinueConfirmDialog extends ZMDialogFragment {

    private static final String ARG_CONFIRM_MESSAGE = "message";
    private static final String ARG_EXT_CONFIRM_MESSAGES = "extMessages";

    /**
     * The message this instance shows, kept so onDismiss can read its finish flag.
     */
    private ConfirmInfo mConfirmMsg;

    /**
     * Messages waiting behind the current one, head first; replaced by the list from the arguments
     * or the saved state whenever that list is non-null.
     */
    private ArrayList<ConfirmInfo> mExtConfirmMsg = new ArrayList<>();

    public ContinueConfirmDialog() {
    }

    public static ContinueConfirmDialog newInstance(ConfirmInfo confirmMsg) {
        return newInstance(confirmMsg, null);
    }

    /**
     * Returns null when there is no activity; otherwise the dialog is shown with the class name as
     * its tag.
     */
    public static ContinueConfirmDialog show(ZMActivity activity,
                                             @Nullable ConfirmInfo confirmMessage) {
        if (activity == null) {
            return null;
        }

        ContinueConfirmDialog dlg = newInstance(confirmMessage);
        dlg.show(activity.getSupportFragmentManager(), ContinueConfirmDialog.class.getName());
        return dlg;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle arg = getArguments();
        ConfirmInfo confirmMsg = null;
        String title = null;
        String message = null;
        long interval = -1;
        if (arg != null) {
            confirmMsg = (ConfirmInfo) arg.getSerializable(ARG_CONFIRM_MESSAGE);
            mConfirmMsg = confirmMsg;
            ArrayList<ConfirmInfo> msgList = (ArrayList<ConfirmInfo>) arg.getSerializable(ARG_EXT_CONFIRM_MESSAGES);
            if (msgList != null) {
                mExtConfirmMsg = msgList;
            }
        }
        // Read after the arguments so that the saved queue, including messages added through
        // onNewConfirmMsg, replaces the list from the original arguments.
        if (savedInstanceState != null) {
            ArrayList<ConfirmInfo> msgList = (ArrayList<ConfirmInfo>) savedInstanceState.getSerializable(ARG_EXT_CONFIRM_MESSAGES);
            if (msgList != null) {
                mExtConfirmMsg = msgList;
            }
        }
        // A null message falls back to the generic unknown-error text, with no title and no
        // auto-dismiss.
        message = (confirmMsg == null ? getString(R.string.zm_alert_unknown_error) : confirmMsg
                .getMessage());
        title = (confirmMsg == null ? null : confirmMsg.getTitle());
        interval = (confirmMsg == null ? -1 : confirmMsg.getInterval());
        // ConfirmInfo's interval defaults to 0, so auto-dismiss happens only after setInterval has
        // been given a positive value; for example, 3000 closes the dialog after three seconds.
        if (interval > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the dismiss if the fragment was already removed before the delay ran
                    // out.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            }, interval);
        }

        String continueMsg = requireActivity().getString(R.string.zm_btn_continue);
        String cancel = requireActivity().getString(R.string.zm_btn_cancel);

        // One listener serves both buttons, so Continue and Cancel behave the same: the dialog
        // closes and onDismiss moves on through the queue.
        ButtonClickListener onClickListener =
                (dialog, which) -> dismissAllowingStateLoss();

        ThemedDialogBuilder builder = new ThemedDialogBuilder(requireContext());
        builder.params.title = title;
        builder.params.message = message;
        builder.params.positiveButtonText = continueMsg;
        builder.params.positiveButtonListener = onClickListener;
        builder.params.negativeButtonText = cancel;
        builder.params.negativeButtonListener = onClickListener;
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.isDestroyed()) {
            // Torn down with its activity, not dismissed: the saved queue comes back with this dialog.
            return;
        }

        Activity activity = getActivity();
        // Example: message A with queue [B, C]. Dismissing A adds a dialog for B holding [C],
        // dismissing B adds one for C with an empty queue, and only C's finish flag is then
        // checked.
        if (mExtConfirmMsg != null && mExtConfirmMsg.size() > 0) {
            // The same list object is handed on after its head is removed, so the new dialog
            // continues the shortened queue.
            ContinueConfirmDialog dlg =
                    newInstance((ConfirmInfo) mExtConfirmMsg.remove(0), mExtConfirmMsg);
            // commitAllowingStateLoss lets the next dialog be added even after the host's state
            // has been saved.
            fm.beginTransaction()
                    .add(dlg, ContinueConfirmDialog.class.getName())
                    .commitAllowingStateLoss();
            return;
        }
        // 需要在dismiss的时候finish
        if (mConfirmMsg != null && mConfirmMsg.isFinishActivityOnDismiss()) {
            // Reached only when the queue is empty. Because finishActivityOnDismiss defaults to
            // true, the host activity finishes unless the caller turned the flag off.
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Appends to the showing dialog's queue, so the new message appears after every message
     * already waiting.
     */
    public void onNewConfirmMsg(ConfirmInfo confirmMsg) {
        mExtConfirmMsg.add(confirmMsg);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending queue so that a recreated dialog resumes with the messages still to
        // show.
        outState.putSerializable(ARG_EXT_CONFIRM_MESSAGES, mExtConfirmMsg);
    }

    /**
     * A null extMsgList is stored as is, and onCreateDialog then keeps its own empty list.
     */
    public static ContinueConfirmDialog newInstance(ConfirmInfo confirmMsg, ArrayList<ConfirmInfo> extMsgList) {
        ContinueConfirmDialog dlg = new ContinueConfirmDialog();
        dlg.setCancelable(true);
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIRM_MESSAGE, confirmMsg);
        args.putSerializable(ARG_EXT_CONFIRM_MESSAGES, extMsgList);
        dlg.setArguments(args);
        return dlg;
    }

    public static ContinueConfirmDialog show(ZMActivity activity,
                                             @Nullable ConfirmInfo confirmMessage,
                                             ArrayList<ConfirmInfo> extConfirmMessages) {
        if (activity == null) {
            return null;
        }

        ContinueConfirmDialog dlg = newInstance(confirmMessage, extConfirmMessages);
        dlg.show(activity.getSupportFragmentManager(), ContinueConfirmDialog.class.getName());
        return dlg;
    }

    /**
     * Serializable so it can travel in the fragment arguments and the saved state, either alone or
     * inside the queue list.
     */
    public static class ConfirmInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String message;
        private String title;
        private int infoCode;
        /**
         * An interval of 0, the default, means no auto-dismiss; finishActivityOnDismiss starts as
         * true.
         */
        private long interval;
        private boolean finishActivityOnDismiss = true;

        public ConfirmInfo(String msg, int infoCode) {
            message = msg;
            this.infoCode = infoCode;
        }


        public ConfirmInfo(String title, String msg, int infoCode) {
            this.title = title;
            message = msg;
            this.infoCode = infoCode;
        }

        public int getInfoCode() {
            return infoCode;
        }

        public long getInterval() {
            return interval;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public boolean isFinishActivityOnDismiss() {
            return finishActivityOnDismiss;
        }

        public void setFinishActivityOnDismiss(boolean finishActivityOnDismiss) {
            this.finishActivityOnDismiss = finishActivityOnDismiss;
        }

        public void setInfoCode(int infoCode) {
            this.infoCode = infoCode;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

/*
 * Dialog fragment that explains why opening the whiteboard is blocked or needs confirmation. show
 * stores an integer type in the arguments under KEY_DIALOG_TYPE. onCreateDialog reads that type
 * back and picks the message, building either an OK-only dialog or a Continue/Cancel dialog.
 * Continue goes through OpenWbTipClickListener, which sets to false the flag of the
 * activity-scoped BooleanStateViewModel that onCreateView fetches.
 */
package us.zoom.component.features.webwhiteboard.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.whiteboard.R;

import us.zoom.uicommon.fragment.ZMDialogFragment;
import us.zoom.video_sdk.ErrorReporter;
import us.zoom.video_sdk.Logger2;
import us.zoom.whiteboard.BooleanStateViewModel;
import us.zoom.whiteboard.ConfirmDialog;
import us.zoom.whiteboard.DialogParams;
import us.zoom.whiteboard.WebWbSinkUseCase;
import us.zoom.whiteboard.WhiteboardState;

public class ZmOpenWhiteboardTipDialog extends ZMDialogFragment {

    /**
     * Set in onCreateView; stays null if the fragment had no activity then, in which case Continue
     * changes nothing.
     */
    public BooleanStateViewModel viewModel;

    public static void show(@NonNull FragmentActivity activity, int type) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Creates nothing when shouldShow rejects this tag in the activity's fragment manager.
        if (!shouldShow(fm, "ZmOpenWhiteboardTipDialog", null)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_DIALOG_TYPE", type);
        ZmOpenWhiteboardTipDialog dialog = new ZmOpenWhiteboardTipDialog();
        dialog.setArguments(bundle);
        // showNow commits synchronously, so the fragment is attached by the time show returns.
        dialog.showNow(fm, "ZmOpenWhiteboardTipDialog");
    }

    @Override
    public final void dismiss() {
        finishFragment(false);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = null;
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        // Without an activity or arguments there is no type to read, so an empty dialog is
        // returned to keep the result non-null.
        if (activity == null || args == null) {
            return createEmptyDialog();
        }

        // getInt returns 0 when the key is missing. No case matches 0, so such a dialog ends up in
        // the error report below.
        int type = args.getInt("KEY_DIALOG_TYPE");
        Logger2.log("ZmOpenWhiteboardTipDialog", "open type=%s", type);

        // Types 1 and 3 get Continue/Cancel dialogs. Types 2 and 4 to 12 get OK-only dialogs. Any
        // other value leaves dialog null.
        switch (type) {
            case 8:
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_dashboard_open_tip_share_bo_to_wb_370523));
                break;
            case 3:
                dialog = createContinueTipDialog(activity, activity.getString(R.string.zm_dashboard_open_tip_wb_to_wb_host_296308));
                break;
            case 4:
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_dashboard_open_tip_wb_to_wb_non_host_296308));
                break;
            case 1:
                dialog = createContinueTipDialog(activity, activity.getString(R.string.zm_dashboard_open_tip_share_to_wb_host_296308));
                break;
            case 2:
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_dashboard_open_tip_share_to_wb_non_host_296308));
                break;
            case 5:
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_dashboard_open_tip_wb_to_share_non_host_296308));
                break;
            case 7:
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_dashboard_open_tip_ban_share_296308));
                break;
            case 6:
                WebWbSinkUseCase useCase = WhiteboardState.INSTANCE.session.getValue();
                useCase.getApi();
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_dashboard_open_tip_wb_share_receive_share_296308));
                break;
            case 9:
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_msg_host_disable_web_wb_623182));
                break;
            case 10:
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_dashboard_open_tip_proctoring_mode_700687));
                break;
            case 11:
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_docs_nonhost_share_wb_while_sharing_806694));
                break;
            case 12:
                dialog = createOkTipDialog(activity, activity.getString(R.string.zm_docs_host_share_wb_to_stop_sharing_docs_806694));
                break;
        }
        if (dialog != null) {
            // Outside touches never close the tip, whatever cancelable flag it was built with.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        } else {
            // An unknown type is reported as a RuntimeException, and an empty dialog is returned
            // instead of throwing.
            ErrorReporter.report(new RuntimeException("create dialog type error"));
            return createEmptyDialog();
        }
    }

    /**
     * Builds a cancelable dialog with a null positive listener, so tapping OK runs no callback
     * from this class.
     */
    public static ConfirmDialog createOkTipDialog(FragmentActivity activity, String message) {
        DialogParams params = new DialogParams(activity);
        params.title = message;
        params.cancelable = true;
        params.positiveListener = null;
        params.positiveText = params.context.getString(R.string.zm_btn_ok);
        ConfirmDialog dialog = new ConfirmDialog(params, params.themeResId);
        dialog.setCancelable(params.cancelable);
        return dialog;
    }

    /**
     * Unlike createOkTipDialog this is an instance method, because the Continue listener needs
     * this fragment to reach its view model. cancelable keeps its DialogParams default.
     */
    public final ConfirmDialog createContinueTipDialog(FragmentActivity activity, String message) {
        DialogParams params = new DialogParams(activity);
        params.title = message;
        params.positiveListener = new OpenWbTipClickListener(this);
        params.positiveText = params.context.getString(R.string.zm_btn_continue);
        params.negativeText = params.context.getString(R.string.zm_btn_cancel);
        ConfirmDialog dialog = new ConfirmDialog(params, params.themeResId);
        dialog.setCancelable(params.cancelable);
        return dialog;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view model comes from the activity's store, so this instance is shared with every
        // other BooleanStateViewModel user in that activity.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
            viewModel = viewModelProvider.get(BooleanStateViewModel.class);
        }
        return view;
    }
}

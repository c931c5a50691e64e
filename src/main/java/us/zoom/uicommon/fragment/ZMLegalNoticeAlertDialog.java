/*
 * Shows a one-button legal-notice dialog for one of seven feature types, each type getting its own
 * fragment tag so a notice can be found or dismissed by type. The two show overloads validate the
 * type and message, pack either string resource ids or literal strings into the arguments, and
 * record which form was used under KEY_SHOW_WAY_STR. onCreateDialog reads those arguments back,
 * validates them again and builds a ConfirmDialog from DialogParams. When the arguments or host
 * activity are missing or invalid, it returns createEmptyDialog() instead.
 */
package us.zoom.uicommon.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.whiteboard.R;

import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.whiteboard.ConfirmDialog;
import us.zoom.whiteboard.DialogParams;

public class ZMLegalNoticeAlertDialog extends ZMDialogFragment {
    private static final String TAG = "ZMLegalNoticeAlertDialog";

    public final static int TYPE_Polling = 1;
    public final static int TYPE_QA = 2;
    public final static int TYPE_Chat = 3;
    public final static int TYPE_Transcript = 4;
    public final static int TYPE_Annotation = 5;
    public final static int TYPE_CloudDocument = 6;
    public final static int TYPE_Summary = 7;

    public final static String KEY_TYPE = "type";
    public final static String KEY_TITLE = "title";
    public final static String KEY_MESSAGE = "message";
    public final static String KEY_TITLE_STR = "title_str";
    public final static String KEY_MESSAGE_STR = "message_str";
    public final static String KEY_SHOW_WAY_STR = "show_way_str";

    private int mType;
    private int mTitleResId;
    private int mMessageResId;

    private String mTitleResStr;
    private String mMessageResStr;

    private boolean mIsShowWithStr = false;


    public ZMLegalNoticeAlertDialog() {
        setCancelable(true);
    }

    /**
     * Returns whether a dialog of this type was found and dismissed, so a caller can tell whether
     * a notice of that type was open.
     */
    public static boolean dismiss(FragmentManager fragmentManager, int type) {
        ZMDialogFragment dialog = getDialog(fragmentManager, type);
        if (dialog == null) {
            return false;
        }
        dialog.dismiss();
        return true;
    }

    @Nullable
    public static ZMLegalNoticeAlertDialog getDialog(@Nullable FragmentManager fragmentManager, int type) {
        if (fragmentManager == null) {
            return null;
        }
        return (ZMLegalNoticeAlertDialog)fragmentManager.findFragmentByTag(getTag(type));
    }

    @NonNull
    private static String getTag(int type) {
        return ZMLegalNoticeAlertDialog.class.getName() + "_type_" + type;
    }

    public static void show(@Nullable FragmentManager fragmentManager, int type,
                            int titleStringRes, int messageStringRes) {
        Logger2.logFormat(TAG, "type=%d", new Object[]{type});

        // Only the seven TYPE_ constants are accepted; any other value, 0 included, is logged and
        // ignored.
        if (type != TYPE_Polling && type != TYPE_QA && type != TYPE_Chat && type != TYPE_Transcript
            && type != TYPE_Annotation && type != TYPE_CloudDocument && type != TYPE_Summary) {
            Logger2.logFormat(TAG, "type error", new Object[0]);
            return;
        }

        // A message id of 0 is rejected, but a 0 title id is allowed and leaves DialogParams'
        // default title.
        if (messageStringRes == 0) {
            Logger2.logFormat(TAG, "messageStringRes error", new Object[0]);
            return;
        }
        String tag = getTag(type);
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_TITLE, titleStringRes);
        args.putInt(KEY_MESSAGE, messageStringRes);
        // false tells onCreateDialog to read KEY_TITLE and KEY_MESSAGE as resource ids rather than
        // the string keys.
        args.putBoolean(KEY_SHOW_WAY_STR, false);

        ZMLegalNoticeAlertDialog dialog = new ZMLegalNoticeAlertDialog();
        // The arguments are attached and showNow is called only when shouldShow approves this tag
        // and argument set.
        if (shouldShow(fragmentManager, tag, args)) {
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, tag);
        }
    }

    public static void show(@Nullable FragmentManager fragmentManager, int type,
                            String titleString, String messageString) {
        Logger2.logFormat(TAG, "type=%d", new Object[]{type});

        if (type != TYPE_Polling && type != TYPE_QA && type != TYPE_Chat && type != TYPE_Transcript
                && type != TYPE_Annotation && type != TYPE_CloudDocument && type != TYPE_Summary) {
            Logger2.logFormat(TAG, "type error", new Object[0]);
            return;
        }

        // Unlike the id overload, a null or empty message string is the invalid case here; a null
        // or empty title is still accepted.
        if (StringUtil.isEmptyOrNull(messageString)) {
            Logger2.logFormat(TAG, "messageStringRes error", new Object[0]);
            return;
        }
        String tag = getTag(type);
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_TITLE_STR, titleString);
        args.putString(KEY_MESSAGE_STR, messageString);
        // true makes onCreateDialog read KEY_TITLE_STR and KEY_MESSAGE_STR instead of the id keys.
        args.putBoolean(KEY_SHOW_WAY_STR, true);

        ZMLegalNoticeAlertDialog dialog = new ZMLegalNoticeAlertDialog();
        if (shouldShow(fragmentManager, tag, args)) {
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, tag);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        FragmentActivity activity = getActivity();
        if (args == null || activity == null) {
            return createEmptyDialog();
        }
        // These are read unconditionally, so in string mode the two ids come back as 0 and go
        // unused.
        mMessageResId = args.getInt(KEY_MESSAGE);
        mTitleResId = args.getInt(KEY_TITLE);
        mType = args.getInt(KEY_TYPE);
        mIsShowWithStr = args.getBoolean(KEY_SHOW_WAY_STR);


        int btnTextId = R.string.zm_btn_ok;

        DialogParams dialogParams = new DialogParams(activity);
        // Set title and message
        if (!mIsShowWithStr) {
            // Checked again here because the arguments may be restored from saved state rather
            // than coming straight from show.
            if (mMessageResId == 0 || mType == 0) {
                Logger2.logFormat(TAG, "message or type error", new Object[0]);
                return createEmptyDialog();
            }
            // A positive id loads the title string, a negative id clears the title to null, and 0
            // keeps DialogParams' default title.
            if (mTitleResId != 0) {
                if (mTitleResId > 0) {
                    dialogParams.title = dialogParams.context.getString(mTitleResId);
                } else {
                    dialogParams.title = null;
                }
            }

            // A positive message id also sets mode to 1 before loading the text; any other value
            // sets a null message.
            if (mMessageResId > 0) {
                dialogParams.mode = 1;
                dialogParams.setMessage(dialogParams.context.getString(mMessageResId));
            } else {
                dialogParams.setMessage(null);
            }
        } else {
            mMessageResStr = args.getString(KEY_MESSAGE_STR);
            mTitleResStr = args.getString(KEY_TITLE_STR);
            if (StringUtil.isEmptyOrNull(mMessageResStr) || mType == 0) {
                Logger2.logFormat(TAG, "message or type error", new Object[0]);
                return createEmptyDialog();
            }
            if (!StringUtil.isEmptyOrNull(mTitleResStr)) {
                dialogParams.title = mTitleResStr;
            }
            dialogParams.setMessage(mMessageResStr);
        }
        // Polling (1) and Transcript (4) get a Continue button; every other type keeps OK.
        if (mType == TYPE_Polling || mType == TYPE_Transcript) {
            btnTextId = R.string.zm_btn_continue;
        }
        dialogParams.neutralText = dialogParams.context.getString(btnTextId);

        ConfirmDialog confirmDialog = new ConfirmDialog(dialogParams, dialogParams.themeResId);
        // Back-press cancelling follows DialogParams.enabled, while a touch outside never
        // dismisses the notice.
        confirmDialog.setCancelable(dialogParams.enabled);
        confirmDialog.setCanceledOnTouchOutside(false);

        return confirmDialog;
    }

}

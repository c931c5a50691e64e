package us.zoom.uicommon.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import us.zoom.video_sdk.ErrorReporter;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;

/**
 * Base dialog fragment of the kit. One instance a tag (shouldShow / dismiss by tag); a dialog that
 * can't be built from its arguments is replaced by an empty one that closes itself on resume; inside
 * a ZmContainerDialogFragment, finishing pops the container's stack instead of closing the dialog.
 */
public class ZMDialogFragment extends DialogFragment {
    private static final String TAG = "ZMDialogFragment";
    static final String ARG_PARAMETERS = "dialog_fragment_parameters";

    @Nullable
    private ZmContainerDialogFragment mContainer;
    private boolean mIsEmptyDialog = false;

    /**
     * True when a fragment may be shown under tag: nothing is shown there yet, or what is shown
     * there holds other parameters than userData (it is then closed for the new one).
     */
    public static boolean shouldShow(@Nullable FragmentManager fm, @Nullable String tag, @Nullable Parcelable userData) {
        if (fm == null || StringUtil.isEmptyOrNull(tag) || fm.isStateSaved()) {
            return false;
        }
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing == null || existing.isRemoving()) {
            return true;
        }
        Bundle args = existing.getArguments();
        Parcelable shown = args == null ? null : args.getParcelable(ARG_PARAMETERS);
        if (Objects.equals(shown, userData)) {
            return false;
        }
        if (existing instanceof DialogFragment) {
            ((DialogFragment) existing).dismissAllowingStateLoss();
        } else {
            fm.beginTransaction().remove(existing).commitNowAllowingStateLoss();
        }
        fm.executePendingTransactions();
        return true;
    }

    /** Dismisses the ZMDialogFragment under tag; false when there is none. */
    public static boolean dismiss(@Nullable FragmentManager fm, @Nullable String tag) {
        if (fm == null || StringUtil.isEmptyOrNull(tag)) {
            return false;
        }
        try {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment instanceof ZMDialogFragment) {
                ((ZMDialogFragment) fragment).dismiss();
                return true;
            }
        } catch (Exception e) {
            Logger2.warn(TAG, e, "dismiss " + tag);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsEmptyDialog) {
            dismissAllowingStateLoss();
        }
    }

    /** Stands in for a dialog that can't be built: it is closed as soon as the fragment resumes. */
    @NonNull
    public Dialog createEmptyDialog() {
        mIsEmptyDialog = true;
        return new Dialog(requireContext(), getTheme());
    }

    /** Closes this fragment: pops it from its container (all of the container when closeAll), else dismisses. */
    public void finishFragment(boolean closeAll) {
        if (mContainer != null && mContainer.isAdded()) {
            mContainer.onDismiss(closeAll);
            return;
        }
        if (isStateSaved()) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    public void setContainer(@Nullable ZmContainerDialogFragment container) {
        mContainer = container;
    }

    @Nullable
    public ZmContainerDialogFragment getContainer() {
        return mContainer;
    }

    /** Gives the container back to the ZMDialogFragments of its stack (after a restore). */
    protected void setContainerForChildren(@NonNull ZmContainerDialogFragment container) {
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ZMDialogFragment) {
                ((ZMDialogFragment) f).setContainer(container);
            }
        }
    }

    /** 1 = the manager this fragment is in, 2 = its child manager; others and failures give null. */
    @Nullable
    public FragmentManager getFragmentManagerByType(int fragmentType) {
        try {
            if (fragmentType == 1) {
                return getParentFragmentManager();
            } else if (fragmentType == 2) {
                return getChildFragmentManager();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * Sizes the dialog's window from the arguments: ARG_WINDOW_WIDTH x ARG_WINDOW_HEIGHT pixels, else
     * ARG_WINDOW_SCALE of the screen; without either the window keeps its size.
     */
    protected void adjustDialogSize(@Nullable Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        Bundle args = getArguments();
        if (window == null || args == null) {
            return;
        }
        int width = args.getInt(ZmContainerDialogFragment.ARG_WINDOW_WIDTH, 0);
        int height = args.getInt(ZmContainerDialogFragment.ARG_WINDOW_HEIGHT, 0);
        if (width <= 0 || height <= 0) {
            float scale = args.getFloat(ZmContainerDialogFragment.ARG_WINDOW_SCALE, 0f);
            if (scale <= 0f) {
                return;
            }
            DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
            width = (int) (dm.widthPixels * scale);
            height = (int) (dm.heightPixels * scale);
        }
        if (window.getAttributes().width != width || window.getAttributes().height != height) {
            window.setLayout(width, height);
        }
    }

    /** The id under which this fragment receives fragment results: class name and tag (or container id). */
    @NonNull
    public String getFragmentResultTargetId() {
        return getClass().getName() + ":" + (getTag() != null ? getTag() : getId());
    }

    /** True keeps this dialog out of the capture preventer (CapturePreventerContainer). */
    public boolean ignoreCapturePreventer() {
        return false;
    }

    /** The parameter of a one-value dialog, passed under "dialog_fragment_parameters". */
    public static class ZMDialogParam implements Parcelable {
        @Nullable
        public final String strParam;

        public ZMDialogParam(@Nullable String strParam) {
            this.strParam = strParam;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ZMDialogParam && Objects.equals(strParam, ((ZMDialogParam) obj).strParam);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(strParam);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(strParam);
        }

        public static final Creator<ZMDialogParam> CREATOR = new Creator<ZMDialogParam>() {
            @Override
            public ZMDialogParam createFromParcel(Parcel source) {
                return new ZMDialogParam(source.readString());
            }

            @Override
            public ZMDialogParam[] newArray(int size) {
                return new ZMDialogParam[size];
            }
        };
    }
}

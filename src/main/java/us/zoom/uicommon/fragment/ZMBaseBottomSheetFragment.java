/*
 * Builds bottom-sheet dialogs whose subclass-supplied content sits inside a shared layout, with
 * the window sized from the display and the sheet opened fully expanded. onCreateDialog builds the
 * sized dialog, and onCreateView inflates the frame and adds the view from onGetContentView.
 * onViewCreated then takes the dialog's behavior, registers the fragment with the
 * capture-preventer container and applies the stored top-bar visibility. A failure on this path
 * sets mNeedDismissWhenShow, which onStart checks before dismissing. The logging callback is
 * attached in onResume and removed in onPause, and a configuration change dismisses the sheet.
 */
package us.zoom.uicommon.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belrozo.whiteboard.R;

import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.video_sdk.UiDisplayUtils;
import us.zoom.whiteboard.CapturePreventerContainer;
import us.zoom.whiteboard.CapturePreventerMgrFacade;
import us.zoom.whiteboard.DisplayUtils;

public abstract class ZMBaseBottomSheetFragment extends BottomSheetDialogFragment {
    private static final String TAG = "ZMBaseBottomSheetFragment";
    public static final String PARAMS = "bottom_sheet_fragment_parameters";
    /**
     * Window height from onCreateDialog: display height minus a tenth of the shorter display side.
     * The dialog's onCreate reads it when it runs.
     */
    protected int mMaxHeight;

    // Set when the dialog or content view could not be built; the fragment is then dismissed in onStart()
    protected boolean mNeedDismissWhenShow = false;
    private ImageView topBar;
    /**
     * Kept apart from the view so setTopbar calls made before onViewCreated still take effect once
     * topBar is found.
     */
    private boolean topBarVisibility = true;
    @Nullable
    private BottomSheetBehavior<FrameLayout> mBehavior;

    /**
     * Only logs state changes. It is registered only between onResume and onPause.
     */
    private BottomSheetBehavior.BottomSheetCallback mCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            Logger2.info(TAG, "onStateChanged, new state is " + newState + ", object=" + ZMBaseBottomSheetFragment.this);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Returns true only when the tag names a ZMBaseBottomSheetFragment and its dismiss() did not
     * throw. A null manager, an empty tag, another fragment type or an exception gives false.
     */
    public static boolean dismiss(@Nullable FragmentManager fm, @Nullable String tag) {
        if (fm == null || StringUtil.isEmptyOrNull(tag)) {
            return false;
        }

        try {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment instanceof ZMBaseBottomSheetFragment) {
                ZMBaseBottomSheetFragment sheetFragment = (ZMBaseBottomSheetFragment) fragment;
                if (sheetFragment != null) {
                    sheetFragment.dismiss();
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean shouldShow(FragmentManager fm, String s, Parcelable args) {
        return ZMDialogFragment.shouldShow(fm, s, args);
    }

    @Nullable
    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return mBehavior;
    }

    /**
     * Called from onCreateView with the inflated root as container. The result is added with
     * addView, so it must not already have a parent. Returning null leaves the root empty and
     * flags the sheet for dismissal in onStart.
     */
    public abstract View onGetContentView(LayoutInflater inflater, ViewGroup container);

     /**
      * Theme passed to the BottomSheetDialog built in onCreateDialog; subclasses may override it.
      */
     public int getBottomSheetDialogThemeRes() {
        return R.style.ZMRoundBottomSheetDialogTheme;
    }

    /**
     * The window size was fixed in onCreateDialog from the old display, so the sheet is dismissed
     * rather than re-laid out.
     */
    @CallSuper
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.info(TAG, "onConfigurationChanged, object=" + this);
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger2.info(TAG, "onCreateDialog, object=" +this);
        // A null context and any exception both end at the fallback below.
        try {
            Context context = getContext();
            if (context != null) {
                // Example: on a 1080x2340 portrait display nrWidth is 1080 and mMaxHeight is 2340
                // - 108 = 2232. In landscape 2340x1080 it is 1080 - 108 = 972.
                int nrWidth = Math.min(DisplayUtils.getDisplayHeight(context), DisplayUtils.getDisplayWidth(context));
                mMaxHeight = DisplayUtils.getDisplayHeight(context) - nrWidth / 10;
                // Portrait passes -1 as the width. Landscape caps the width at the shorter side,
                // 1080 in the example above.
                int maxWidth = UiDisplayUtils.isPortrait(context) ? -1 : nrWidth;
                return new BottomSheetDialog(context, getBottomSheetDialogThemeRes()) {
                    @Override
                    public void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        // Runs after super.onCreate, so the sheet's own window setup is done
                        // before the size is applied.
                        Window window = this.getWindow();
                        if (window != null) {
                            window.setGravity(81);
                            window.setLayout(maxWidth, mMaxHeight);
                        }
                    }
                };
            }
        } catch (Exception e) {
            Logger2.error(TAG, "onCreateDialog Exception:" + e);
        }
        // Fall back to the default dialog; the fragment is dismissed during onStart.
        mNeedDismissWhenShow = true;

        return super.onCreateDialog(savedInstanceState);
    }

    public void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy, object=" + this);
    }

    /**
     * Removes the callback that onResume added, so repeated resume/pause cycles do not stack
     * registrations.
     */
    public void onPause() {
        super.onPause();
        Logger2.info(TAG, "onPause, object=" + this);
        try {
            if (mBehavior != null) {
                mBehavior.removeBottomSheetCallback(mCallback);
            }
        } catch (Exception e) {
        }
    }

    public void onResume() {
        super.onResume();
        Logger2.info(TAG, "onResume, object=" + this);
        try {
            if (mBehavior != null) {
                mBehavior.addBottomSheetCallback(mCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * super.onStart shows the dialog first. A flag set by onCreateDialog, onCreateView or
     * onViewCreated then dismisses it straight away.
     */
    public void onStart() {
        super.onStart();
        Logger2.info(TAG, "onStart, object=" + this);
        if (mNeedDismissWhenShow) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void onStop() {
        super.onStop();
        Logger2.info(TAG, "onStop, object=" + this);
    }

    /**
     * Final, so every subclass gets the shared frame. If the root or the content is null, the root
     * is returned unfilled and the sheet is flagged for dismissal.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info(TAG, "onCreateView, object=" + this);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.zm_base_bottom_sheet, container, false);
        View contentView = this.onGetContentView(inflater, rootView);
        if (rootView != null && contentView != null) {
            rootView.addView(contentView);
            return rootView;
        }
        mNeedDismissWhenShow = true;
        return rootView;
    }

    /**
     * Registers the fragment with the capture-preventer container before reading the dialog's
     * behavior.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger2.info(TAG, "onViewCreated, object=" + this);
        ((CapturePreventerContainer) CapturePreventerMgrFacade.INSTANCE.getDi()).enrollBottomSheetFragment(this);
        try {
            // A failed cast or behavior call lands in the catch and flags the sheet for dismissal.
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog == null) {
                return;
            }
            mBehavior = dialog.getBehavior();
            // Together with STATE_EXPANDED, the sheet opens fully expanded and skips the collapsed
            // state when dragged down.
            mBehavior.setSkipCollapsed(true);
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            mNeedDismissWhenShow = true;
        }
        // Reached only when getDialog() was non-null. Otherwise topBar stays null and setTopbar
        // only stores the flag.
        topBar = (ImageView) view.findViewById(R.id.zm_bottom_sheet_top_img);
        if (topBar != null) {
            topBar.setVisibility(topBarVisibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are intentionally ignored
    }

    /**
     * Has no effect before onViewCreated, and the value is not stored for later.
     */
    public void setDraggable(boolean val) {
        if (mBehavior != null) {
            mBehavior.setDraggable(val);
        }
    }

    /**
     * Applies at once if the view exists. Otherwise onViewCreated applies the stored value.
     */
    public void setTopbar(boolean val) {
        topBarVisibility = val;
        if (topBar != null) {
            topBar.setVisibility(topBarVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Skipped once the fragment or manager has saved state, because committing after that throws
     * IllegalStateException. Also skipped when already added, so repeated calls add no second
     * instance.
     */
    public void show(FragmentManager fm, String tag) {
        if (!this.isStateSaved() && !fm.isStateSaved()) {
            if (!this.isAdded()) {
                super.show(fm, tag);
            }
        }
    }

    /**
     * Same guards as show, but the transaction is committed synchronously.
     */
    public void showNow(FragmentManager fm, String tag) {
        if (!this.isStateSaved() && !fm.isStateSaved()) {
            if (!this.isAdded()) {
                super.showNow(fm, tag);
            }
        }
    }

    /**
     * Overridable flag; the base class answers false.
     */
    public boolean ignoreCapturePreventer() {
        return false;
    }
}

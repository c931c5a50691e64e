/*
 * Shows a bottom-sheet menu whose layout, items and click handling come from subclasses, which
 * must set mMenuAdapter before onViewCreated. onViewCreated expands and locks the sheet, wires the
 * list and cancel button to this fragment, and posts a pass that works out how many rows fit on
 * screen. A fragment with retained instance state, one per subclass, holds an EventTaskManager
 * whose pending tasks run once the sheet is resumed, or visible in multi-window mode. The sheet
 * dismisses itself when the adapter is empty, the dialog or views fail to set up, or the
 * configuration changes.
 */
package us.zoom.uicommon.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belrozo.whiteboard.R;

import java.util.Objects;

import us.zoom.uicommon.activity.ZMActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import us.zoom.uicommon.widget.recyclerview.ZMRecyclerView;
import us.zoom.video_sdk.CapturePreventerClient;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.video_sdk.UiDisplayUtils;
import us.zoom.whiteboard.BaseItemAdapter;
import us.zoom.whiteboard.BaseMenuAdapter;
import us.zoom.whiteboard.CapturePreventerContainer;
import us.zoom.whiteboard.CapturePreventerMgrFacade;
import us.zoom.whiteboard.DisplayUtils;
import us.zoom.whiteboard.EventTaskManager;
import us.zoom.whiteboard.RoundBottomSheetDialog;
import us.zoom.whiteboard.SafeTransactionRunner;

public abstract class ZmBaseActionSheet extends BottomSheetDialogFragment
        implements BaseMenuAdapter.OnItemClickListener, View.OnClickListener, CapturePreventerClient {

    private static final String TAG = "ZmBaseActionSheet";
    /**
     * Copied from the retained fragment in onActivityCreated; stays null if that fragment could
     * not be found or added.
     */
    @Nullable
    private EventTaskManager mTaskMgr = null;
    /**
     * Cache for the retained fragment; getRetainFragment falls back to a tag lookup while this is
     * null.
     */
    @Nullable
    private RetainFragment mRetainFragment = null;
    protected Button mCancelBtn;
    private final Handler mHandler = new Handler();
    public BaseItemAdapter mMenuAdapter;
    /**
     * Set when the custom dialog or the view wiring fails; onStart then dismisses the sheet
     * instead of showing a half-built one.
     */
    private boolean mNeedDismissWhenShow = false;
    private ZMRecyclerView mRecyclerView;
    private ConstraintLayout mActionSheetContainer;
    private BottomSheetBehavior<FrameLayout> mBehavior;

    /**
     * Added in onResume and removed in onPause so the behavior holds it only while the sheet is
     * resumed; both callbacks do nothing.
     */
    private final BottomSheetBehavior.BottomSheetCallback mCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Posted to the root view in onViewCreated so row sizing runs after the first layout pass;
     * onDestroy removes it.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateItemCount();
        }
    };

    public ZmBaseActionSheet() {
    }

    /**
     * Returns true only when a sheet was found under the tag and dismissed; a null manager, empty
     * tag, or a fragment under that tag that is not a ZmBaseActionSheet (the cast throws and is
     * caught) gives false.
     */
    public static boolean dismiss(@Nullable FragmentManager fm, @Nullable String tag) {
        if (fm != null && !StringUtil.isEmptyOrNull(tag)) {
            try {
                ZmBaseActionSheet f = (ZmBaseActionSheet) fm.findFragmentByTag(tag);
                if (f != null) {
                    f.dismiss();
                    return true;
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    @Nullable
    private ZmBaseActionSheet.RetainFragment getRetainFragment() {
        if (this.mRetainFragment != null) {
            return this.mRetainFragment;
        } else {
            FragmentManager fm = this.getFragmentManager();
            if (fm != null) {
                // The tag joins the subclass name and the RetainFragment class name, so each sheet
                // subclass gets its own retained fragment in the same manager.
                Fragment fragment = fm.findFragmentByTag(this.getClass().getName() + ":" + RetainFragment.class.getName());
                if (fragment instanceof ZmBaseActionSheet.RetainFragment) {
                    return (ZmBaseActionSheet.RetainFragment) fragment;
                }
            }

            return null;
        }
    }

    private void initRetainedFragment() {
        this.mRetainFragment = this.getRetainFragment();
        if (this.mRetainFragment == null) {
            try {
                this.mRetainFragment = new ZmBaseActionSheet.RetainFragment();
                (new SafeTransactionRunner(this.getFragmentManager())).runTransaction((fm) -> {
                    fm.setAllowStateLoss();
                    fm.enableReordering();
                    fm.addFragmentWithTag(mRetainFragment, getClass().getName() + ":" + RetainFragment.class.getName());
                });
            } catch (Exception e) {
                Logger2.warn("ZmBaseActionSheet", "initRetainedFragment exception");
            }

        }
    }

    private void performResume() {
        this.mHandler.post(new Runnable() {
            public void run() {
                // Read as (not multi-window and resumed) or (multi-window and visible): in
                // multi-window a sheet may be visible without being resumed, and its tasks should
                // still run.
                if (!ZmBaseActionSheet.this.isInMultWindowMode() && ZmBaseActionSheet.this.isResumed() || ZmBaseActionSheet.this.isInMultWindowMode() && ZmBaseActionSheet.this.isVisible()) {
                    if (ZmBaseActionSheet.this.mTaskMgr != null) {
                        ZmBaseActionSheet.this.mTaskMgr.runPendingTasks(ZmBaseActionSheet.this);
                    }
                }

            }
        });
    }

    public static boolean shouldShow(FragmentManager fragmentManager, String tag, Parcelable userData) {
        return ZMDialogFragment.shouldShow(fragmentManager, tag, userData);
    }

    /**
     * Needs a ZMActivity context, the list and the cancel button; otherwise it leaves the list's
     * row count untouched.
     */
    private void updateItemCount() {
        Context context = this.getContext();
        if (context instanceof ZMActivity) {
            if (mRecyclerView == null) {
                return;
            }
            if (mCancelBtn == null) {
                return;
            }

            ZMActivity activity = (ZMActivity) context;
            int containerHeight = getContainerHeight(activity);
            int extraHeight = getExtraHeight();
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mCancelBtn.getLayoutParams();
            int cancelBtnHeight = 0;
            if (mCancelBtn.getVisibility() == View.VISIBLE) {
                // Measured here because the button may not be laid out yet; its margins are added
                // so the full vertical space it takes is subtracted.
                mCancelBtn.measure(
                        View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST));
                cancelBtnHeight = mCancelBtn.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            }

            // Despite its name this is the pixel height left for rows after the extra height, the
            // cancel button and a 24dp allowance are taken off.
            float maxItemCount = containerHeight - extraHeight - cancelBtnHeight -
                    UiDisplayUtils.dpToPx(context, 24.0F);

            // Rows always end on a half unless fewer than one fits. Example: 2000px container,
            // 150px cancel, 24dp = 72px gives 1778px; with a 150px minimum row, 1778/150 = 11.85,
            // minus 0.5 is 11.35, floored to 11, plus 0.5 = 11.5. A ratio of 1.2 gives 0.5, which
            // is raised to 1.
            float menuCount = (float) Math.max(Math.floor(maxItemCount / getResources().getDimension(R.dimen.zm_action_sheet_menu_min_height) - 0.5) + 0.5, 1);
            mRecyclerView.setMenuCount(menuCount);
        }
    }

    /**
     * With max size the window is half the largest display dimension wide, otherwise full width;
     * either way it sits at the bottom centre with the height from DisplayUtils.
     */
    private void updateLayoutParams(boolean isAppliedMaxSize) {

        try {
            Window window = Objects.requireNonNull(getDialog()).getWindow();
            Logger2.debug(TAG, "updateLayoutParams: window " + window);
            if (window != null) {
                Context context = getContext();
                if (context != null) {
                    int maxDisplayPixels = UiDisplayUtils.getMaxDisplayPixels(context) / 2;
                    int width = maxDisplayPixels;
                    if (!isAppliedMaxSize) {
                        width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    window.setLayout(width, DisplayUtils.getDialogHeight(context));
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "updateLayoutParams: e " + e);
        }
    }

    /**
     * Layout resource inflated by onCreateView; it should contain menu_list, btnCancel and
     * action_sheet_container for the wiring in onViewCreated.
     */
    public abstract int onGetlayout();

    /**
     * Called from onCreateView, before onViewCreated, which wires the list only when mMenuAdapter
     * is already set.
     */
    public abstract void initDataSet();

    /**
     * Return true to close the sheet after the item is handled.
     */
    public abstract boolean onActionClick(Object item);

    /**
     * Pixels reserved for subclass content above the list and subtracted when counting rows.
     */
    public int getExtraHeight() {
        return 0;
    }

    public int getContainerHeight(ZMActivity activity) {
        return UiDisplayUtils.getScreenHeight(activity);
    }

    /**
     * Called by updateIfExists to refresh the items; the sheet dismisses if the adapter is empty
     * afterwards.
     */
    public abstract void setData(Context context);

    @Nullable
    public final EventTaskManager getEventTaskManager() {
        ZmBaseActionSheet.RetainFragment f = this.getRetainFragment();
        return f != null ? f.mTaskMgr : null;
    }

    @NonNull
    public RecyclerView.ItemDecoration getItemDecoration(Context context) {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.zm_divider_line_decoration));
        return dividerItemDecoration;
    }

    @NonNull
    public final EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        ZmBaseActionSheet.RetainFragment f = this.getRetainFragment();
        if (f == null) {
            throw new NullPointerException("Exception in getNonNullEventTaskManagerOrThrowException. class=" + this.getClass().getName());
        } else {
            return f.mTaskMgr;
        }
    }

    public boolean isInMultWindowMode() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return false;
        } else {
            return activity.isInMultiWindowMode();
        }
    }

    /**
     * Creates or finds the retained fragment first so the task manager carried over from an
     * earlier instance is reused and its queued tasks are kept.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initRetainedFragment();
        ZmBaseActionSheet.RetainFragment f = this.getRetainFragment();
        if (f != null) {
            this.mTaskMgr = f.mTaskMgr;
        }

    }

    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnCancel) {
            this.dismiss();
        }

    }

    /**
     * Any configuration change closes the sheet instead of re-laying it out; exceptions from
     * dismissing are ignored.
     */
    @CallSuper
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.info(TAG, "onConfigurationChanged, object=" + this);

        try {
            this.dismiss();
        } catch (Exception ignored) {
        }

    }

    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = this.getContext();
        if (context != null) {
            try {
                return new RoundBottomSheetDialog(context, R.style.ZMRoundBottomSheetDialogTheme) {

                    public void onCreate(@Nullable Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        // Max-size width is used in landscape outside multi-window mode, or on any
                        // large-screen layout.
                        updateLayoutParams(!UiDisplayUtils.isPortrait(context) && !UiDisplayUtils.isInMultiWindowMode(context) || UiDisplayUtils.isLargeScreenLayout(context));
                    }
                };
            } catch (Exception e) {
                Logger2.error(TAG, "onCreateDialog Exception=" + e);
            }
        }

        this.mNeedDismissWhenShow = true;
        return super.onCreateDialog(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(this.onGetlayout(), container, false);
        this.initDataSet();
        return v;
    }

    public void onDestroy() {
        super.onDestroy();
        View v = this.getView();
        if (v != null) {
            v.removeCallbacks(mRunnable);
        }
        Activity activity = getActivity();
        // Pending tasks are dropped only when the sheet or activity is going away for good; on a
        // configuration recreation they stay in the retained manager.
        if ((activity != null && activity.isFinishing()) || isRemoving()) {
            if (mTaskMgr != null) {
                mTaskMgr.pendingTasks.clear();
            }
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A position equal to the item count passes the outer check but yields no item, so nothing
        // happens for it.
        if (position < 0 || mMenuAdapter == null) {
            return;
        }
        if (position <= mMenuAdapter.getItemCount()) {
            Object baseMenu = null;
            if (mMenuAdapter.items != null && position < mMenuAdapter.getItemCount()) {
                baseMenu = mMenuAdapter.items.get(position);
            }
            if (baseMenu != null) {
                if (this.onActionClick(baseMenu)) {
                    dismiss();
                }
            }
        }
    }

    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    public void onPause() {
        super.onPause();
        try {
            if (Objects.isNull(mBehavior)) {
                return;
            }
            mBehavior.removeBottomSheetCallback(mCallback);
        } catch (Exception ignored) {

        }

        if (this.mTaskMgr != null && !this.isInMultWindowMode()) {
            this.mTaskMgr.getClass();
        }

    }

    public void onResume() {
        super.onResume();
        try {
            // A sheet with no adapter or no items is closed as soon as it resumes.
            if (mMenuAdapter == null || mMenuAdapter.getItemCount() < 1) {
                this.dismiss();
            }
            if (Objects.isNull(mBehavior)) {
                return;
            }
            mBehavior.addBottomSheetCallback(mCallback);
        } catch (Exception e) {
            Logger2.debug(TAG, "onResume: e " + e);
        }
        // Runs even after an exception above, so pending tasks still get their chance.
        this.performResume();
    }

    @UiThread
    public void onStart() {
        super.onStart();
        if (this.mNeedDismissWhenShow) {
            try {
                this.dismiss();
            } catch (Exception ignored) {
            }
        }

        if (this.mTaskMgr != null) {
            this.mTaskMgr.getClass();
        }

        // In multi-window the sheet may never resume, so tasks are run from start when it is
        // visible.
        if (this.isInMultWindowMode()) {
            this.performResume();
        }

    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCapturePreventerChanged() {
    }

    public boolean ignoreCapturePreventer() {
        return false;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CapturePreventerContainer) CapturePreventerMgrFacade.INSTANCE.getDi()).enrollActionSheet(this);

        try {
            // The cast assumes the dialog from onCreateDialog; the default fallback dialog throws
            // here and sets the dismiss flag.
            RoundBottomSheetDialog dialog = (RoundBottomSheetDialog) getDialog();
            if (dialog != null) {
                mBehavior = dialog.getBehavior();
                mBehavior.setSkipCollapsed(true);
                // 3 is BottomSheetBehavior.STATE_EXPANDED; with collapse skipped and dragging off,
                // the sheet stays fully open.
                mBehavior.setState(3);
                mBehavior.setDraggable(false);
                Context context = this.getContext();
                if (context != null) {

                    if (this.mMenuAdapter != null) {
                        this.mMenuAdapter.onItemClickListener = this;
                        this.mRecyclerView = view.findViewById(R.id.menu_list);
                        this.mCancelBtn = view.findViewById(R.id.btnCancel);
                        this.mActionSheetContainer = view.findViewById(R.id.action_sheet_container);
                        if (UiDisplayUtils.isLargeScreenLayout(context) && mActionSheetContainer != null) {
                            // On large screens the content is capped at half the largest display
                            // dimension, matching the window width set in updateLayoutParams.
                            mActionSheetContainer.setMaxWidth(UiDisplayUtils.getMaxDisplayPixels(context) / 2);
                        }
                        if (this.mCancelBtn != null) {
                            this.mCancelBtn.setOnClickListener(this);
                        }

                        if (this.mRecyclerView != null) {
                            this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
                            this.mRecyclerView.setAdapter(this.mMenuAdapter);
                            UiDisplayUtils.setRoundCorners(mRecyclerView, UiDisplayUtils.dpToPx(getContext(), 16.0F));
                            this.mRecyclerView.addItemDecoration(this.getItemDecoration(context));
                        }
                        view.post(mRunnable);
                    }
                }
            }
        } catch (Exception e) {
            this.mNeedDismissWhenShow = true;
        }

    }

    /**
     * Passing false detaches this sheet as the adapter's click listener; true restores it.
     */
    public void setItemClickable(boolean clickable) {
        if (mMenuAdapter != null) {
            mMenuAdapter.onItemClickListener = clickable ? this : null;
        }
    }

    /**
     * Skips showing when either this fragment or the manager has saved state, or when already
     * added, so no duplicate sheet is shown.
     */
    public void show(FragmentManager manager, String tag) {
        if (!this.isStateSaved() && !manager.isStateSaved()) {
            if (!isAdded()) {
                super.show(manager, tag);
            }
        }
    }

    public void showNow(FragmentManager manager, String tag) {
        if (!this.isStateSaved() && !manager.isStateSaved()) {
            if (!this.isAdded()) {
                super.showNow(manager, tag);
            }
        }
    }

    /**
     * Only acts on a sheet that is added and not hidden; refreshes the data and closes the sheet
     * if no items remain.
     */
    public void updateIfExists() {
        if (this.isAdded() && !this.isHidden()) {
            Context context = this.getContext();
            if (context != null) {
                this.setData(context);
                if (mMenuAdapter == null || mMenuAdapter.getItemCount() < 1) {
                    this.dismiss();
                }
            }

        }
    }

    public void dismiss() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // After state is saved a plain dismiss would throw, so the state-loss variant is used
        // then.
        if (fragmentManager.isStateSaved()) {
            this.dismissAllowingStateLoss();
        } else {
            super.dismiss();

        }
    }

    /**
     * Retains its instance so the task manager and its pending tasks survive activity recreation;
     * it has no view.
     */
    public static class RetainFragment extends Fragment {
        EventTaskManager mTaskMgr = new EventTaskManager();

        public RetainFragment() {
            this.setRetainInstance(true);
        }
    }
}

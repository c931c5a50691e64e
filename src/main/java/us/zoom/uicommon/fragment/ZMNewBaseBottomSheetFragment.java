/*
 * Hosts bottom-sheet content in a RoundBottomSheetDialog sized to the screen, then drives its
 * BottomSheetBehavior once the view exists. onCreateDialog computes the window size and stores the
 * height in mMaxHeight for subclasses. onViewCreated takes the behavior from the dialog, and
 * onResume and onPause add and remove a callback on it. When the dialog cannot be built or
 * configured, the inherited mNeedDismissWhenShow flag is set.
 */
package us.zoom.uicommon.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.whiteboard.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.UiDisplayUtils;
import us.zoom.whiteboard.DisplayUtils;
import us.zoom.whiteboard.RoundBottomSheetDialog;

public abstract class ZMNewBaseBottomSheetFragment extends ZMBaseBottomSheetFragment {
    private static final String TAG = "ZMNewBaseBottomSheetFragment";
    private BottomSheetBehavior<FrameLayout>  mBehavior;
    /**
     * Screen height minus a tenth of the smaller screen side; stays 0 until onCreateDialog runs
     * with a context.
     */
    protected  int mMaxHeight;
    private ImageView topBar;
    /**
     * Applied to the top bar image in onViewCreated; when false, the bar becomes GONE.
     */
    private boolean topBarVisibility = true;

    private BottomSheetBehavior.BottomSheetCallback mCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Logger2.log(TAG, "onCreateDialog, object=" + this);
        try {
            final Context context = getContext();
            if (context != null) {
                int width = DisplayUtils.getScreenWidth(context);
                int height = DisplayUtils.getScreenHeight(context);
                int minMeas = Math.min(width, height);
                // For a 1080x2400 screen, min is 1080, so the height is 2400 - 108 = 2292 px.
                mMaxHeight = DisplayUtils.getScreenHeight(context) - (minMeas / 10);
                // Large screens span the full width; others are capped at the smaller screen side,
                // e.g. 1080 px on the screen above.
                final int maxWidth = UiDisplayUtils.isLargeScreen(context) ? ViewGroup.LayoutParams.MATCH_PARENT : minMeas;
                return new RoundBottomSheetDialog(context, R.style.ZMRoundBottomSheetDialogTheme) {
                    @Override
                    public void onCreate(Bundle savedInstanceState1) {
                        super.onCreate(savedInstanceState1);
                        Window window = getWindow();
                        if (window != null) {
                            // The layout is set inside the dialog's onCreate, once its window
                            // exists, pinning it bottom-centre at the computed size.
                            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                            window.setLayout(maxWidth, ZMNewBaseBottomSheetFragment.this.mMaxHeight);
                        }
                    }
                };
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "onCreateDialog Exception:" + e);
        }
        // Reached when there is no context or building the dialog threw; the flag is set before
        // falling back to the superclass dialog.
        mNeedDismissWhenShow = true;
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.log(TAG, "onPause, object=" + this);
        try {
            // mBehavior is assigned in onViewCreated, so it can be null here; pausing removes what
            // onResume added, so the callback is not registered twice across resume cycles.
            if (mBehavior != null){
                mBehavior.removeBottomSheetCallback(mCallback);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(TAG, "onResume, object=" + this);
        try {
            if (mBehavior != null){
                mBehavior.addBottomSheetCallback(mCallback);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Logger2.log(TAG, "onViewCreated, object=" + this);
        try {
            // If the dialog is the superclass fallback rather than a RoundBottomSheetDialog, this
            // cast throws and the catch sets mNeedDismissWhenShow.
            RoundBottomSheetDialog d = (RoundBottomSheetDialog) getDialog();
            if (d == null) {
                return;
            }
            mBehavior = d.getBehavior();
            // With collapsing skipped and hiding disabled, the sheet cannot be collapsed or
            // dragged away.
            mBehavior.setSkipCollapsed(true);
            mBehavior.setState(3);
            mBehavior.setHideable(false);
        } catch (Exception e) {
            mNeedDismissWhenShow = true;
        }
        topBar = view.findViewById(R.id.zm_bottom_sheet_top_img);
        if (topBar != null){
            topBar.setVisibility(topBarVisibility ? View.VISIBLE : View.GONE);
        }
    }
}

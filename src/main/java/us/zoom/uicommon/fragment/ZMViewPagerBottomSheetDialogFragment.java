package us.zoom.uicommon.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import us.zoom.uicommon.model.ZMViewPagerBottomSheetBehavior;
import us.zoom.whiteboard.BottomSheetPageChangeListener;
import us.zoom.whiteboard.ConfirmDialog;
import us.zoom.whiteboard.DialogParams;
import us.zoom.whiteboard.ViewPagerBottomSheetDialog;

/**
 * Shows a ViewPagerBottomSheetDialog and links a ViewPager to the enclosing bottom sheet through a
 * page-change listener. createEmptyDialog builds a placeholder ConfirmDialog and marks it so
 * onResume dismisses it.
 */
public class ZMViewPagerBottomSheetDialogFragment extends AppCompatDialogFragment {
    private boolean mIsEmptyDialog;

    public ZMViewPagerBottomSheetDialogFragment() {
    }

    /**
     * Walks from the pager up its parent chain and returns the first view whose CoordinatorLayout
     * params carry a ZMViewPagerBottomSheetBehavior; returns null once a non-View parent or the
     * root is reached.
     */
    private View findBottomSheetParent(View viewPager) {
        View view = viewPager;
        while(view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams && ((CoordinatorLayout.LayoutParams)params).getBehavior() instanceof ZMViewPagerBottomSheetBehavior) {
                return view;
            }

            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View)parent : null;
        }

        return null;
    }

    public Dialog createEmptyDialog() {
        // The flag is set before the dialog is built so onResume dismisses this placeholder as
        // soon as the fragment resumes.
        this.mIsEmptyDialog = true;
        FragmentActivity activity = this.getActivity();
        DialogParams params = new DialogParams(activity);
        ConfirmDialog confirmDialog = new ConfirmDialog(params, params.themeResId);
        confirmDialog.setCancelable(params.enabled);
        return confirmDialog;
    }

    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ViewPagerBottomSheetDialog(this.getContext(), this.getTheme());
    }

    public void onResume() {
        super.onResume();
        if (this.mIsEmptyDialog) {
            this.dismiss();
        }

    }

    public void setupViewPager(ViewPager viewPager) {
        // No listener is added when no bottom-sheet ancestor exists, e.g. if the pager is not
        // attached inside one yet.
        View bottomSheet = this.findBottomSheetParent(viewPager);
        if (bottomSheet != null) {
            viewPager.addOnPageChangeListener(new BottomSheetPageChangeListener(viewPager, bottomSheet));
        }
    }
}

/*
 * A fragment UI helper that closes its fragment either as a dialog or by finishing the host
 * activity. It also exposes the fragment's root view for edge-to-edge handling and toggles the
 * detail navigation bar.
 */
package us.zoom.whiteboard;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public abstract class DismissibleFragmentHelper<F extends Fragment> extends UniteBaseUi<F> {
    public DismissibleFragmentHelper(F fragment) {
        super(fragment);
    }

    public DismissibleFragmentHelper(F fragment, UniteBaseUi.Builder<F> builder) {
        super(fragment, builder);
    }

    @Override // us.zoom.whiteboard.UniteBaseUi
    public void dismiss() {
        // A dialog fragment whose dialog exists is dismissed allowing state loss, so this works
        // even after its state is saved. Otherwise the activity is finished only when it
        // implements DismissableHost; any other host is left open.
        boolean isDismissableContainer = this.mAttachedFragment.getActivity() instanceof DismissableHost;
        if (this.mAttachedFragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) this.mAttachedFragment;
            if (dialogFragment.getDialog() != null) {
                dialogFragment.dismissAllowingStateLoss();
                return;
            }
        }
        Activity activity = this.mAttachedFragment.getActivity();
        if (activity != null && isDismissableContainer) {
            activity.finish();
        }
    }

    @Override // us.zoom.whiteboard.UniteBaseUi
    public View getEdgeToEdgeWrapperView() {
        return this.mAttachedFragment.getView();
    }

    public void updateDetailNavigationBarVisible(boolean visible) {
        View detailNavigationBar = getDetailNavigationBar();
        if (detailNavigationBar != null) {
            if (visible) {
                detailNavigationBar.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the bar also gives up its layout space.
                detailNavigationBar.setVisibility(View.GONE);
            }
        }
    }
}

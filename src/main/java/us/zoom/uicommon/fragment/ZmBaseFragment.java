/*
 * Tracks a "real" resumed state that differs from the plain lifecycle: in multi-window or
 * picture-in-picture mode, onStart already counts as resuming and onPause does not count as
 * pausing. onRealResume and onRealPause flip mResumed, and onStop pauses if still resumed, so a
 * pause runs once for each resume.
 */
package us.zoom.uicommon.fragment;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.video_sdk.ErrorReporter;

public abstract class ZmBaseFragment extends Fragment {
    protected boolean mResumed;

    public ZmBaseFragment() {
    }

    private boolean isInPictureInPictureMode() {
        Activity activity = (Activity) this.getActivity();
        if (activity == null) {
            return false;
        } else {
            return activity.isInPictureInPictureMode();
        }
    }

    /**
     * Type 1 gives the parent manager and type 2 the child manager; other values, or a failure
     * that is reported, give null.
     */
    @Nullable
    public FragmentManager getFragmentManagerByType(int fragmentType) {
        FragmentManager fm = null;

        try {
            if (fragmentType == 1) {
                fm = this.getParentFragmentManager();
            } else if (fragmentType == 2) {
                fm = this.getChildFragmentManager();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return fm;
    }

    public boolean isInMultWindowMode() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return false;
        } else {
            return activity.isInMultiWindowMode();
        }
    }

    public void onPause() {
        super.onPause();
        // Skipped in multi-window or picture-in-picture mode, where the fragment stays visible;
        // onStop performs the pause then.
        if (!this.isInMultWindowMode() && !this.isInPictureInPictureMode() && this.mResumed) {
            this.onRealPause();
        }

    }

    public void onRealPause() {
        this.mResumed = false;
    }

    public void onRealResume() {
        this.mResumed = true;
    }

    public void onResume() {
        super.onResume();
        // Guarded because onStart may already have resumed in multi-window or picture-in-picture
        // mode.
        if (!this.mResumed) {
            this.onRealResume();
        }

    }

    public void onStart() {
        super.onStart();
        if (this.isInMultWindowMode() || this.isInPictureInPictureMode()) {
            this.onRealResume();
        }

    }

    public void onStop() {
        super.onStop();
        if (this.mResumed) {
            this.onRealPause();
        }

    }
}

package us.zoom.whiteboard;

import androidx.fragment.app.FragmentActivity;

public final class ActivityTransitionUtils {
    public static final void overridePendingTransitionCompat(FragmentActivity activity, int enterAnim, int exitAnim) {
        // Applied on all API levels (deprecated from API 34 but still honoured); a null activity is skipped.
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }
}

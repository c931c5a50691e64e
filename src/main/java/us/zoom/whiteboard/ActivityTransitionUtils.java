package us.zoom.whiteboard;

import android.os.Build;

import androidx.fragment.app.FragmentActivity;

public final class ActivityTransitionUtils {
    public static final void overridePendingTransitionCompat(FragmentActivity $this$overridePendingTransitionCompat, int enterAnim, int exitAnim) {
        // Applied only below API 34, where this call is deprecated; a null activity is skipped.
        if (Build.VERSION.SDK_INT < 34 && $this$overridePendingTransitionCompat != null) {
            $this$overridePendingTransitionCompat.overridePendingTransition(enterAnim, exitAnim);
        }
    }
}

package us.zoom.whiteboard;

import androidx.lifecycle.LifecycleOwner;

/**
 * Shows the guide that takes the user to the system settings for permissions the page asked for
 * and that are denied.
 */
public interface HybridPermissionProvider {
    /** True when the guide was shown; the callback is told when it closes. */
    boolean showPermissionGuide(LifecycleOwner owner, String[] permissions, PermissionCallback callback);

    interface PermissionCallback {
        void onDismiss();
    }
}

/*
 * Reports that whiteboard sharing can neither start nor stop and that no one else is sharing.
 * Every int-returning call gives NO_IMPL without touching the activity, container or format passed
 * in.
 */
package us.zoom.internal;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import us.zoom.sdk.ZoomVideoSDKExportFormat;
import us.zoom.sdk.ZoomVideoSDKWhiteboardHelper;

/** The whiteboard helper where the whiteboard is not available: nothing can be shared (9, no impl). */
public class DefaultZoomVideoSDKWhiteboardHelperImpl implements ZoomVideoSDKWhiteboardHelper {
    /**
     * One value for all five int-returning methods, matching the 9 that the other default helpers
     * return.
     */
    private static final int NO_IMPL = 9;

    @Override
    public boolean canStartShareWhiteboard() {
        return false;
    }

    @Override
    public boolean canStopShareWhiteboard() {
        return false;
    }

    @Override
    public int startShareWhiteboard() {
        return NO_IMPL;
    }

    @Override
    public int stopShareWhiteboard() {
        return NO_IMPL;
    }

    @Override
    public boolean isOtherSharingWhiteboard() {
        return false;
    }

    @Override
    public int subscribeWhiteboard(FragmentActivity activity, ViewGroup container) {
        return NO_IMPL;
    }

    @Override
    public int unSubscribeWhiteboard(FragmentActivity activity) {
        return NO_IMPL;
    }

    @Override
    public int exportWhiteboard(ZoomVideoSDKExportFormat format) {
        return NO_IMPL;
    }
}

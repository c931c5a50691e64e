/*
 * Answers every virtual-background call with a fixed result and keeps no state, so no item is ever
 * added, listed or selected.
 */
package us.zoom.internal;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;

/** The virtual-background helper where the feature is not available (9, no impl). */
public class DefaultZoomVideoSDKVirtualBackgroundHelperImpl implements ZoomVideoSDKVirtualBackgroundHelper {
    @Override
    public boolean isSupportVirtualBackground() {
        return false;
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundItem addVirtualBackgroundItem(Bitmap picture) {
        return null;
    }

    /**
     * Both int-returning calls give 9, the same code that the mask and whiteboard helpers here
     * return.
     */
    @Override
    public int removeVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        return 9;
    }

    @Override
    public List<ZoomVideoSDKVirtualBackgroundItem> getVirtualBackgroundItemList() {
        // Returns an empty list rather than null, so callers can iterate the result without a null
        // check.
        return Collections.emptyList();
    }

    @Override
    public int setVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        return 9;
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundItem getSelectedVirtualBackgroundItem() {
        return null;
    }
}

/*
 * Manages the own video's virtual backgrounds: check support, add an item built from a Bitmap,
 * remove or list items, and select an item or read the selected one.
 */
package us.zoom.sdk;

import android.graphics.Bitmap;

import java.util.List;

/** Virtual backgrounds of the own video. */
public interface ZoomVideoSDKVirtualBackgroundHelper {
    boolean isSupportVirtualBackground();

    ZoomVideoSDKVirtualBackgroundItem addVirtualBackgroundItem(Bitmap picture);

    int removeVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item);

    List<ZoomVideoSDKVirtualBackgroundItem> getVirtualBackgroundItemList();

    int setVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item);

    ZoomVideoSDKVirtualBackgroundItem getSelectedVirtualBackgroundItem();
}

/*
 * Holds only the core's handle of a background image, passed straight to the native-object base.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;

/** The core's virtual background image. */
public class ZoomVideoSDKVirtualBackgroundItemImpl extends ZoomVideoSDKNativeObject implements ZoomVideoSDKVirtualBackgroundItem {
    public ZoomVideoSDKVirtualBackgroundItemImpl(long nativeHandle) {
        super(nativeHandle);
    }
}

package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKMaskHelper;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.sdk.ZoomVideoSDKWhiteboardHelper;

/**
 * Creates the helpers of the conference's extra features (virtual background, mask, annotation,
 * whiteboard) and passes the feature switches to the core (its natives).
 */
public class RTCConfVBHelper {
    public static ZoomVideoSDKVirtualBackgroundHelper createHelperImpl() {
        return new ZoomVideoSDKVirtualBackgroundHelperImpl();
    }

    public static ZoomVideoSDKMaskHelper createMaskHelperImpl() {
        return new ZoomVideoSDKMaskHelperImpl();
    }

    public static ZoomVideoSDKAnnotationHelper createAnnotationHelperImpl(ZoomVideoSDKVideoView view, long nativeHandle) {
        return new ZoomVideoSDKAnnotationHelperImpl(view, nativeHandle);
    }

    public static ZoomVideoSDKWhiteboardHelper createWhiteboardHelperImpl() {
        return new ZoomVideoSDKWhiteboardHelperImpl();
    }

    /** Sets up the core's conference features once the native libraries are loaded. */
    public static native void init();

    public static native void destroyZoomVideoSDKObj();

    public static native void checkWhiteboardSupport();

    public static native void initWhiteboardSink();

    public static native void unInitWhiteboardSink();

    /** While a phone call holds the audio, the core must not stop sending on its own. */
    public static native void ignoreStopSendProtectImpl(boolean ignore);

    public static native void trackingVSDKInteractEvent(String className, String action, int result);
}

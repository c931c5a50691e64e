/* Stand-in for the native core's internal helper (IZoomVideoSDKInternalHelper's natives): pictures of renderers, video effects, Wi-Fi reports, multi-stream rotation; the presented whiteboard and its documents. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKInternalHelper;

@Implements(IZoomVideoSDKInternalHelper.class)
public class ShadowIZoomVideoSDKInternalHelper {
    /**
     * A picture of what a renderer shows of the user (the own camera too), as [1, width, height,
     * pixels...] in the renderer's size; the pixels are plain, as no frames are drawn.
     */
    @Implementation
    protected static int[] takePictureImpl(long handle, long renderInfo, long userHandle, boolean isShare) {
        SessionCore core = SessionCore.get();
        int[] size = core.object(renderInfo, int[].class);
        SessionCore.User user = core.user(userHandle);
        Long shown = core.shown.get(renderInfo);
        boolean own = core.session != null && user == core.session.myself;
        boolean showsUser = user != null && shown != null && (shown == 0 ? own : user.userId.equals(String.valueOf(shown)));
        if (size == null || !(showsUser || own && core.cameraShown.containsKey(renderInfo))) {
            return null;
        }
        int[] picture = new int[3 + size[0] * size[1]];
        picture[0] = 1;
        picture[1] = size[0];
        picture[2] = size[1];
        return picture;
    }

    /** A virtual background counts as a video effect. */
    @Implementation
    protected static boolean isVideoEffectsInUseImpl(long handle) {
        return SessionCore.get().selectedBackground != 0;
    }

    @Implementation
    protected static void setWifiSignalQualityImpl(long handle, int level) {
        SessionCore.get().wifiSignal = level;
    }

    @Implementation
    protected static void setWifiParameterInfoImpl(long handle, int state, long samplingTime, double transmitRate, long noise, long rssi, long channel, String phyMode) {
        SessionCore.get().wifiRssi = rssi;
    }

    @Implementation
    protected static boolean rotateMultiStreamVideoImpl(long handle, String cameraId, int rotation) {
        SessionCore.Stream stream = SessionCore.get().multiStream(cameraId);
        if (stream != null) {
            stream.rotation = rotation;
        }
        return stream != null;
    }

    @Implementation
    protected static boolean isPresentingWhiteboardImpl(long handle) {
        return WhiteboardCore.get().presenting();
    }

    @Implementation
    protected static String getActiveDocIDImpl(long handle) {
        WhiteboardCore wb = WhiteboardCore.get();
        return wb.presenting() ? wb.docId : null;
    }

    @Implementation
    protected static String getExpectDocIDImpl(long handle) {
        return WhiteboardCore.get().expectedDoc;
    }

    @Implementation
    protected static void openCanvasImpl(String docId, long handle) {
        WhiteboardCore.get().openCanvas(docId);
    }
}

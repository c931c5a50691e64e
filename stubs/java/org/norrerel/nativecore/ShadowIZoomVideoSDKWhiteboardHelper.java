/* Stand-in for the native core's whiteboard helper (IZoomVideoSDKWhiteboardHelper's natives): who may share the whiteboard, starting and stopping the own share, exporting it. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKWhiteboardHelper;

@Implements(IZoomVideoSDKWhiteboardHelper.class)
public class ShadowIZoomVideoSDKWhiteboardHelper {
    /**
     * Each method ignores its handle and answers from the one WhiteboardCore state, unlike the
     * native library, which acts on the helper the handle names.
     */
    @Implementation
    protected static boolean canStartShareWhiteboardImpl(long handle) {
        return WhiteboardCore.get().canStart();
    }

    @Implementation
    protected static boolean canStopShareWhiteboardImpl(long handle) {
        return WhiteboardCore.get().presenting();
    }

    @Implementation
    protected static int startShareWhiteboardImpl(long handle) {
        return WhiteboardCore.get().start();
    }

    @Implementation
    protected static int stopShareWhiteboardImpl(long handle) {
        return WhiteboardCore.get().stop();
    }

    @Implementation
    protected static boolean isOtherSharingWhiteboardImpl(long handle) {
        return WhiteboardCore.get().otherSharing();
    }

    @Implementation
    protected static int exportWhiteboardImpl(int format, long handle) {
        return WhiteboardCore.get().export(format);
    }
}

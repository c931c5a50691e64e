/* Stand-in for the native core's internal helper (IZoomVideoSDKInternalHelper's whiteboard natives): the presented whiteboard and its documents. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKInternalHelper;

@Implements(IZoomVideoSDKInternalHelper.class)
public class ShadowIZoomVideoSDKInternalHelper {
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

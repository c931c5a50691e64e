/* Stand-in for the native core's web whiteboard interface (ZmWebWbNative's natives): ids, whether the host disabled the whiteboard, the classic-whiteboard tip, the dashboard, and what the page sends. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.component.sdk.meetingsdk.jni.webwhiteboard.ZmWebWbNative;

/** What the page sends reaches the core only through the sink it registered. */
@Implements(ZmWebWbNative.class)
public class ShadowZmWebWbNative {
    @Implementation
    protected String getInstanceIdImpl(int type, long handle) {
        WhiteboardCore wb = WhiteboardCore.get();
        return handle != 0 && handle == wb.webViewHandle && wb.presenter != null ? wb.instanceId : null;
    }

    @Implementation
    protected boolean isDisableInMeetingWhiteboardImpl() {
        return WhiteboardCore.get().disabled;
    }

    @Implementation
    protected void hideBackClassicWBTipImpl() {
        WhiteboardCore.get().classicTipHidden = true;
    }

    @Implementation
    protected void openDashBoardImpl() {
        WhiteboardCore.get().openDashboard();
    }

    @Implementation
    protected void onRecvJSMessageImpl(long handle, String message) {
        WhiteboardCore wb = WhiteboardCore.get();
        if (handle != 0 && handle == wb.sinkHandle) {
            wb.pageMessages.add(message);
        }
    }

    @Implementation
    protected void onBinaryDataImpl(long handle, String header, int[] pixels) {
        WhiteboardCore wb = WhiteboardCore.get();
        if (handle != 0 && handle == wb.sinkHandle) {
            wb.frames.add(header + " " + (pixels == null ? 0 : pixels.length));
        }
    }

    @Implementation
    protected void onUrlLoadFinishImpl(long handle, String url, boolean success) {
        WhiteboardCore wb = WhiteboardCore.get();
        if (handle != 0 && handle == wb.sinkHandle) {
            wb.loads.add(url + " " + success);
        }
    }
}

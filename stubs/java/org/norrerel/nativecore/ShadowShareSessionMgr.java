/* Stand-in for the native core's share session (ShareSessionMgr's natives): receives the shared frames. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.share.ShareSessionMgr;

@Implements(ShareSessionMgr.class)
public class ShadowShareSessionMgr {
    /** Frames count only while the own share runs. */
    @Implementation
    protected boolean sendFrameImpl(int[] pixels, int width, int height) {
        SessionCore core = SessionCore.get();
        if (core.session == null || core.session.myself.shares.isEmpty()) {
            return false;
        }
        core.lastFrame = pixels;
        core.lastFrameWidth = width;
        core.framesReceived++;
        return true;
    }
}

/* Stand-in for the native core's broadcast streaming, viewer side (IZoomVideoSDKBroadcastStreamingViewer's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKBroadcastStreamingViewer;

/**
 * A viewer joins a channel that is being broadcast (with a token) and leaves it; the join status
 * (ZoomVideoSDKStreamingJoinStatus: 0 joining, 1 joined, 4 left, 5 failed) is reported through
 * onStreamingJoinStatusChanged. Audio and video can be subscribed while joined.
 */
@Implements(IZoomVideoSDKBroadcastStreamingViewer.class)
public class ShadowIZoomVideoSDKBroadcastStreamingViewer {
    private static final int JOINING = 0;
    private static final int JOINED = 1;
    private static final int LEFT = 4;
    private static final int FAILED = 5;

    private static void setStatus(int status) {
        SessionCore.get().viewerStatus = status;
        SessionCore.get().report(d -> d.onStreamingJoinStatusChanged(status));
    }

    @Implementation
    protected static int joinStreamingImpl(long handle, String token, String channelId) {
        SessionCore core = SessionCore.get();
        if (token == null || token.isEmpty() || channelId == null || channelId.isEmpty()) {
            return SessionCore.INVALID_PARAMETER;
        }
        setStatus(JOINING);
        setStatus(channelId.equals(core.broadcastChannel) && core.broadcastStatus == 2 ? JOINED : FAILED);
        return SessionCore.OK;
    }

    @Implementation
    protected static int leaveStreamingImpl(long handle) {
        if (SessionCore.get().viewerStatus != JOINED) {
            return SessionCore.WRONG_USAGE;
        }
        setStatus(LEFT);
        return SessionCore.OK;
    }

    @Implementation
    protected static int getStreamingJoinStatusImpl(long handle) {
        return SessionCore.get().viewerStatus;
    }

    @Implementation
    protected static int subscribeAudioImpl(long handle, long callback) {
        return SessionCore.get().viewerStatus == JOINED ? SessionCore.OK : SessionCore.WRONG_USAGE;
    }

    @Implementation
    protected static int subscribeVideoImpl(long handle, int resolution, long callback) {
        return SessionCore.get().viewerStatus == JOINED ? SessionCore.OK : SessionCore.WRONG_USAGE;
    }
}

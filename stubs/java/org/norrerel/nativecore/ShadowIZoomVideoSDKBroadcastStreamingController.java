/* Stand-in for the native core's broadcast streaming, host side (IZoomVideoSDKBroadcastStreamingController's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKBroadcastStreamingController;

/**
 * The host of a session on a server that supports broadcasting may broadcast it on a channel
 * (onStartBroadcastResponse gives the channel id), ask its status and stop it. Statuses follow
 * ZoomVideoSDKBroadcastControlStatus: 0 none, 2 started, 3 stopped.
 */
@Implements(IZoomVideoSDKBroadcastStreamingController.class)
public class ShadowIZoomVideoSDKBroadcastStreamingController {
    private static final int STARTED = 2;
    private static final int STOPPED = 3;

    @Implementation
    protected static boolean isBroadcastStreamingSupportedImpl(long handle) {
        return SessionCore.get().broadcastSupported;
    }

    @Implementation
    protected static boolean canStartBroadcastImpl(long handle) {
        SessionCore core = SessionCore.get();
        return core.broadcastSupported && core.session != null && core.session.myself.host && core.broadcastStatus != STARTED;
    }

    @Implementation
    protected static int startBroadcastImpl(long handle) {
        SessionCore core = SessionCore.get();
        if (!canStartBroadcastImpl(handle)) {
            return SessionCore.WRONG_USAGE;
        }
        core.broadcastStatus = STARTED;
        core.broadcastChannel = "channel-" + core.session.handle;
        String channel = core.broadcastChannel;
        core.report(d -> d.onStartBroadcastResponse(true, channel));
        return SessionCore.OK;
    }

    @Implementation
    protected static int stopBroadcastImpl(long handle, String channelId) {
        SessionCore core = SessionCore.get();
        if (core.broadcastStatus != STARTED || !core.broadcastChannel.equals(channelId)) {
            return SessionCore.INVALID_PARAMETER;
        }
        core.broadcastStatus = STOPPED;
        core.report(d -> d.onStopBroadcastResponse(true));
        return SessionCore.OK;
    }

    @Implementation
    protected static int getBroadcastStatusImpl(long handle, String channelId) {
        SessionCore core = SessionCore.get();
        if (core.broadcastChannel == null || !core.broadcastChannel.equals(channelId)) {
            return SessionCore.INVALID_PARAMETER;
        }
        int status = core.broadcastStatus;
        core.report(d -> d.onGetBroadcastControlStatus(true, status));
        return SessionCore.OK;
    }
}

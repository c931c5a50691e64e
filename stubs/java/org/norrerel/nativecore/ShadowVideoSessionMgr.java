/* Stand-in for the native core's video session (VideoSessionMgr's natives): the default camera and its mirroring. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.video.VideoSessionMgr;

@Implements(VideoSessionMgr.class)
public class ShadowVideoSessionMgr {
    @Implementation
    protected void setDefaultDeviceImpl(String cameraId, boolean mirrored) {
        SessionCore core = SessionCore.get();
        core.selectedCamera = cameraId;
        core.mirrored = mirrored;
    }

    @Implementation
    protected String getDefaultDeviceImpl() {
        return SessionCore.get().selectedCamera;
    }
}

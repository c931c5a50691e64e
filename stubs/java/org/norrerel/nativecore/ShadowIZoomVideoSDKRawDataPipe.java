/* Stand-in for the native core's raw-data pipes (IZoomVideoSDKRawDataPipe's natives): a user's video status. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKRawDataPipe;
import us.zoom.internal.JNIOutPut;

@Implements(IZoomVideoSDKRawDataPipe.class)
public class ShadowIZoomVideoSDKRawDataPipe {
    /** The pipe's owner's video: on or off, and whether the device has a camera (own pipe). */
    @Implementation
    protected static JNIOutPut getVideoStatusImpl(long pipe) {
        SessionCore core = SessionCore.get();
        SessionCore.User owner = core.pipeOwner(pipe);
        JNIOutPut out = new JNIOutPut();
        out.isOn = owner != null && owner.videoOn;
        out.isHasVideoDevice = owner != null
                && (core.session == null || owner != core.session.myself || !core.cameras().isEmpty());
        return out;
    }

    @Implementation
    protected static String getVideoDeviceNameImpl(long pipe) {
        SessionCore core = SessionCore.get();
        SessionCore.User owner = core.pipeOwner(pipe);
        boolean own = owner != null && core.session != null && owner == core.session.myself;
        return own && core.selectedCamera != null ? core.cameraName(core.selectedCamera) : "";
    }
}

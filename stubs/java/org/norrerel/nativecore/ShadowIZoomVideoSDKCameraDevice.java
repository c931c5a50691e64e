/* Stand-in for the native core's camera list entries (IZoomVideoSDKCameraDevice's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKCameraDevice;

@Implements(IZoomVideoSDKCameraDevice.class)
public class ShadowIZoomVideoSDKCameraDevice {
    @Implementation
    protected static String getDeviceIdImpl(long handle) {
        return SessionCore.get().object(handle, String.class);
    }

    @Implementation
    protected static String getDeviceNameImpl(long handle) {
        String id = getDeviceIdImpl(handle);
        return id == null ? null : SessionCore.get().cameraName(id);
    }

    @Implementation
    protected static boolean isSelectedDeviceImpl(long handle) {
        String id = getDeviceIdImpl(handle);
        return id != null && id.equals(SessionCore.get().selectedCamera);
    }
}

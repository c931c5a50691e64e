/* Stand-in for the native core's side of ZoomVideoSDKVirtualBackgroundHelperImpl: the ABI the core runs as. */
package org.norrerel.nativecore;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.ZoomVideoSDKVirtualBackgroundHelperImpl;

@Implements(ZoomVideoSDKVirtualBackgroundHelperImpl.class)
public class ShadowZoomVideoSDKVirtualBackgroundHelperImpl {
    /** The core is built for the device's first ABI. */
    @Implementation
    protected static String getRunningABIImpl() {
        return Build.SUPPORTED_ABIS[0];
    }
}

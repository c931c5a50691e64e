/* Stand-in for the native core's side of ZoomVideoSDKSourceJNI: the caller's sources (video, share, audio), by handle. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import us.zoom.internal.ZoomVideoSDKSourceJNI;

@Implements(ZoomVideoSDKSourceJNI.class)
public class ShadowZoomVideoSDKSourceJNI {
    @RealObject
    private ZoomVideoSDKSourceJNI<?> realObject;

    @Implementation
    protected long initImpl() {
        return SessionCore.get().newHandle(realObject);
    }

    @Implementation
    protected static void releaseImpl(long nativeHandle) {
        SessionCore.get().forget(nativeHandle);
    }
}

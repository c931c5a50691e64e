/* Stand-in for the native core's side of ZoomVideoSDKDelegateJNI: registers the Java object the core calls back. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import us.zoom.internal.ZoomVideoSDKDelegateJNI;

@Implements(ZoomVideoSDKDelegateJNI.class)
public class ShadowZoomVideoSDKDelegateJNI {
    @RealObject
    private ZoomVideoSDKDelegateJNI realObject;

    @Implementation
    protected long initImpl() {
        return SessionCore.get().register(realObject);
    }

    @Implementation
    protected void unitImpl(long handle) {
        SessionCore.get().unregister(handle);
    }
}

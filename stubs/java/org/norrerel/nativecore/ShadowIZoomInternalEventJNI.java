/* Stand-in for the native core's side of IZoomInternalEventJNI: registers the Java object the core calls back. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import us.zoom.internal.IZoomInternalEventJNI;

@Implements(IZoomInternalEventJNI.class)
public class ShadowIZoomInternalEventJNI {
    @RealObject
    private IZoomInternalEventJNI realObject;

    @Implementation
    protected long nativeInitImpl() {
        return SessionCore.get().register(realObject);
    }

    @Implementation
    protected void unNativeInitImpl(long handle) {
        SessionCore.get().unregisterEvent(handle);
    }
}

/* Stand-in for the native core's session information (IZoomVideoSDKSession's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKSession;

@Implements(IZoomVideoSDKSession.class)
public class ShadowIZoomVideoSDKSession {
    @Implementation
    protected static long getMyselfImpl(long handle) {
        SessionCore.Session session = SessionCore.get().object(handle, SessionCore.Session.class);
        return session == null ? 0 : session.myself.handle;
    }
}

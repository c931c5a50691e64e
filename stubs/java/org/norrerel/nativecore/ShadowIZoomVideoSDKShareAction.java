/* Stand-in for the native core's share actions (IZoomVideoSDKShareAction's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKShareAction;

@Implements(IZoomVideoSDKShareAction.class)
public class ShadowIZoomVideoSDKShareAction {
    private static final int SHARE_TYPE_NORMAL = 1;

    private static SessionCore.Share share(long handle) {
        return SessionCore.get().object(handle, SessionCore.Share.class);
    }

    @Implementation
    protected static int getShareSourceIdImpl(long handle) {
        SessionCore.Share share = share(handle);
        return share == null ? 0 : share.sourceId;
    }

    @Implementation
    protected static int getShareStatusImpl(long handle) {
        SessionCore.Share share = share(handle);
        return share == null ? SessionCore.SHARE_STOP : share.status;
    }

    @Implementation
    protected static int getShareTypeImpl(long handle) {
        return share(handle) == null ? 0 : SHARE_TYPE_NORMAL;
    }

    /** Only the sharer annotates unless viewers may too. */
    @Implementation
    protected static boolean isAnnotationPrivilegeEnabledImpl(long handle) {
        SessionCore core = SessionCore.get();
        SessionCore.Share share = share(handle);
        return share != null && (core.session != null && share.owner == core.session.myself || !core.viewerAnnotationDisabled);
    }
}

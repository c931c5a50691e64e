/* Stand-in for the native core's video session (VideoSessionMgr's natives): the default camera and the renderers of the views. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.video.VideoSessionMgr;

/**
 * A renderer is made for a unit of a view (its handle is the unit's renderer info) and shows one
 * user's video (id 0: the own video) or share, which SessionCore.shown records, until it stops.
 */
@Implements(VideoSessionMgr.class)
public class ShadowVideoSessionMgr {
    private static final Object RENDERER = new Object();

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

    @Implementation
    protected long createRendererInfo(boolean forKeyUnit, int groupIndex, int renderWidth, int renderHeight,
                                      int unitLeft, int unitTop, int unitWidth, int unitHeight) {
        return renderWidth > 0 && renderHeight > 0 ? SessionCore.get().newHandle(RENDERER) : 0;
    }

    @Implementation
    protected boolean prepareRenderer(long renderInfo) {
        return SessionCore.get().object(renderInfo, Object.class) == RENDERER;
    }

    @Implementation
    protected boolean destroyRendererInfo(long renderInfo) {
        SessionCore.get().shown.remove(renderInfo);
        SessionCore.get().forget(renderInfo);
        return true;
    }

    /** Shows a user of the session (or the own video, id 0) in the renderer. */
    @Implementation
    protected boolean showAttendeeVideoImpl(long renderInfo, long userId, int scaleType, boolean onlySubscribed) {
        SessionCore core = SessionCore.get();
        if (!prepareRenderer(renderInfo) || core.session == null) {
            return false;
        }
        boolean known = userId == 0;
        for (SessionCore.User user : core.session.users) {
            known |= user.userId.equals(String.valueOf(userId));
        }
        if (known) {
            core.shown.put(renderInfo, userId);
        }
        return known;
    }

    @Implementation
    protected boolean stopShowVideoImpl(long renderInfo, boolean lowFrame) {
        return SessionCore.get().shown.remove(renderInfo) != null;
    }
}

/* Stand-in for the native core's video session (VideoSessionMgr's natives): the default camera and the renderers of the views. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.video.VideoSessionMgr;

/**
 * A renderer is made for a unit of a view (its handle is the unit's renderer info, kept with its
 * size) and shows one user's video (id 0: the own video) or share (by its source id), which
 * SessionCore.shown records, or a camera directly (the preview, the shared camera: cameraShown),
 * until it stops.
 */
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

    @Implementation
    protected long createRendererInfo(boolean forKeyUnit, int groupIndex, int renderWidth, int renderHeight,
                                      int unitLeft, int unitTop, int unitWidth, int unitHeight) {
        return renderWidth > 0 && renderHeight > 0 ? SessionCore.get().newHandle(new int[]{renderWidth, renderHeight}) : 0;
    }

    @Implementation
    protected boolean prepareRenderer(long renderInfo) {
        return SessionCore.get().object(renderInfo, int[].class) != null;
    }

    @Implementation
    protected boolean destroyRendererInfo(long renderInfo) {
        SessionCore.get().shown.remove(renderInfo);
        SessionCore.get().cameraShown.remove(renderInfo);
        SessionCore.get().forget(renderInfo);
        return true;
    }

    /** Shows a user of the session (or the own video, id 0), or a share by its source id, in the renderer. */
    @Implementation
    protected boolean showAttendeeVideoImpl(long renderInfo, long userId, int scaleType, boolean onlySubscribed) {
        SessionCore core = SessionCore.get();
        if (!prepareRenderer(renderInfo) || core.session == null) {
            return false;
        }
        boolean known = userId == 0 || core.shareBySource(userId) != null;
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

    /** The selected camera, shown directly in the renderer. */
    @Implementation
    protected boolean startPreviewDefaultDeviceImpl(long renderInfo) {
        SessionCore core = SessionCore.get();
        if (!prepareRenderer(renderInfo) || !core.cameras().contains(core.selectedCamera)) {
            return false;
        }
        core.cameraShown.put(renderInfo, core.selectedCamera);
        return true;
    }

    @Implementation
    protected boolean stopPreviewDeviceImpl(long renderInfo) {
        return SessionCore.get().cameraShown.remove(renderInfo) != null;
    }

    /** A camera shown in the renderer while the own camera share runs. */
    @Implementation
    protected boolean startShareDeviceImpl(long renderInfo, String cameraId) {
        SessionCore core = SessionCore.get();
        SessionCore.Share share = core.session == null ? null : core.share(core.session.myself);
        if (!prepareRenderer(renderInfo) || share == null || !share.camera || !core.cameras().contains(cameraId)) {
            return false;
        }
        core.cameraShown.put(renderInfo, cameraId);
        return true;
    }

    @Implementation
    protected boolean stopShareDeviceImpl(long renderInfo) {
        return SessionCore.get().cameraShown.remove(renderInfo) != null;
    }

    /** Turns the camera shown in a renderer (a rotation action). */
    @Implementation
    protected boolean rotateDeviceImpl(int action, long renderInfo) {
        SessionCore core = SessionCore.get();
        if (!core.cameraShown.containsKey(renderInfo)) {
            return false;
        }
        core.rendererRotation.put(renderInfo, action);
        return true;
    }
}

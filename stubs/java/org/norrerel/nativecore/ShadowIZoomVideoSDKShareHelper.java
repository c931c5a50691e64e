/* Stand-in for the native core's share helper (IZoomVideoSDKShareHelper's natives): own shares (a view, the screen, the camera, an external source), share settings, annotation helpers. */
package org.norrerel.nativecore;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKShareHelper;
import us.zoom.internal.ZoomVideoSDKShareSourceJNI;

/**
 * A share of the local user starts, pauses, resumes and stops; each change is reported through
 * both onUserShareStatusChanged callbacks (status and share action). When the own share stops,
 * its annotation shuts down (onAnnotateShutDown for render 0); a destroyed annotation helper is
 * cleaned up (onAnnotationHelperCleanUp).
 */
@Implements(IZoomVideoSDKShareHelper.class)
public class ShadowIZoomVideoSDKShareHelper {
    private static final int CAMERA_VIDEO_NOT_STARTED = 7011;

    private static SessionCore.Share myShare() {
        SessionCore core = SessionCore.get();
        return core.session == null ? null : core.share(core.session.myself);
    }

    @Implementation
    protected static boolean isSharingOutImpl(long handle) {
        return myShare() != null;
    }

    @Implementation
    protected static boolean isOtherSharingImpl(long handle) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return false;
        }
        for (SessionCore.User user : core.session.users) {
            if (user != core.session.myself && !user.shares.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Starts the own share of a view or the screen (hWnd names it); one at a time. */
    @Implementation
    protected static int startShareViewImpl(long handle, long hWnd, Object option) {
        return startShare(false, 0);
    }

    private static int startShare(boolean camera, long externalSource) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        if (myShare() != null || (core.shareLocked && !core.session.myself.host)) {
            return SessionCore.SHARE_ERROR;
        }
        SessionCore.Share share = core.newShare(core.session.myself);
        share.camera = camera;
        share.externalSource = externalSource;
        if (camera) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (share.status == SessionCore.SHARE_START) {
                    core.setShareStatus(share, SessionCore.SHARE_START);
                }
            });
            return SessionCore.OK;
        }
        return core.setShareStatus(share, SessionCore.SHARE_START);
    }

    /**
     * Shares the selected camera, which the own video must be using. The start is reported after
     * the call has returned (the SDK takes the camera share as started only then).
     */
    @Implementation
    protected static int startCameraShareImpl(long handle) {
        SessionCore core = SessionCore.get();
        if (core.session != null && !core.session.myself.videoOn) {
            return CAMERA_VIDEO_NOT_STARTED;
        }
        return startShare(true, 0);
    }

    /** Shares the frames of an external source (its handle in the core). */
    @Implementation
    protected static int startSharingExternalSourceImpl(long handle, long source, long audioSource, boolean playAudioLocally) {
        if (SessionCore.get().object(source, ZoomVideoSDKShareSourceJNI.class) == null) {
            return SessionCore.INVALID_PARAMETER;
        }
        return startShare(false, source);
    }

    @Implementation
    protected static int enableShareDeviceAudioImpl(long handle, boolean enable) {
        SessionCore.get().shareDeviceAudio = enable;
        return SessionCore.OK;
    }

    @Implementation
    protected static boolean isShareDeviceAudioEnabledImpl(long handle) {
        return SessionCore.get().shareDeviceAudio;
    }

    @Implementation
    protected static int setAnnotationVanishingToolTimeImpl(long handle, int displayMs, int vanishingMs) {
        if (displayMs < 0 || vanishingMs < 0) {
            return SessionCore.INVALID_PARAMETER;
        }
        SessionCore core = SessionCore.get();
        core.vanishingDisplayMs = displayMs;
        core.vanishingFadeMs = vanishingMs;
        return SessionCore.OK;
    }

    @Implementation
    protected static int getAnnotationVanishingToolTimeImpl(long handle, int[] displayMs, int[] vanishingMs) {
        SessionCore core = SessionCore.get();
        displayMs[0] = core.vanishingDisplayMs;
        vanishingMs[0] = core.vanishingFadeMs;
        return SessionCore.OK;
    }

    @Implementation
    protected static int pauseShareImpl(long handle) {
        SessionCore.Share share = myShare();
        return share == null ? SessionCore.NOT_SHARING : SessionCore.get().setShareStatus(share, SessionCore.SHARE_PAUSE);
    }

    @Implementation
    protected static int resumeShareImpl(long handle) {
        SessionCore.Share share = myShare();
        return share == null ? SessionCore.NOT_SHARING : SessionCore.get().setShareStatus(share, SessionCore.SHARE_RESUME);
    }

    @Implementation
    protected static int stopShareImpl(long handle) {
        SessionCore.Share share = myShare();
        if (share == null) {
            return SessionCore.NOT_SHARING;
        }
        SessionCore.get().removeShare(share);
        SessionCore.get().setShareStatus(share, SessionCore.SHARE_STOP);
        SessionCore.get().reportInternal(e -> e.onAnnotateShutDown(0));
        return SessionCore.OK;
    }

    @Implementation
    protected static int lockShareImpl(long handle, boolean locked) {
        SessionCore core = SessionCore.get();
        if (core.session == null || !core.session.myself.host) {
            return SessionCore.WRONG_USAGE;
        }
        core.shareLocked = locked;
        return SessionCore.OK;
    }

    @Implementation
    protected static boolean isShareLockedImpl(long handle) {
        return SessionCore.get().shareLocked;
    }

    @Implementation
    protected static int enableMultiShareImpl(long handle, boolean enable) {
        SessionCore.get().multiShare = enable;
        return SessionCore.OK;
    }

    @Implementation
    protected static boolean isMultiShareEnabledImpl(long handle) {
        return SessionCore.get().multiShare;
    }

    @Implementation
    protected static int disableViewerAnnotationImpl(long handle, boolean disable) {
        SessionCore.get().viewerAnnotationDisabled = disable;
        return SessionCore.OK;
    }

    @Implementation
    protected static boolean isViewerAnnotationDisabledImpl(long handle) {
        return SessionCore.get().viewerAnnotationDisabled;
    }

    @Implementation
    protected static boolean isAnnotationFeatureSupportImpl(long handle) {
        return true;
    }

    /** An annotation helper on the own share (render 0) or on another user's share; 0 when there is none. */
    @Implementation
    protected static long createAnnotationHelperImpl(long handle, long renderInfo) {
        boolean shareThere = renderInfo == 0 ? myShare() != null : isOtherSharingImpl(handle);
        return shareThere ? SessionCore.get().newHandle(new SessionCore.Annotation(renderInfo)) : 0;
    }

    @Implementation
    protected static int destroyAnnotationHelperImpl(long handle, long annotationHelper) {
        SessionCore core = SessionCore.get();
        if (core.object(annotationHelper, SessionCore.Annotation.class) == null) {
            return SessionCore.INVALID_PARAMETER;
        }
        core.forget(annotationHelper);
        core.report(d -> d.onAnnotationHelperCleanUp(annotationHelper));
        return SessionCore.OK;
    }
}

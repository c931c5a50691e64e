/*
 * Implements the SDK share helper on top of native share calls: it starts and stops screen, view,
 * camera and external-source sharing, and keeps one annotation helper and the optional
 * preprocessing state. Screen and view starts first open a native share session keyed by a hash
 * code, and only if that succeeds do they record the preprocessor and hand the source to the
 * screen or view share server. Stopping unwinds those servers, clears the preprocessing state and
 * then ends the native session. The annotation helper lives in a single wrap that pairs it with
 * native handles; the registered delegate fills in a zero native handle later, when annotation
 * starts, when privilege changes or when the local user's share starts.
 */
package us.zoom.internal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.view.View;

import us.zoom.internal.share.DesktopModeReceiver;
import us.zoom.internal.share.ScreenShareServer;
import us.zoom.internal.share.ShareServer;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.sdk.IZoomVideoSDKSharePreprocessor;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKCameraShareView;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareAudioSource;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKSharePreprocessParam;
import us.zoom.sdk.ZoomVideoSDKShareSource;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKWhiteboardHelper;
import us.zoom.video_sdk.LogFormat;
import us.zoom.video_sdk.Logger2;

/**
 * The instance is passed as the desktop-mode listener to the screen share server when a screen
 * share is prepared, but its callback does nothing.
 */
public class ZoomVideoSDKShareHelperImpl implements ZoomVideoSDKShareHelper, DesktopModeReceiver.DesktopModeListener {
    private static final String TAG = "ZoomVideoSDKShareHelperImpl";

    /**
     * Holds the one live annotation helper together with its native handle, the native share
     * render info it was made from, and the view it was made for. The native handle may be 0 until
     * one of the delegate callbacks creates it.
     */
    public class ZoomVideoSDKAnnotationHelperWrap {
        private ZoomVideoSDKAnnotationHelper annotationHelper;
        private long nativeHandle;
        private long nativeRenderView;
        private ZoomVideoSDKVideoView renderView;

        public ZoomVideoSDKAnnotationHelperWrap(ZoomVideoSDKAnnotationHelper annotationHelper, long nativeHandle, long nativeRenderView, ZoomVideoSDKVideoView renderView) {
            this.annotationHelper = annotationHelper;
            this.nativeHandle = nativeHandle;
            this.nativeRenderView = nativeRenderView;
            this.renderView = renderView;
        }
    }

    private ZoomVideoSDKWhiteboardHelper whiteboardHelper;
    private ZoomVideoSDKAnnotationHelperWrap wrap;
    /**
     * These three are volatile, so writes made by the start, stop and overlay methods are visible
     * to threads that read them through the getters below.
     */
    private volatile boolean isShareNeedPreprocessor = false;
    private volatile IZoomVideoSDKSharePreprocessor preprocessor = null;
    private volatile Bitmap preProcessOverlayBitmap = null;
    /**
     * When true, stopping a screen share does not send the end-of-share message to the annotate
     * side.
     */
    private boolean manualScreenShareAnnotationControl = false;

    public ZoomVideoSDKShareHelperImpl() {
        // Field initializers run before the constructor body, so the delegate field is already set
        // when it is registered here.
        ZoomVideoSDK.getInstance().addListener(this.delegate);
    }

    /**
     * Does nothing if no annotate interface is available. Otherwise it sends a message with what 3
     * and the helper as obj.
     */
    private void destroyAnnotationHelperInternal(ZoomVideoSDKAnnotationHelper controller) {
        AnnotateIPCHelper.AnnotateInterface annotateInterface = AnnotateIPCHelper.getInstance().getAnnotateInterface();
        if (annotateInterface == null) {
            return;
        }
        // Hand the helper over to the annotate side for destruction
        Message message = new Message();
        message.what = 3;
        message.obj = controller;
        annotateInterface.sendMessage(message);
    }

    private void resetAnnotationForStopShareScreen() {
        AnnotateIPCHelper.AnnotateInterface annotateInterface;
        // Sends the message only while a screen share is active and annotation is not under manual
        // control, so view and camera shares skip it. stopShareInternal calls this before
        // ScreenShareServer.stopShare, so the sharing flag still reflects the screen share at this
        // point.
        if (!ScreenShareServer.getInstance().isSharing() || this.manualScreenShareAnnotationControl || (annotateInterface = AnnotateIPCHelper.getInstance().getAnnotateInterface()) == null) {
            return;
        }
        // Tell the annotate side that screen sharing is ending
        Message message = new Message();
        message.what = 5;
        annotateInterface.sendMessage(message);
    }

    private int startShareScreenInternal(Intent data, boolean isShareNeedPreprocessor, IZoomVideoSDKSharePreprocessor sharePreprocessor) {
        // Returns 1 when ZmOsUtils.isAtLeastL reports false, and 7 when there is no projection
        // intent.
        if (!ZmOsUtils.isAtLeastL()) {
            return 1;
        }
        if (data == null) {
            return 7;
        }
        // The flag is raised before the native start and dropped again if the native start returns
        // nonzero, so a failed start never leaves the server marked as sharing.
        ScreenShareServer.getInstance().setIsSharing(true);
        // Uses this helper's own hash code as the session handle, while view shares use the view's
        // hash code.
        int startShareSession = startShareSession(hashCode());
        if (startShareSession != 0) {
            ScreenShareServer.getInstance().setIsSharing(false);
            return startShareSession;
        }
        // Preprocessing state is recorded only after the native session has started, so a failed
        // start leaves the previous values in place.
        this.isShareNeedPreprocessor = isShareNeedPreprocessor;
        this.preprocessor = sharePreprocessor;
        ScreenShareServer.getInstance().prepare(data, this);
        return startShareSession;
    }

    private int startShareViewInternal(View view, boolean needPreprocessor, IZoomVideoSDKSharePreprocessor sharePreprocessor) {
        if (view == null) {
            return 7;
        }
        // Nothing is changed and the native result is passed back as is if the session fails to
        // start.
        int startShareSession = startShareSession(view.hashCode());
        if (startShareSession == 0) {
            this.isShareNeedPreprocessor = needPreprocessor;
            this.preprocessor = sharePreprocessor;
            ShareServer.getInstance().setShareView(view);
        }
        return startShareSession;
    }

    /**
     * Tears down every share path, whichever one is active: the view server, the screen annotation
     * notice, the screen server and the camera share. It then clears the preprocessing state and
     * returns the result of ending the native session.
     */
    private int stopShareInternal() {
        ShareServer.getInstance().endShare();
        resetAnnotationForStopShareScreen();
        ScreenShareServer.getInstance().stopShare();
        ZoomVideoSDKShareCameraHelper.getInstance().stopShare();
        this.preprocessor = null;
        this.isShareNeedPreprocessor = false;
        this.preProcessOverlayBitmap = null;
        return stopShareSession();
    }

    @Override
    public int applyPreprocessingOverlayImage(Bitmap bitmap) {
        if (bitmap == null) {
            return 7;
        }
        // Overlays are accepted only when the current share was started through
        // startShareWithPreprocessing, which sets this flag to true.
        if (!this.isShareNeedPreprocessor) {
            return 1;
        }
        // The bitmap is stored even when nothing is being shared, and 0 is returned. The stored
        // value stays readable through getPreprocessingOverlayImage until the share stops or the
        // overlay is removed.
        this.preProcessOverlayBitmap = bitmap;
        Logger2.debug(TAG, "applyPreprocessingOverlayImage success");
        if (!isSharingOut()) {
            return 0;
        }
        // Goes to the screen server only while a screen share is active. Every other outgoing
        // share sends the overlay through the view share server.
        if (isScreenSharingOut()) {
            ScreenShareServer.getInstance().sendOverLayFrame(bitmap);
            return 0;
        }
        ShareServer.getInstance().sendOverLayFrame(bitmap);
        return 0;
    }

    @Override
    public ZoomVideoSDKAnnotationHelper createAnnotationHelper(ZoomVideoSDKVideoView view) {
        // Traced cases: sharing out with a null view passes every check; viewing another user's
        // share with a non-null view passes; sharing out only, with a non-null view, returns null
        // at the third check; not sharing out with a null view returns null at the second check.
        if (!isSharingOut() && !isOtherSharing()) {
            return null;
        }
        if (!isSharingOut() && view == null) {
            return null;
        }
        if (!isOtherSharing() && view != null) {
            return null;
        }
        // If a helper already exists, it is returned no matter which view is asked for.
        if (this.wrap != null) {
            return this.wrap.annotationHelper;
        }
        // The render info for the requested view, which may be null, is stored in the wrap as
        // nativeRenderView. The native handle created here may be 0 and is filled in later by the
        // delegate.
        long shareRenderInfo = SDKVideoUnitMgr.getInstance().getShareRenderInfo(view);
        long createAnnotationHelper = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), shareRenderInfo);
        if (this.wrap == null) {
            ZoomVideoSDKAnnotationHelper helper = RTCConfVBHelper.createAnnotationHelperImpl(view, createAnnotationHelper);
            StringBuilder builder = new StringBuilder("renderView ");
            builder.append(view == null ? "null" : (Object) view);
            builder.append("annotationHelper: ");
            builder.append(helper != null ? (Object) helper : "null");
            Logger2.error(TAG, builder.toString());
            this.wrap = new ZoomVideoSDKAnnotationHelperWrap(helper, createAnnotationHelper, shareRenderInfo, view);
        }
        return this.wrap.annotationHelper;
    }

    @Override
    public int destroyAnnotationHelper(ZoomVideoSDKAnnotationHelper controller) {
        if (controller == null) {
            return 7;
        }
        ZoomVideoSDKAnnotationHelperWrap wrap = this.wrap;
        // Only the currently wrapped helper can be destroyed; any other helper returns 7. The
        // native destroy result is only logged, and 0 is returned. The wrap is cleared before the
        // helper is handed to the annotate side.
        if (wrap != null && wrap.annotationHelper == controller) {
            Logger2.error(TAG, LogFormat.concat("destroyAnnotationHelper: error: ", IZoomVideoSDKShareHelper.destroyAnnotationHelper(IZoomVideoSDK.getShareHelper(), this.wrap.nativeHandle)));
            this.wrap = null;
            destroyAnnotationHelperInternal(controller);
            return 0;
        }
        return 7;
    }

    @Override
    public int disableViewerAnnotation(boolean disable) {
        return IZoomVideoSDKShareHelper.disableViewerAnnotation(IZoomVideoSDK.getShareHelper(), disable);
    }

    @Override
    public int enableMultiShare(boolean enable) {
        return IZoomVideoSDKShareHelper.enableMultiShare(IZoomVideoSDK.getShareHelper(), enable);
    }

    @Override
    public int enablePlaySharingAudioRawdata(boolean bPlay) {
        return IZoomVideoSDKShareHelper.enablePlaySharingAudioRawdata(IZoomVideoSDK.getShareHelper(), bPlay);
    }

    @Override
    public int enableShareDeviceAudio(boolean enable) {
        // Needs API level 29 or higher and a granted RECORD_AUDIO permission; checkSelfPermission
        // returns 0 when the permission is granted. If either check fails, the method logs the
        // reason and returns 1 without calling native code.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 29) {
            Logger2.error(TAG, LogFormat.concat("enableShareDeviceAudio SDK_INT:", sdkInt));
            return 1;
        }
        if (SDKApplication.getInstance().checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
            Logger2.error(TAG, "enableShareDeviceAudio not RECORD_AUDIO permission");
            return 1;
        }
        return IZoomVideoSDKShareHelper.enableShareDeviceAudio(IZoomVideoSDK.getShareHelper(), enable);
    }

    @Override
    public int getAnnotationVanishingToolDisplayTime() {
        // Both times come from one native call that fills single-element arrays used as output
        // parameters. The method returns -1 if that call does not return 0.
        int[] displayTime = new int[1];
        int[] vanishingTime = new int[1];
        if (IZoomVideoSDKShareHelper.getAnnotationVanishingToolTime(IZoomVideoSDK.getShareHelper(), displayTime, vanishingTime) == 0) {
            return displayTime[0];
        }
        return -1;
    }

    @Override
    public int getAnnotationVanishingToolVanishingTime() {
        int[] displayTime = new int[1];
        int[] vanishingTime = new int[1];
        if (IZoomVideoSDKShareHelper.getAnnotationVanishingToolTime(IZoomVideoSDK.getShareHelper(), displayTime, vanishingTime) == 0) {
            return vanishingTime[0];
        }
        return -1;
    }

    public ZoomVideoSDKAnnotationHelper getInternalAnnotateHelper() {
        ZoomVideoSDKAnnotationHelperWrap wrap = this.wrap;
        if (wrap != null) {
            return wrap.annotationHelper;
        }
        return null;
    }

    public Bitmap getPreprocessingOverlayImage() {
        return this.preProcessOverlayBitmap;
    }

    /**
     * Resolves a native render value back to its view only when it matches the wrap's stored
     * render info. Otherwise, or when there is no wrap, it returns null.
     */
    public ZoomVideoSDKVideoView getRenderView(long renderView) {
        ZoomVideoSDKAnnotationHelperWrap wrap = this.wrap;
        if (wrap == null) {
            return null;
        }
        if (wrap.nativeRenderView == renderView) {
            return wrap.renderView;
        }
        return null;
    }

    /**
     * This is the preprocessor that was stored by the last successful preprocessing start.
     * stopShareInternal clears it to null.
     */
    public IZoomVideoSDKSharePreprocessor getSharePreprocessor() {
        return this.preprocessor;
    }

    @Override
    public ZoomVideoSDKWhiteboardHelper getWhiteboardHelper() {
        ZoomVideoSDKWhiteboardHelper createdHelper;
        // Created lazily, trying RTCConfVBHelper first and falling back to the default
        // implementation when that returns null. After the first call the same instance is
        // returned every time.
        if (this.whiteboardHelper == null && (createdHelper = RTCConfVBHelper.createWhiteboardHelperImpl()) != null) {
            this.whiteboardHelper = createdHelper;
        }
        if (this.whiteboardHelper == null) {
            this.whiteboardHelper = new DefaultZoomVideoSDKWhiteboardHelperImpl();
        }
        return this.whiteboardHelper;
    }

    @Override
    public boolean isAnnotationFeatureSupport() {
        return IZoomVideoSDKShareHelper.isAnnotationFeatureSupport(IZoomVideoSDK.getShareHelper());
    }

    public boolean isManualScreenShareAnnotationControl() {
        return this.manualScreenShareAnnotationControl;
    }

    @Override
    public boolean isMultiShareEnabled() {
        return IZoomVideoSDKShareHelper.isMultiShareEnabled(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isOtherSharing() {
        return IZoomVideoSDKShareHelper.isOtherSharing(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isScreenSharingOut() {
        // True only when native code reports an outgoing share and the screen share server is also
        // flagged as sharing. A view or camera share therefore returns false.
        if (!isSharingOut()) {
            return false;
        }
        if (!ScreenShareServer.getInstance().isSharing()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isShareDeviceAudioEnabled() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API level 29 this returns false without asking native code, matching the guard in
        // enableShareDeviceAudio.
        if (sdkInt < 29) {
            return false;
        }
        return IZoomVideoSDKShareHelper.isShareDeviceAudioEnabled(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isShareLocked() {
        return IZoomVideoSDKShareHelper.isShareLocked(IZoomVideoSDK.getShareHelper());
    }

    public boolean isShareNeedPreprocessor() {
        return this.isShareNeedPreprocessor;
    }

    @Override
    public boolean isSharingOut() {
        return IZoomVideoSDKShareHelper.isSharingOut(IZoomVideoSDK.getShareHelper());
    }

    /**
     * A handle of 0 matches a wrap whose native helper has not been created yet.
     */
    public boolean isValidHandle(long nativeHandle) {
        ZoomVideoSDKAnnotationHelperWrap wrap = this.wrap;
        if (wrap == null) {
            return false;
        }
        return wrap.nativeHandle == nativeHandle;
    }

    @Override
    public boolean isViewerAnnotationDisabled() {
        return IZoomVideoSDKShareHelper.isViewerAnnotationDisabled(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int limitShareSendingResolutionToFullHD(boolean limit) {
        return IZoomVideoSDKShareSettingHelper.limitShareSendingResolutionToFullHD(IZoomVideoSDK.getShareSettingHelper(), limit);
    }

    @Override
    public int lockShare(boolean lock) {
        return IZoomVideoSDKShareHelper.lockShare(IZoomVideoSDK.getShareHelper(), lock);
    }

    @Override
    public void onDesktopModeChange(boolean on) {
    }

    @Override
    public int pauseShare() {
        // During a camera share, pausing and resuming go through the camera share helper instead
        // of the native share pause.
        if (ZoomVideoSDKShareCameraHelper.getInstance().isInCameraSharing()) {
            return ZoomVideoSDKShareCameraHelper.getInstance().pauseCameraShareForAnnotation();
        }
        return IZoomVideoSDKShareHelper.pauseShare(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public void removePreprocessingOverlayImage() {
        // Only clears the stored bitmap; nothing is sent to the share servers here.
        this.preProcessOverlayBitmap = null;
    }

    @Override
    public int resumeShare() {
        if (ZoomVideoSDKShareCameraHelper.getInstance().isInCameraSharing()) {
            return ZoomVideoSDKShareCameraHelper.getInstance().resumeCameraShareForAnnotation();
        }
        return IZoomVideoSDKShareHelper.resumeShare(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int setAnnotationVanishingToolTime(int displayTime, int vanishingTime) {
        return IZoomVideoSDKShareHelper.setAnnotationVanishingToolTime(IZoomVideoSDK.getShareHelper(), displayTime, vanishingTime);
    }

    public void setManualScreenShareAnnotationControl(boolean manualScreenShareAnnotationControl) {
        this.manualScreenShareAnnotationControl = manualScreenShareAnnotationControl;
    }

    @Override
    public int startShareCamera(ZoomVideoSDKCameraShareView view) {
        return ZoomVideoSDKShareCameraHelper.getInstance().startShareCamera(view);
    }

    @Override
    public int startShareScreen(Intent data) {
        return startShareScreenInternal(data, false, null);
    }

    /**
     * Returns 1 if an outgoing share is already running, so each start path here fails while
     * another share is active. Otherwise it starts a native share with a default ShareOption and
     * the given handle.
     */
    public int startShareSession(long handle) {
        if (isSharingOut()) {
            return 1;
        }
        ShareOption shareOption = new ShareOption();
        return IZoomVideoSDKShareHelper.startShareView(IZoomVideoSDK.getShareHelper(), handle, shareOption);
    }

    @Override
    public int startShareView(View view) {
        return startShareViewInternal(view, false, null);
    }

    @Override
    public int startShareWithPreprocessing(ZoomVideoSDKSharePreprocessParam param, IZoomVideoSDKSharePreprocessor preprocessor) {
        if (preprocessor == null || param == null) {
            return 7;
        }
        // The none type returns 7 and unlisted types return 11. The screen type uses param.data
        // and the view type uses param.view; both enable the preprocessing flag and store the
        // preprocessor.
        switch (param.type) {
            case ZoomVideoSDKSharePreprocessType_none:
                return 7;
            case ZoomVideoSDKSharePreprocessType_screen:
                return startShareScreenInternal(param.data, true, preprocessor);
            case ZoomVideoSDKSharePreprocessType_view:
                return startShareViewInternal(param.view, true, preprocessor);
            default:
                return 11;
        }
    }

    @Override
    public int startSharingExternalSource(ZoomVideoSDKShareSource source, ZoomVideoSDKShareAudioSource audioSource, boolean play) {
        if (isSharingOut()) {
            return 1;
        }
        // The audio source is optional, and 0 is passed as its native handle when it is null.
        long nativeHandle = audioSource != null ? new ZoomVideoSDKAudioSourceJNI(audioSource).getNativeHandle() : 0L;
        return IZoomVideoSDKShareHelper.startSharingExternalSource(IZoomVideoSDK.getShareHelper(), new ZoomVideoSDKShareSourceJNI(source).getNativeHandle(), nativeHandle, play);
    }

    @Override
    public int stopShare() {
        // Returns 1 when native code reports no outgoing share, so the teardown runs only while
        // sharing. Leaving the session calls stopShareInternal directly and skips this check.
        if (!isSharingOut()) {
            return 1;
        }
        return stopShareInternal();
    }

    public int stopShareSession() {
        return IZoomVideoSDKShareHelper.stopShare(IZoomVideoSDK.getShareHelper());
    }

    /**
     * These callbacks keep the wrap in step with native annotation state. Each one that creates a
     * native helper re-keys the JNI mapping, so lookups by the new handle find the same Java
     * helper.
     */
    SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void annotateStartedUp(boolean isMyself, long renderView) {
            ZoomVideoSDKAnnotationHelperWrap wrap = ZoomVideoSDKShareHelperImpl.this.wrap;
            // Acts only on a wrap that still has no native handle. It creates the handle from the
            // render view reported by the callback and records that render view in the wrap.
            if (wrap == null || wrap.nativeHandle != 0) {
                return;
            }
            wrap.nativeHandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), renderView);
            ZoomVideoSDKAnnotationHelperWrap currentWrap = ZoomVideoSDKShareHelperImpl.this.wrap;
            currentWrap.nativeRenderView = renderView;
            JNIMappingHelper.updateNativeHandleKey(currentWrap.annotationHelper, currentWrap.nativeHandle);
        }

        @Override
        public void onAnnotateAttendeeStartDraw() {
            // When an attendee starts drawing, the camera share is paused, using the same call
            // that pauseShare uses for camera sharing.
            ZoomVideoSDKShareCameraHelper.getInstance().pauseCameraShareForAnnotation();
        }

        @Override
        public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {
            // Drops the wrap without calling native destroy, so later createAnnotationHelper calls
            // build a new one.
            ZoomVideoSDKShareHelperImpl.this.wrap = null;
        }

        @Override
        public void onAnnotationPrivilegeChange(ZoomVideoSDKUser shareOwner, ZoomVideoSDKShareAction shareAction) {
            ZoomVideoSDKAnnotationHelperWrap wrap;
            // Goes on only when annotation privilege is enabled and the wrap has no native handle
            // yet. It maps that handle to a view and creates the native helper from the view's
            // share render info, but only if the view is found and the render info is nonzero.
            if (!shareAction.isAnnotationPrivilegeEnabled() || (wrap = ZoomVideoSDKShareHelperImpl.this.wrap) == null || wrap.nativeHandle != 0) {
                return;
            }
            long nativeHandle = wrap.nativeHandle;
            ZoomVideoSDKVideoView videoViewFromNativeHandle = JNIMappingHelper.getVideoViewFromNativeHandle(nativeHandle);
            if (videoViewFromNativeHandle != null) {
                long shareRenderInfo = SDKVideoUnitMgr.getInstance().getShareRenderInfo(videoViewFromNativeHandle);
                if (shareRenderInfo != 0) {
                    ZoomVideoSDKShareHelperImpl.this.wrap.nativeHandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), shareRenderInfo);
                    ZoomVideoSDKAnnotationHelperWrap currentWrap = ZoomVideoSDKShareHelperImpl.this.wrap;
                    JNIMappingHelper.updateNativeHandleKey(currentWrap.annotationHelper, currentWrap.nativeHandle);
                }
            }
        }

        @Override
        public void onSessionLeave() {
            // Runs the same teardown as stopShare, even if native code no longer reports sharing,
            // and then clears the camera share helper's singleton.
            ZoomVideoSDKShareHelperImpl.this.stopShareInternal();
            ZoomVideoSDKShareCameraHelper.clearInstance();
        }

        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser userInfo, ZoomVideoSDKShareStatus status) {
            ZoomVideoSDKAnnotationHelperWrap wrap;
            ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
            // Acts only when the local user's share has started and the wrap still has no native
            // handle. It then creates the native helper with render info 0 and records 0 as the
            // render view.
            if (session == null || userInfo != session.getMySelf() || status != ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start || (wrap = ZoomVideoSDKShareHelperImpl.this.wrap) == null || wrap.nativeHandle != 0) {
                return;
            }
            wrap.nativeHandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), 0L);
            ZoomVideoSDKAnnotationHelperWrap currentWrap = ZoomVideoSDKShareHelperImpl.this.wrap;
            currentWrap.nativeRenderView = 0L;
            JNIMappingHelper.updateNativeHandleKey(currentWrap.annotationHelper, currentWrap.nativeHandle);
        }
    };
}

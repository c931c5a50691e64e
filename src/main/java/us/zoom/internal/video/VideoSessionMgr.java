/*
 * Bridges Java callers to native video rendering through an opaque long handle, renderInfo, where
 * zero means no renderer. Renderer units are built in two native steps: createRendererInfo
 * allocates the handle and prepareRenderer readies it. Teardown reverses that order with
 * destroyRenderer and then destroyRendererInfo. Most public methods reject a zero handle or an
 * inverted rectangle before crossing into native code. Camera preview state is tracked in the
 * single mIsPreviewing flag, and show and stop calls that fail are retried once on the main
 * thread.
 */
package us.zoom.internal.video;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belrozo.nydus.camera.ZMCameraMgr;

import us.zoom.internal.IZoomVideoSDK;
import us.zoom.internal.IZoomVideoSDKInternalHelper;
import us.zoom.internal.IZoomVideoSDKVideoHelper;
import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.video_sdk.RotationActionUtil;
import us.zoom.video_sdk.StringFormatUtil;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;

/**
 * One lazily created instance is shared by all callers, so mIsPreviewing and the retry handler are
 * shared state across every renderer handle.
 */
public class VideoSessionMgr {
    
    private static final String TAG = VideoSessionMgr.class.getSimpleName();
    public static final int SSB_MC_VIDEO_ROTATION_ACTION_0 = 0;
    public static final int SSB_MC_VIDEO_ROTATION_ACTION_CLOCK90 = 1;
    public static final int SSB_MC_VIDEO_ROTATION_ACTION_CLOCK180 = 2;
    public static final int SSB_MC_VIDEO_ROTATION_ACTION_ANTI_CLOCK90 = 3;

    /**
     * Set only by startPreviewDefaultDevice and cleared only by stopPreviewDevice; it blocks a
     * second start and decides whether stop goes to the preview path or the show path.
     */
    private boolean mIsPreviewing = false;

    /**
     * Bound to the main looper, so delayed retries always run on the main thread, whichever thread
     * made the first call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static VideoSessionMgr videoSessionMgr;

    /**
     * The first call creates the instance and later calls return that same object; there is no
     * locking around the null check.
     */
    public static VideoSessionMgr getInstance() {
        if (videoSessionMgr != null) {
            return videoSessionMgr;
        }
        videoSessionMgr = new VideoSessionMgr();
        return videoSessionMgr;
    }

    /**
     * Copies the whole bitmap into an int array and hands the pixels and target rectangle to
     * native code; returns the native result, or 0 when any Java-side check or the allocation
     * fails.
     */
    public long addPic(long renderInfo, int index, Bitmap bmp, int alpha, int hintFlag, int left, int top, int right,
            int bottom) {
        Logger2.d(TAG, "addPic");
        long startTime = System.currentTimeMillis();
        if (renderInfo == 0) {
            Logger2.e(TAG, "addPic: invalid renderInfo");
            return 0;
        }

        if (bmp == null) {
            Logger2.e(TAG, "addPic: bmp is null");
            return 0;
        }

        // A zero-size rectangle passes because only strictly inverted edges are rejected; for
        // example [10, 0, 5, 20] fails since right 5 < left 10, while [10, 0, 10, 20] is accepted.
        if (right < left || bottom < top) {
            Logger2.e(TAG, "addPic: invalid rect: [%d, %d, %d, %d]", left, top,
                    right, bottom);
            return 0;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        int[] pixels = null;
        // One int per pixel; a 1920x1080 bitmap needs 2,073,600 ints, about 8.3 MB, so running out
        // of memory is caught here and turns into a 0 result instead of a crash.
        try {
            pixels = new int[width * height];
        } catch (OutOfMemoryError e) {
            Logger2.e(TAG, e, "");
        }
        if (pixels == null) {
            return 0;
        }
        // Stride equals width and offset is 0, so rows are packed back to back as ARGB ints
        // starting at index 0, the layout addPicImpl receives along with width and height.
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        long ret = addPicImpl(renderInfo, index, pixels, width, height, alpha, hintFlag,
                    left, top, right, bottom);
        Logger2.d(TAG, "addPic, timeUsed=%d", System.currentTimeMillis()-startTime);
        return  ret;
    }

    private native long addPicImpl(long renderInfo, int index, int[] pixels, int width, int height,
            int alpha, int hintFlag, int left, int top, int right, int bottom);

    /**
     * A zero handle returns early, so native code never sees it.
     */
    public void clearRenderer(long renderInfo) {
        Logger2.d(TAG, "clearRenderer: renderInfo=0x%08x", renderInfo);
        if(renderInfo == 0) {
            Logger2.e(TAG, "clearRenderer: invalid renderInfo");
            return;
        }

        clearRendererImpl(renderInfo);
    }

    private native void clearRendererImpl(long renderInfo);

    /**
     * Uses the same zero-handle guard as clearRenderer but calls a separate native clear on the
     * handle.
     */
    public void clearRendererRes(long  renderInfo) {
        Logger2.d(TAG, "clearRendererRes: renderInfo=0x%08x", renderInfo);
        if(renderInfo == 0) {
            Logger2.e(TAG, "clearRendererRes: invalid renderInfo");
            return;
        }

        clearRendererResImpl(renderInfo);
    }

    private native void clearRendererResImpl(long  renderInfo);

    /**
     * Reads the handle from the unit and delegates; a unit holding a zero handle is then rejected
     * inside clearRendererRes.
     */
    public void clearVideoUnitRes(ISDKVideoUnit unit) {
        if (unit == null) {
            Logger2.w(TAG, "destroyVideoUnit: unit is null");
            return;
        }
        long rendererInfo = unit.getRendererInfo();
        Logger2.d(TAG, "clearVideoUnitRes: renderInfo=0x%08x", rendererInfo);
        clearRendererRes(rendererInfo);
    }

    private native long createRendererInfo(boolean forKeyUnit, int groupIndex, int renderWidth,
            int renderHeight, int unitLeft, int unitTop, int unitWidth, int unitHeight);

    private native boolean destroyRendererInfo(long renderInfo);

    private native boolean prepareRenderer(long renderInfo);

    private native boolean destroyRenderer(long renderInfo);

    /**
     * Has no zero-handle check; the native boolean result is returned unchanged after being
     * logged.
     */
    public boolean rotateDevice(int action, long renderInfo) {
        boolean ret = rotateDeviceImpl(action, renderInfo);
        Logger2.e(TAG, "rotateDevice: " + ret + ", action: " + action
                + ", renderInfo:" + renderInfo);
        return ret;
    }

    private native boolean rotateDeviceImpl(int action, long renderInfo);

    /**
     * Builds the handle, then prepares it; if preparation fails, the handle is released with
     * destroyRendererInfo before returning null, so no half-built handle is left behind. A zero
     * handle from creation also yields null. unitInfo must be non-null because its fields are read
     * at once.
     */
    public SDKMyShareCameraUnit createShareCameraUnit(boolean isKeyUnit, int renderWidth, int renderHeight, RendererUnitInfo unitInfo, int groupIndex) {
        long renderInfo = createRendererInfo(isKeyUnit,  groupIndex, renderWidth, renderHeight,
                unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height);
        Logger2.d(TAG, StringFormatUtil.format("createVideoUnit: "
                + "renderInfo=0x%08x, viewWidth=%d, viewHeight=%d, unitInfo=[%d, %d, %d, %d], "
                + "groupIndex=%d isKeyUnit:", isKeyUnit), renderInfo, renderWidth,
                renderHeight, unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height,
                groupIndex);
        if (renderInfo != 0) {
            boolean ret = prepareRenderer(renderInfo);
            if (ret) {
                return new SDKMyShareCameraUnit(isKeyUnit, renderInfo, unitInfo);
            }
            Logger2.e(TAG, StringFormatUtil.format("createVideoUnit: "
                    + "prepareRenderer ret=%b isKeyUnit:", isKeyUnit), ret);
            destroyRendererInfo(renderInfo);
        }
        return null;
    }

    /**
     * Uses the same create, prepare and release-on-failure sequence as createShareCameraUnit and
     * differs only in wrapping the handle in an SDKVideoUnit; callers must handle a null return.
     */
    public SDKVideoUnit createVideoUnit(boolean isKeyUnit, int renderWidth, int renderHeight, RendererUnitInfo unitInfo, int groupIndex) {
        long renderInfo = createRendererInfo(isKeyUnit,  groupIndex, renderWidth, renderHeight,
                unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height);
        Logger2.d(TAG, StringFormatUtil.format("createVideoUnit: "
                        + "renderInfo=0x%08x, viewWidth=%d, viewHeight=%d, unitInfo=[%d, %d, %d, %d], "
                        + "groupIndex=%d isKeyUnit:", isKeyUnit), renderInfo, renderWidth,
                renderHeight, unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height,
                groupIndex);
        if (renderInfo != 0) {
            boolean ret = prepareRenderer(renderInfo);
            if (ret) {
                return new SDKVideoUnit(isKeyUnit, renderInfo, unitInfo);
            }
            Logger2.e(TAG, StringFormatUtil.format("createVideoUnit: "
                    + "prepareRenderer ret=%b isKeyUnit:", isKeyUnit), ret);
            destroyRendererInfo(renderInfo);
        }
        return null;
    }

    /**
     * Tears down in reverse order of creation, first the renderer prepared on the handle, then the
     * handle itself; a null unit is only logged.
     */
    public void destroyVideoUnit(SDKVideoUnit unit) {
        if (unit == null) {
            Logger2.w(TAG, "destroyVideoUnit: unit is null");
            return;
        }
        long rendererInfo = unit.getRendererInfo();
        Logger2.d(TAG, "destroyVideoUnit: renderInfo=0x%08x", rendererInfo);
        destroyRenderer(rendererInfo);
        destroyRendererInfo(rendererInfo);
    }

    private native boolean drawFrameImpl(long renderInfo);

    /**
     * Passes the handle straight through with no zero check and discards the native boolean
     * result.
     */
    public void drawFrame(long keyRenderInfo) {
        drawFrameImpl(keyRenderInfo);
    }

    public boolean enable180p(boolean enable) {
        return enable180pImpl(enable);
    }

    private native boolean enable180pImpl(boolean enable);

    public int getVideoTypeByID(long userId) {
        return getVideoTypeByIDImpl(userId);
    }

    private native int getVideoTypeByIDImpl(long userId);

    private native void glViewSizeChangedImpl(long renderInfo, int width, int height);

    public void glViewSizeChanged(long renderInfo, int width, int height) {
        Logger2.d(TAG, "glViewSizeChanged: renderInfo=0x%08x, width=%d, height=%d",
                renderInfo, width, height);
        if(renderInfo == 0) {
            Logger2.e(TAG, "glViewSizeChanged: invalid renderInfo");
            return;
        }

        glViewSizeChangedImpl(renderInfo, width, height);
    }

    public boolean isDeviceSupportHDVideo() {
        return isDeviceSupportHDVideoImpl();
    }

    private native boolean isDeviceSupportHDVideoImpl();

    public boolean isPreviewing() {
        return mIsPreviewing;
    }

    public boolean isSameVideo(long lUserID1, long lUserID2) {
        return isSameVideoImpl(lUserID1, lUserID2);
    }

    private native boolean isSameVideoImpl(long lUserID1, long lUserID2);
    private native boolean isSelectedUserImpl(long lUserID);

    public boolean isSelectedUser(long lUserID) {
        return isSelectedUserImpl(lUserID);
    }

    public boolean isSendingVideo() {
        return isSendingVideoImpl();
    }

    private native boolean isSendingVideoImpl();

    /**
     * Reports the same value as isSendingVideo.
     */
    public boolean isVideoStarted() {
        return isSendingVideo();
    }

    /**
     * Validates like addPic without the bitmap; [0, 0, 100, 50] is accepted, while [0, 60, 100,
     * 50] is rejected because bottom 50 < top 60. Returns 0 on rejection, otherwise the native
     * result.
     */
    public long movePic2(long renderInfo, int index, int left, int top,
            int right, int bottom) {
        if (renderInfo == 0) {
            Logger2.e(TAG, "movePic2: invalid renderInfo");
            return 0;
        }
        if (right < left || bottom < top) {
            Logger2.e(TAG, "movePic2: invalid rect: [%d, %d, %d, %d]",
                    left, top, right, bottom);
            return 0;
        }
        return movePic2Impl(renderInfo, index, left, top, right, bottom);
    }

    private native long movePic2Impl(long renderInfo, int index, int left,
                                     int top, int right, int bottom);
    private native long movePicImpl(long renderInfo, int index, long userHandle,
                                     int left, int top, int right, int bottom,
                                     int clip_left, int clip_top, int clip_right, int clip_bottom);
    private native boolean querySubStatusImpl(long lUserID);

    public boolean querySubStatus(long lUserID) {
        return querySubStatusImpl(lUserID);
    }

    /**
     * Returns false for a zero handle, otherwise the native result for removing the picture at
     * index.
     */
    public boolean removePic(long renderInfo, int index) {
        if (renderInfo == 0) {
            Logger2.e(TAG, "removePic: invalid renderInfo");
            return false;
        }
        return removePicImpl(renderInfo, index);
    }

    private native boolean removePicImpl(long renderInfo, int index);

    /**
     * Has no zero-handle check; the mode value is passed through unchanged.
     */
    public boolean setAspectMode(long renderInfo, int mode) {
        Logger2.d(TAG, "setAspectMode, renderInfo=0x%08x, aspectMode=%d",
                renderInfo, mode);
        return setAspectModeImpl(renderInfo, mode);
    }
    private native boolean setAspectModeImpl(long renderInfo, int mode);

    /**
     * Does nothing when no front camera id is found. When the video helper is missing, mirrored
     * stays false and the mirror call after the switch is skipped.
     */
    public void setDefaultFrontCamera() {
        String frontCameraId = ZMCameraMgr.getFrontCameraId();
        if (!TextUtils.isEmpty(frontCameraId)) {
            // The mirror flag is read before the device switch and applied again afterwards, so
            // the choice reported by the helper before the switch is reapplied once the default
            // device changes.
            boolean mirrored = false;
            ZoomVideoSDKVideoHelper videoHelper = ZoomVideoSDK.getInstance().getVideoHelper();
            if (videoHelper != null) {
                mirrored = videoHelper.isMyVideoMirrored();
            }
            setDefaultDeviceImpl(frontCameraId, mirrored);
            if (videoHelper != null) {
                videoHelper.mirrorMyVideo(mirrored);
            }
        }
    }
    private native void setDefaultDeviceImpl(String cameraId, boolean mirrored);
    private native String getDefaultDeviceImpl();

    /**
     * A zero handle returns early; any other handle gets the color int passed through unchanged.
     */
    public void setRendererBackgroudColor(long renderInfo, int color) {
        if(renderInfo == 0) {
            Logger2.e(TAG, "setRendererBackgroudColor: invalid renderInfo");
            return;
        }
        setRendererBackgroudColorImpl(renderInfo, color);
    }

    private native void setRendererBackgroudColorImpl(long renderInfo, int color);

    /**
     * Has no zero-handle check. Each call also makes a native isDeviceSupportHDVideo query, only
     * to fill the log line.
     */
    public boolean showActiveVideo(long renderInfo,
                            long userId, int scaleType) {
        Logger2.d(TAG, "showActiveVideo: renderInfo=0x%08x, userId=%d, height=%d,isDeviceSupportHDVideo=%s", renderInfo,userId, scaleType,isDeviceSupportHDVideo());
        // The returned value reflects only this first attempt; the outcome of the delayed retry is
        // logged and never reaches the caller.
        final boolean ret = showActiveVideoImpl(renderInfo, userId, scaleType);
        if (!ret) {
            Logger2.w(TAG, "showActiveVideoImpl: failed");
            // retry once shortly after a failure
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean tmp = showActiveVideoImpl(renderInfo, userId, scaleType);
                    if (!tmp) {
                        Logger2.w(TAG, "showActiveVideoImpl: failed twice");
                    }
                }
            }, 30);
        }
        return ret;
    }

    private native boolean showActiveVideoImpl(long renderInfo, long userId, int scaleType);


    /**
     * A zero handle returns false right away, with no retry scheduled.
     */
    public boolean showAttendeeVideo(long renderInfo, long userId, int scaleType, boolean blOnlySubscribed) {
        Logger2.d(TAG, "showAttendeeVideo: renderInfo=0x%08x", renderInfo);
        if (renderInfo == 0) {
            return false;
        }
        // As in showActiveVideo, a failure schedules one retry with the same arguments after 30
        // ms, and only its failure is logged.
        final boolean ret = showAttendeeVideoImpl(renderInfo, userId, scaleType,  blOnlySubscribed);
        if (!ret) {
            Logger2.w(TAG, "showAttendeeVideoImpl: failed");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean tmp = showAttendeeVideoImpl(renderInfo, userId, scaleType, blOnlySubscribed);
                    if (!tmp) {
                        Logger2.w(TAG, "showAttendeeVideoImpl: failed twice");
                    }
                }
            }, 30);
        }

        return ret;
    }

    private native boolean showAttendeeVideoImpl(long renderInfo, long userId, int scaleType, boolean blOnlySubscribed);

    /**
     * Picks the camera id in this order: the given id, then the native default, else fail. The id
     * check runs before the previewing check, so an empty id with no default returns false whether
     * or not a preview is running.
     */
    public boolean startPreviewDefaultDevice(long renderInfo, String id) {
        Logger2.d(TAG, "startPreviewDefaultDevice: renderInfo=0x%08x, cameraID=%s", renderInfo, id);
        if (renderInfo == 0) {
            return false;
        }
        String cameraID = id;
        if (StringUtil.isEmpty(id)) {
            cameraID = getDefaultDeviceImpl();
            if (StringUtil.isEmpty(cameraID)) {
                Logger2.d(TAG, "startPreviewDefaultDevice: fail for empty cameraID");
                return false;
            }
        }
        if (mIsPreviewing) {
            Logger2.w(TAG, "startPreviewDefaultDevice: is previewing, cannot start again");
            return false;
        }

        // The camera is selected before the native start, so the preview opens on cameraID rather
        // than on whatever device was active before.
        IZoomVideoSDKVideoHelper.selectCamera(IZoomVideoSDK.getVideoHelper(), cameraID);
        // The native result becomes the new preview state directly, so a failed start leaves
        // mIsPreviewing false and a later start may try again.
        mIsPreviewing = startPreviewDefaultDeviceImpl(renderInfo);
        if (!mIsPreviewing) {
            Logger2.w(TAG, "startPreviewDefaultDevice: failed");
        } else {
            // Rotation is applied only after a successful start, using the action JNIMappingHelper
            // gives for the local video.
            rotateDevice(JNIMappingHelper.getRotateMyVideoAction(), renderInfo);
        }

        return mIsPreviewing;
    }

    private native boolean startPreviewDefaultDeviceImpl(long renderInfo);

    /**
     * Has no zero-handle check and never touches mIsPreviewing. On success, the rotation action is
     * derived from the current display rotation together with the camera id.
     */
    public boolean startShareDevice(long renderInfo, String cameraID) {
        boolean ret = startShareDeviceImpl(renderInfo, cameraID);

        if(ret){
            int rotateActionSideBar = RotationActionUtil.getShareRotateAction(ZmDeviceUtils.getDisplayRotation(SDKApplication.getInstance()), cameraID);
            rotateDevice(rotateActionSideBar, renderInfo);
        }

        return ret;
    }
    private native boolean startShareDeviceImpl(long renderInfo, String cameraID);

    public boolean stopPreviewDevice(long renderInfo) {
        Logger2.d(TAG, "stopPreviewDevice: renderInfo=0x%08x", renderInfo);
        // When no preview is running, the call falls through to stopShowVideo, which includes its
        // own one-time retry.
        if (!mIsPreviewing) {
            Logger2.w(TAG, "stopPreviewDevice: is not previewing, call stopShowVideo instead");
            return stopShowVideo(renderInfo);
        }

        boolean ret = stopPreviewDeviceImpl(renderInfo);
        if (!ret) {
            Logger2.w(TAG, "stopPreviewDeviceImpl: failed");
        }

        // Cleared even when the native stop fails, so a failed stop cannot leave
        // startPreviewDefaultDevice refusing all later starts.
        mIsPreviewing = false;

        return ret;
    }

    private native boolean stopPreviewDeviceImpl(long renderInfo);
    public boolean stopShareDevice(long renderInfo) {
        return stopShareDeviceImpl(renderInfo);
    }

    private native boolean stopShareDeviceImpl(long renderInfo);

    /**
     * A zero handle returns false without a retry. Otherwise the native stop runs with bLowFrame
     * false, and a failure schedules one retry after 30 ms on the main thread.
     */
    public boolean stopShowVideo(long renderInfo) {
        Logger2.d(TAG, "stopShowVideo: renderInfo=0x%08x", renderInfo);
        if(renderInfo == 0) {
            return false;
        }
        boolean ret = stopShowVideoImpl(renderInfo, false);
        if (!ret) {
            Logger2.w(TAG, "stopShowVideo: failed");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean tmp =stopShowVideoImpl(renderInfo, false);
                    if (!tmp) {
                        Logger2.w(TAG, "stopShowVideo: failed twice");
                    }
                }
            }, 30);
        }
        return ret;
    }

    private native boolean stopShowVideoImpl(long renderInfo, boolean bLowFrame);

    /**
     * Delegates to the internal helper with false as the third argument and returns its bitmap as
     * is.
     */
    public Bitmap takePictureForOriginalVideo(long renderInfo, long nativeUserHandle) {
        Logger2.d(TAG, "takePictureForOriginalVideo: renderInfo=0x%08x", renderInfo);
        return IZoomVideoSDKInternalHelper.takePictureAsBitmap(renderInfo, nativeUserHandle,false);
    }


    /**
     * A null unit returns early; the handle is not checked for zero, and the native boolean result
     * is discarded.
     */
    public void updateUnitLayout(long renderInfo, int renderWidth, int renderHeight, RendererUnitInfo unit) {
        Logger2.d(TAG, "updateUnitLayout");
        if (unit == null) {
            Logger2.w(TAG, "updateUnitLayout: unit is null.");
            return;
        }
        updateRendererInfo(renderInfo, renderWidth, renderHeight, unit.left, unit.top, unit.width, unit.height);
    }

    private native boolean updateRendererInfo(long renderInfo, int renderWidth, int renderHeight, int unitLeft, int unitTop, int unitWidth, int unitHeight);

    /**
     * destroy zoom_video_unit
     */
    public void destroyVideoUnit(long renderInfo) {
        // Uses the same teardown order as the SDKVideoUnit overload, but takes the raw handle
        // directly, with no null check and no logging.
        destroyRenderer(renderInfo);
        destroyRendererInfo(renderInfo);
    }



}

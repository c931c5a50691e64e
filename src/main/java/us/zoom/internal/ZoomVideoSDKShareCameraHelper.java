/*
 * Shares the local camera feed as a screen share and can freeze it into a still image for
 * annotation. A single lazily created instance holds the share view and a three-state status.
 * Starting registers a delegate that subscribes the view's renderer to the selected camera once
 * the SDK reports this user's share has started. Pausing takes a picture through the capturer; the
 * callback rotates and scales it, unsubscribes the live feed and shows the still in the image
 * view. Resuming ends that share session and starts the camera share again.
 */
package us.zoom.internal;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.nydus.camera.AbsCameraCapture;

import java.util.List;

import us.zoom.internal.share.ShareServer;
import us.zoom.internal.share.ShareSessionMgr;
import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKCameraShareView;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.PictureTakenCallback;
import us.zoom.video_sdk.StringUtil;
import us.zoom.video_sdk.UiDisplayUtils;

public class ZoomVideoSDKShareCameraHelper {
    private static final String TAG = "ZoomVideoSDKShareCameraHelper";
    private ZoomVideoSDKCameraShareView myShareCameraVideoView;
    private static ZoomVideoSDKShareCameraHelper instance;

    /**
     * Upper bound on one side of the sent bitmap, in pixels; squared it gives 16,777,216 before
     * the ratio in convertBitmapToShare is applied.
     */
    private static final int MEM_BITMAP_THRESHOLD = 1024*4;

    /**
     * Drops the singleton so the next getInstance builds a new helper, which reads the SDK share
     * helper again.
     */
    public static void clearInstance() {
        instance = null;
    }

    public static ZoomVideoSDKShareCameraHelper getInstance() {
        if (instance == null) {
            instance = new ZoomVideoSDKShareCameraHelper();
        }
        return instance;
    }

    /**
     * Captured once in the constructor; if it is not a ZoomVideoSDKShareHelperImpl, start, resume
     * and the picture callback all bail out.
     */
    private ZoomVideoSDKShareHelper zoomVideoSDKShareHelper;
    private ZoomVideoSDKShareCameraHelper() {
        zoomVideoSDKShareHelper = ZoomVideoSDK.getInstance().getShareHelper();
    }

    /**
     * Moves STOP to START on a successful start, START to PAUSE after the picture callback swaps
     * in the still image, and any state back to STOP in stopShare.
     */
    public enum ShareCameraStatus {
        Share_CAMERA_STOP,
        Share_CAMERA_START,
        SHARE_CAMERA_PAUSE
    }
    private ShareCameraStatus shareCameraStatus = ShareCameraStatus.Share_CAMERA_STOP;
    /**
     * Registered only while a camera share is being started or running; it is removed in stopShare
     * and when starting fails.
     */
    private SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser userInfo, ZoomVideoSDKShareAction shareAction) {
            if (null != shareAction) {
                ZoomVideoSDKShareStatus shareStatus = shareAction.getShareStatus();
                // Only a Start event for this user while status is START triggers the
                // subscription, so events from other users or after a pause are ignored.
                if (shareCameraStatus == ShareCameraStatus.Share_CAMERA_START) {
                    if (shareStatus == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start) {
                        if (JNIMappingHelper.isMyself((ZoomVideoSDKUserImpl) userInfo)) {
                            subscribeMyShareCamera();
                        }
                    }
                }
            }
        }
    };

    /**
     * Binds the renderer stored as a tag on the view's video view to the selected camera, and
     * swaps the image view for the video view only if that succeeds.
     */
    private void subscribeMyShareCamera() {
        if (myShareCameraVideoView != null) {
            SDKVideoRender shareCameraVideoRender =
                    (SDKVideoRender) myShareCameraVideoView.getVideoView().getTag(SDKVideoRender.KEY_TAG);
            if (shareCameraVideoRender == null) {
                return;
            }
            ZoomVideoSDKVideoHelper videoHelper = ZoomVideoSDK.getInstance().getVideoHelper();
            if (videoHelper == null) {
                return;
            }
            String deviceId = "";
            // If more than one device reports itself selected, the last one in the list wins; with
            // none, deviceId stays empty and the method returns early.
            for (ZoomVideoSDKCameraDevice device : videoHelper.getCameraList()) {
                if(device != null && device.isSelectedDevice()) {
                    deviceId = device.getDeviceId();
                }
            }
            if(StringUtil.isEmptyOrNull(deviceId)) {
                return;
            }
            boolean ret = shareCameraVideoRender.subscribeMyShareCamera(
                    2,
                    deviceId);
            if (ret) {
                myShareCameraVideoView.showVideoView();
                myShareCameraVideoView.hideImageView();
            }
        }
    }

    /**
     * One-shot callback: it unregisters itself from the camera first, so a later takePicture from
     * another pause adds it afresh rather than firing twice.
     */
    private final PictureTakenCallback cameraCaptureCallbak = new PictureTakenCallback() {
        @Override
        public void onPictureTaken(Bitmap previewBitmap, int imageWidth, int imageHeight) {
            VideoCapturer capturer = getCurrentVideoCapturer();
            if (capturer == null) {
                return;
            }
            AbsCameraCapture camera = capturer.getCamera();
            if (camera != null) {
                camera.removeCameraCaptureCallback(cameraCaptureCallbak);
            }

            if (!(zoomVideoSDKShareHelper instanceof ZoomVideoSDKShareHelperImpl)) {
                Logger2.error(TAG,"onPictureTaken zoomVideoSDKShareHelper is null");
                return;
            }

            if (myShareCameraVideoView == null) {
                Logger2.error(TAG, "onPictureTaken myShareCameraVideoView is null");
                return;
            }

            // The source bitmap may be recycled inside getBitmap when a new rotated or scaled copy
            // is made, so only shareBitmap is used from here on.
            Bitmap shareBitmap = convertBitmapToShare(previewBitmap, imageWidth, imageHeight);
            if (shareBitmap == null) {
                Logger2.error(TAG,"onPictureTaken fail for null shareBitmap");
                return;
            }

            // The live feed must be unsubscribed before the capture object is switched; on failure
            // the whole share session is stopped rather than left half paused.
            int result = stopShareCamera();
            if (result != 0) {
                ((ZoomVideoSDKShareHelperImpl)zoomVideoSDKShareHelper).stopShareSession();
                return;
            }

            // Status becomes PAUSE only when the capture object switch succeeds; the image view
            // then becomes the view the share server sends.
            if (ShareSessionMgr.getInstance().setCaptureObject(false, false)) {
                updateShareStatus(ShareCameraStatus.SHARE_CAMERA_PAUSE);
                myShareCameraVideoView.showImageView();
                myShareCameraVideoView.getImageView().setImageBitmap(shareBitmap);
                ShareServer.getInstance().setShareView(myShareCameraVideoView.getImageView());
            } else {
                ((ZoomVideoSDKShareHelperImpl)zoomVideoSDKShareHelper).stopShareSession();
            }
        }
    };

    /**
     * Returns 1 unless paused and 3 if the share helper is not the implementation; otherwise the
     * current share is ended and startShareCamera runs again, which is allowed because status is
     * PAUSE, not START.
     */
    public int resumeCameraShareForAnnotation() {
        if (shareCameraStatus != ShareCameraStatus.SHARE_CAMERA_PAUSE) {
            return 1;
        }

        if (!(zoomVideoSDKShareHelper instanceof ZoomVideoSDKShareHelperImpl)) {
            return 3;
        }

        int ret = stopShareBeforeResume((ZoomVideoSDKShareHelperImpl) zoomVideoSDKShareHelper);
        if (ret == 0){
            ret = startShareCamera(myShareCameraVideoView);
        }

        return ret;
    }

    /**
     * Returns 0 as soon as the work is queued; the status check and picture capture run later,
     * once the renderer is initialised, so failures there are only logged.
     */
    public int pauseCameraShareForAnnotation() {
        if (myShareCameraVideoView == null) {
            Logger2.error(TAG, "pauseCameraShareForAnnotation null share camera video view");
            return 2;
        }

        SDKVideoRender shareCameraVideoRender =
                (SDKVideoRender) myShareCameraVideoView.getVideoView().getTag(SDKVideoRender.KEY_TAG);

        if (shareCameraVideoRender == null) {
            Logger2.error(TAG, "pauseCameraShareForAnnotation null share camera video render");
            return 2;
        }
        shareCameraVideoRender.runOnRendererInited(new Runnable() {
            @Override
            public void run() {
                if (shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) {
                    Logger2.error(TAG,"pauseCameraShareForAnnotation fail for wrong status");
                    return;
                }
                VideoCapturer capturer = getCurrentVideoCapturer();
                if (capturer == null) {
                    return;
                }
                AbsCameraCapture camera = capturer.getCamera();
                if (camera == null) {
                    Logger2.error(TAG, "pauseCameraShareForAnnotation null camera");
                    return;
                }
                camera.addCameraCaptureCallback(cameraCaptureCallbak);
                capturer.takePicture();
            }
        });
        return 0;
    }

    // Rotates the captured frame and scales it down so its pixel count stays within the send limit.
    private Bitmap convertBitmapToShare(Bitmap previewBitmap, int imageWidth, int imageHeight) {
        // Example: a 4000x3000 preview with a 1920x1080 base gives limit min(2,073,600, about
        // 9,927,347) = 2,073,600, so f = sqrt(12,000,000 / 2,073,600), about 2.41, and the result
        // is about 1663x1247.
        int action = JNIMappingHelper.getRotateMyVideoAction();
        int az = convertMcVideoActionToRotation(action);
        Point basePoint = getBasePoint(imageWidth, imageHeight);
        float DOUBLE_BITMAP_RATIO = 1.3f;
        // Dividing by 1.3 squared keeps the limit at about 9.93 million pixels even when the base
        // point is larger.
        int SEND_BITMAP_LIMIT = (int) Math.min(basePoint.x * basePoint.y, Math.pow(MEM_BITMAP_THRESHOLD, 2) / Math.pow(DOUBLE_BITMAP_RATIO, 2));
        float f = (float) Math.sqrt((1.0F * previewBitmap.getWidth() * previewBitmap.getHeight()) / SEND_BITMAP_LIMIT);

        return getBitmap(previewBitmap, az, f);
    }

    /**
     * Picks a target size from how the screen area compares with the image area. For example, a
     * 1080x2400 screen and a 1920x1080 image give rs about 1.25, so the base is 6000x6000; a
     * 640x480 image gives rs about 8.4 and a 2400x2400 base.
     */
    private static Point getBasePoint(int imageWidth, int imageHeight) {
        Point screenPoint = null;
        SDKApplication application = SDKApplication.getInstance();
        // Zero dimensions or no application context fall back to a fixed 1920x1080 base.
        if (imageWidth == 0 || imageHeight == 0 || application == null) {
            return new Point(1920, 1080);
        }
        screenPoint = UiDisplayUtils.getDisplaySize(application);
        if (screenPoint != null) {
            Logger2.info(TAG, "getBasePoint  screenPoint screenWidth=%d screenHeight=%d", screenPoint.x, screenPoint.y);
        }
        if (screenPoint == null || screenPoint.x == 0 || screenPoint.y == 0) {
            return new Point(imageWidth *2, imageHeight *2);
        }
        float rs = (screenPoint.x * 1.0F * screenPoint.y) / (imageHeight * imageWidth);
        if (rs < 1) {
            return new Point(imageWidth *2, imageWidth *2);
        } else if (rs >= 1 && rs < 4) {
            return new Point(Math.max(screenPoint.x, screenPoint.y) *5/2, Math.max(screenPoint.x, screenPoint.y)*5/2);
        } else {
            return new Point(Math.max(screenPoint.x, screenPoint.y) , Math.max(screenPoint.x, screenPoint.y) );
        }
    }

    /**
     * Scaling is skipped while f is at most 1.3, so frames only slightly over the limit are sent
     * at full size; with no rotation and no scaling the original bitmap is returned untouched.
     */
    private Bitmap getBitmap(Bitmap originBitmap, int az, float f) {
        final float z_THRESHOLD = 0.3f;
        if (az == 0 && (f -1 <=  z_THRESHOLD)) {
            return originBitmap;
        }
        Matrix matrix = new Matrix();
        if (az != 0) {
            matrix.postRotate(az);
        }
        if (f -1 > z_THRESHOLD) {
            // Rotation is applied before scaling; both scale factors are 1/f, so the aspect ratio
            // is kept.
            matrix.postScale(1/f, 1/f);
        }
        try {
            if (!originBitmap.isRecycled()) {
                Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0,0, originBitmap.getWidth(),
                        originBitmap.getHeight(), matrix, true);
                // On success the original is recycled and must not be used by the caller; a
                // recycled input or a thrown exception yields null.
                originBitmap.recycle();
                return bitmap;
            }
        } catch (Exception e) {
            Logger2.error(TAG,"[getBitmap] error:" + e);
        }
        return null;
    }

    /**
     * Looks up the capturer by the video helper's selected device id; null when there is no helper
     * or no selected device.
     */
    private VideoCapturer getCurrentVideoCapturer() {
        ZoomVideoSDKVideoHelperImpl videoHelper =
                (ZoomVideoSDKVideoHelperImpl) ZoomVideoSDK.getInstance().getVideoHelper();
        if (videoHelper == null) {
            return null;
        }
        if (videoHelper.getSelectDevice() == null) {
            return null;
        }
        return VideoCapturer.getInstance(videoHelper.getSelectDevice().getDeviceId());
    }

    /**
     * Returns 1 without touching the share server when nothing is being shared out, which makes
     * resume fail with 1 as well.
     */
    private int stopShareBeforeResume(ZoomVideoSDKShareHelperImpl zoomVideoSDKShareHelper) {
        if (zoomVideoSDKShareHelper.isSharingOut()) {
            ShareServer.getInstance().endShare();
            return zoomVideoSDKShareHelper.stopShareSession();
        }
        return 1;
    }

    /**
     * Returns 1 when not started or no view is held, 2 when the renderer, its render info or the
     * rotation fails, and 0 on success; action is passed to the session manager unchanged.
     */
    public int rotateShareCamera(int action) {
        if (shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) {
            return 1;
        }
        if (myShareCameraVideoView != null) {
            SDKVideoRender shareCameraVideoRender = (SDKVideoRender) myShareCameraVideoView.getVideoView().getTag(SDKVideoRender.KEY_TAG);
            if (shareCameraVideoRender == null) {
                return 2;
            }

            long info = SDKVideoUnitMgr.getInstance().getMyShareCameraRenderInfo(shareCameraVideoRender);
            if (info == 0) {
                return 2;
            } else {
                if(VideoSessionMgr.getInstance().rotateDevice(action, info)) {
                    return 0;
                } else {
                    return 2;
                }
            }
        }
        return 1;
    }

    /**
     * Maps action 0, 1, 2 and 3 to 0, 90, 180 and 270 degrees; any other value gives 0, meaning no
     * rotation.
     */
    public int convertMcVideoActionToRotation(int action) {
        int az = 0;
        switch (action) {
            case 0:
                break;
            case 1:
                az = 90;
                break;
            case 2:
                az = 180;
                break;
            case 3:
                az = 270;
                break;
        }
        return az;
    }

    /**
     * PAUSE counts as sharing too, because the still image is still being shared.
     */
    public boolean isInCameraSharing() {
        return shareCameraStatus != ShareCameraStatus.Share_CAMERA_STOP;
    }

    /**
     * Checks run in order and the first failure returns its code: 2 for a wrong helper type, 1 if
     * already started, 7 for a null view, 3 for a missing session, user, status or helper, 7011 if
     * own video is off, 7012 if video effects are in use, 1 for no camera list or an existing
     * outgoing share.
     */
    public int startShareCamera(ZoomVideoSDKCameraShareView cameraShareVideoView) {

        if (!(zoomVideoSDKShareHelper instanceof ZoomVideoSDKShareHelperImpl)) {
            Logger2.error(TAG,"startShareCamera zoomVideoSDKShareHelper is null");
            return  2;
        }

        if (shareCameraStatus == ShareCameraStatus.Share_CAMERA_START) {
            return 1;
        }

        if (cameraShareVideoView == null) {
            return 7;
        }

        ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
        if (session == null) {
            return 3;
        }

        ZoomVideoSDKUser user = session.getMySelf();
        if (user == null) {
            return 3;
        }

        ZoomVideoSDKVideoStatus status = user.getVideoCanvas().getVideoStatus();
        if (status == null) {
            return 3;
        }

        if(!status.isOn()) {
            return 7011;
        }
        if(IZoomVideoSDKInternalHelper.isVideoEffectsInUse(IZoomVideoSDK.getInternalHelper())) {
            return 7012;
        }

        ZoomVideoSDKVideoHelper videoHelper = ZoomVideoSDK.getInstance().getVideoHelper();
        if (videoHelper == null) {
            return 3;
        }

        List<ZoomVideoSDKCameraDevice> cameraDeviceList =  videoHelper.getCameraList();
        if(cameraDeviceList == null) {
            return 1;
        }

        if(zoomVideoSDKShareHelper.isSharingOut()) {
            return 1;
        }

        // The delegate is added before the native start so that the share Start event it waits for
        // is not missed.
        ZoomVideoSDK.getInstance().addListener(delegate);
        int ret = IZoomVideoSDKShareHelper.startCameraShare(IZoomVideoSDK.getShareHelper());

        if (ret == 0) {
            // The view is kept only on success, so a failed start leaves any earlier state
            // unchanged.
            myShareCameraVideoView = cameraShareVideoView;
            updateShareStatus(ShareCameraStatus.Share_CAMERA_START);
        } else{
            ZoomVideoSDK.getInstance().removeListener(delegate);
        }

        return ret;
    }

    private void updateShareStatus(ShareCameraStatus status) {
        shareCameraStatus = status;
        Logger2.error(TAG, "updateShareStatus: " + shareCameraStatus);
    }

    /**
     * Only unsubscribes and hides the live video; status and the held view are left for stopShare
     * or the picture callback to update.
     */
    public int stopShareCamera() {

        if (shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) {
            return 1;
        }
        if (myShareCameraVideoView == null) {
            return 2;
        }

        SDKVideoRender shareCameraVideoRender = (SDKVideoRender) myShareCameraVideoView.getVideoView().getTag(SDKVideoRender.KEY_TAG);
        if (shareCameraVideoRender == null) {
            return 2;
        }
        boolean ret = shareCameraVideoRender.unSubscribeVideo();
        if (!ret) {
            return 2;
        }
        myShareCameraVideoView.hideVideoView();
        return 0;
    }

    public void stopShare() {
        if (shareCameraStatus == ShareCameraStatus.Share_CAMERA_STOP) {
            return;
        }
        // Its result is ignored: teardown proceeds even from PAUSE, where stopShareCamera returns
        // 1 at once.
        stopShareCamera();
        if (myShareCameraVideoView != null) {
            myShareCameraVideoView.hideImageView();
        }
        myShareCameraVideoView = null;

        updateShareStatus(ShareCameraStatus.Share_CAMERA_STOP);
        ZoomVideoSDK.getInstance().removeListener(delegate);
    }

    /**
     * Pairs with beforeSwitchCamera, which unsubscribes the old feed; this switches the capture
     * object back to the camera and subscribes the renderer to the new device.
     */
    public void switchCamera(ZoomVideoSDKCameraDevice device) {
        if (device == null || shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) {
            return;
        }
        if (myShareCameraVideoView == null) {
            return;
        }

        // The capture object is set before the renderer lookup, so it changes even when the method
        // then returns early for a missing renderer.
        ShareSessionMgr.getInstance().setCaptureObject(false, true);
        SDKVideoRender shareCameraVideoRender = (SDKVideoRender) myShareCameraVideoView.getVideoView().getTag(SDKVideoRender.KEY_TAG);
        if (shareCameraVideoRender == null) {
            return;
        }

        shareCameraVideoRender.subscribeMyShareCamera(2,
                device.getDeviceId());
    }

    public void beforeSwitchCamera() {
        if (shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) {
            return;
        }
        if (myShareCameraVideoView == null) {
            return;
        }

        SDKVideoRender shareCameraVideoRender = (SDKVideoRender) myShareCameraVideoView.getVideoView().getTag(SDKVideoRender.KEY_TAG);
        if (shareCameraVideoRender == null) {
            return;
        }
        shareCameraVideoRender.unSubscribeVideo();
    }
}

/*
 * Adapts the public video-helper interface onto native calls. Most methods pass the handle from
 * IZoomVideoSDK.getVideoHelper(), plus their arguments, to a static IZoomVideoSDKVideoHelper
 * method and return its result unchanged. Camera state is rebuilt from native handles in
 * getCameraList, and getSelectDevice picks the selected device; flashlight, rotation and preview
 * calls then key on that device's id. A listener registered at construction clears the stored
 * rotate action on session leave and reapplies the display rotation whenever the local user's
 * video turns on. Both switchCamera overloads notify the share-camera helper before and after the
 * native switch, then reapply the rotation.
 */
package us.zoom.internal;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.belrozo.nydus.camera.ZMCameraMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKCameraFacingType;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoPreferenceSetting;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.CameraRotationHelper;
import us.zoom.video_sdk.Logger2;

public class ZoomVideoSDKVideoHelperImpl implements ZoomVideoSDKVideoHelper {
    private final static String TAG = "ZoomVideoSDKVideoHelperImpl";

    private Handler handler = new Handler();

    /**
     * Reads the display's current rotation from the application's window manager on every call and
     * hands it to rotateMyVideo, so the rotate action follows how the screen is turned at that
     * moment rather than a cached value.
     */
    private void checkRotate(){
        WindowManager windowManager = (WindowManager) SDKApplication.getInstance().
                getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        rotateMyVideo(rotation);
    }

    /**
     * Field initializers run before the constructor body, so delegate is already assigned when it
     * is registered here even though it is declared below.
     */
    public ZoomVideoSDKVideoHelperImpl(){
        ZoomVideoSDK.getInstance().addListener(delegate);
    }
    private SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void onSessionLeave() {
            // rotate action should be reset after leave session
            JNIMappingHelper.setRotateMyVideoAction(0);
        }

        @Override
        public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper, List<ZoomVideoSDKUser> userList) {
            for(ZoomVideoSDKUser user : userList){
                // Only an entry for the local user whose video pipe reports on triggers
                // checkRotate; changes for other users in the same list are ignored.
                if(JNIMappingHelper.isMyself((ZoomVideoSDKUserImpl) user) && user.getVideoPipe().getVideoStatus().isOn()){
                    // my video turned on, apply the current display rotation
                    checkRotate();
                }
            }
        }

    };

    /**
     * convert camera facing type from camera id
     */
    private ZoomVideoSDKCameraFacingType getCameraFacingType(String cameraId) {
        ZoomVideoSDKCameraFacingType facingType;

        // The int facing code is mapped as 0 front, 1 back and 2 external; any other value, for
        // example -1, becomes Unknown.
        int type = ZMCameraMgr.getCameraFacing(cameraId);
        if (type == 0)
            facingType = ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Front;
        else if (type == 1)
            facingType = ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Back;
        else if (type == 2)
            facingType = ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_External;
        else //camera_facing_unknown
            facingType = ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Unknown;

        return facingType;
    }

    @Override
    public boolean canEnableAlphaChannelMode() {
        // Like most overrides below, this fetches the native helper handle on every call instead
        // of caching it, and returns the native result as is.
        return IZoomVideoSDKVideoHelper.canEnableAlphaChannelMode(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean disableMultiStreamVideo(String cameraDeviceID) {
        return IZoomVideoSDKVideoHelper.disableMultiStreamVideo(IZoomVideoSDK.getVideoHelper(), cameraDeviceID);
    }

    @Override
    public int enableAlphaChannelMode(boolean bEnable) {
        return IZoomVideoSDKVideoHelper.enableAlphaChannelMode(IZoomVideoSDK.getVideoHelper(), bEnable);
    }

    @Override
    public boolean enableOriginalAspectRatio(boolean bEnable) {
        return IZoomVideoSDKVideoHelper.enableOriginalAspectRatio(IZoomVideoSDK.getVideoHelper(), bEnable);
    }

    @Override
    public List<ZoomVideoSDKCameraDevice> getCameraList() {
        // Each Long is a native camera handle. Its id, name and flags are read once and copied
        // into a new device object, so the returned list is a snapshot and later selection changes
        // do not appear in it.
        List<Long> list = IZoomVideoSDKVideoHelper.getCameraList(IZoomVideoSDK.getVideoHelper());
        List<ZoomVideoSDKCameraDevice> result = new ArrayList<>();
        for (Long p : list) {
            String deviceId = IZoomVideoSDKCameraDevice.getDeviceId(p);
            ZoomVideoSDKCameraFacingType facingType = getCameraFacingType(deviceId);
            String deviceName = IZoomVideoSDKCameraDevice.getDeviceName(p);
            // A name containing "/dev/bus/usb" marks a USB camera: facing is forced to External
            // whatever getCameraFacing reported, and if the name has commas only the second part
            // is kept. For example, "/dev/bus/usb/001/002,Webcam" becomes "Webcam", and "a,b,c"
            // becomes "b".
            if (deviceName != null && deviceName.contains("/dev/bus/usb")) {
                facingType = ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_External;
                String[] splits = deviceName.split(",");
                if (splits.length > 1) {
                    deviceName = splits[1];
                }
            }
            ZoomVideoSDKCameraDevice device = new ZoomVideoSDKCameraDeviceImpl(deviceId,
                    deviceName,
                    IZoomVideoSDKCameraDevice.isSelectedDevice(p),
                    facingType,
                    IZoomVideoSDKCameraDevice.isSelectedAsMultiCamera(p),
                    IZoomVideoSDKCameraDevice.isRunningAsMultiCamera(p));
            result.add(device);
        }
        return result;
    }

    @Override
    public String getDeviceIDByMyCanvas(ZoomVideoSDKVideoCanvas canvas) {
        // Only a VideoCanvasProxy carries a multi-stream pipe handle. Any other canvas, and a
        // handle of 0, yields an empty string rather than null.
        if(canvas instanceof VideoCanvasProxy){
            VideoCanvasProxy proxy = (VideoCanvasProxy) canvas;
            long pipe = proxy.getMultiStreamPipe();
            if(pipe != 0){
                return IZoomVideoSDKVideoHelper.getDeviceIDByMyPipe(IZoomVideoSDK.getVideoHelper(), pipe);
            }else{
                return "";
            }
        }else{
            return "";
        }
    }

    @Override
    public String getDeviceIDByMyPipe(ZoomVideoSDKRawDataPipe pipe) {
        // Same rule for raw pipes: only the multi-stream proxy exposes a native pipe handle, so
        // any other pipe, including null, returns "".
        if(pipe instanceof ZoomVideoSDKMultiSteamPipeProxy){
            return IZoomVideoSDKVideoHelper.getDeviceIDByMyPipe(IZoomVideoSDK.getVideoHelper(), ((ZoomVideoSDKMultiSteamPipeProxy)pipe).getPipe());
        }else{
            return "";
        }
    }

    @Override
    public int getNumberOfCameras() {
        return IZoomVideoSDKVideoHelper.getNumberOfCameras(IZoomVideoSDK.getVideoHelper());
    }

    /**
     * Rebuilds the whole camera list on each call and returns the first device flagged as
     * selected, or null if none is. Callers treat null as no camera: the flashlight methods return
     * false, the rotate action stays 0 and the preview device id is "".
     */
    public ZoomVideoSDKCameraDevice getSelectDevice(){
        List<ZoomVideoSDKCameraDevice> list = getCameraList();
        ZoomVideoSDKCameraDevice selectDevice = null;
        for (ZoomVideoSDKCameraDevice device:list) {
            if(device.isSelectedDevice()){
                selectDevice = device;
                break;
            }
        }
        if(selectDevice != null){
            // Logs the chosen device on every lookup, which means on each flashlight, rotate,
            // switch and preview call.
            Logger2.e(TAG, "selectDevice: " + selectDevice.getDeviceId() + ": " + selectDevice.getDeviceName());
        }
        return selectDevice;
    }

    @Override
    public List<ZoomVideoSDKUser> getSpotlightedVideoUserList() {
        // Native user handles are mapped back to user objects through JNIMappingHelper; a null or
        // empty native list gives an empty list, never null.
        List<Long> p = IZoomVideoSDKVideoHelper.getSpotlightedVideoUserList(IZoomVideoSDK.getVideoHelper());
        List<ZoomVideoSDKUser> users = new ArrayList<>();
        if(p != null && !p.isEmpty()){
            for (Long p2 : p) {
                ZoomVideoSDKUser user = JNIMappingHelper.getUserByHandle(p2);
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public boolean isAlphaChannelModeEnabled() {
        return IZoomVideoSDKVideoHelper.isAlphaChannelModeEnabled(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean isDeviceSupportAlphaChannelMode() {
        return IZoomVideoSDKVideoHelper.isDeviceSupportAlphaChannelMode(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean isFlashlightOn() {
        // All three flashlight methods address the selected camera by id through ZMCameraMgr
        // rather than through the native video helper.
        ZoomVideoSDKCameraDevice selectDevice = getSelectDevice();
        if(selectDevice == null) return false;
        return ZMCameraMgr.isFlashlightOn(selectDevice.getDeviceId());
    }

    @Override
    public boolean isMyVideoMirrored() {
        return IZoomVideoSDKVideoHelper.isMyVideoMirrored(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean isOriginalAspectRatioEnabled() {
        return IZoomVideoSDKVideoHelper.isOriginalAspectRatioEnabled(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean isSupportFlashlight() {
        ZoomVideoSDKCameraDevice selectDevice = getSelectDevice();
        if(selectDevice == null) return false;
        return ZMCameraMgr.isSupportFlashlight(selectDevice.getDeviceId());
    }

    @Override
    public int mirrorMyVideo(boolean bMirrored) {
        return IZoomVideoSDKVideoHelper.mirrorMyVideo(IZoomVideoSDK.getVideoHelper(), bMirrored);
    }

    @Override
    public boolean muteMultiStreamVideo(String cameraDeviceID) {
        return IZoomVideoSDKVideoHelper.muteMultiStreamVideo(IZoomVideoSDK.getVideoHelper(), cameraDeviceID);
    }

    @Override
    public boolean rotateMyVideo(int deviceOrientation) {
        // The action stays 0 when no camera is selected, so both the stored action and the native
        // rotate then receive 0.
        int action = 0;
        ZoomVideoSDKCameraDevice device = getSelectDevice();
        if(device != null){
            action = CameraRotationHelper.getRotateAction(deviceOrientation, device.getDeviceId());
            Logger2.info(TAG, "rotateMyVideo: action: " + action);
        }
        // Stored before the native call in the same slot the delegate resets to 0 on session
        // leave.
        JNIMappingHelper.setRotateMyVideoAction(action);
        // Fallback order: try the native rotate first. If it fails and no session is active,
        // rotate the preview render pipe through VideoSessionMgr. If the result is still false,
        // also rotate the share camera; the return value reflects only the first two attempts.
        boolean result = IZoomVideoSDKVideoHelper.rotateMyVideo(IZoomVideoSDK.getVideoHelper(), action);
        long pipe = SDKVideoUnitMgr.getInstance().getPreviewRenderInfo();
        // outside a session, rotate the preview directly
        if(!result && !ZoomVideoSDK.getInstance().isInSession()){
            result = VideoSessionMgr.getInstance().rotateDevice(action,pipe);
        }
        // the share camera result is only logged, not returned
        if(!result){
            Logger2.info(TAG, "rotateMyVideo for share camera: result: " + ZoomVideoSDKShareCameraHelper.getInstance().rotateShareCamera(action));
        }
        return result;
    }

    @Override
    public int setVideoQualityPreference(ZoomVideoSDKVideoPreferenceSetting videoPreferenceSetting) {
        // A null setting returns 7 without reaching native code.
        if (videoPreferenceSetting == null) return 7;

        return IZoomVideoSDKVideoHelper.setVideoQualityPreference(IZoomVideoSDK.getVideoHelper(), videoPreferenceSetting);
    }

    @Override
    public int spotLightVideo(ZoomVideoSDKUser user) {
        // The user is cast to ZoomVideoSDKUserImpl because the native spotlight call takes its
        // native handle, not the interface object.
        return IZoomVideoSDKVideoHelper.spotLightVideo(IZoomVideoSDK.getVideoHelper(), ((ZoomVideoSDKUserImpl)user).getNativeHandle());
    }

    @Override
    public int startVideo() {
        return IZoomVideoSDKVideoHelper.startVideo(IZoomVideoSDK.getVideoHelper());
    }

    /**
     * you must call session.joinSession first!
     */
    @Override
    public int startVideoCanvasPreview(ZoomVideoSDKVideoView videoView, ZoomVideoSDKVideoAspect aspectMode) {
        // Checks run in order: a null view returns 1, a missing local user returns 2001, and a
        // canvas that is not a VideoCanvasProxy returns 2. Only a proxy can subscribe the view to
        // the preview.
        if (videoView == null) return 1;

        ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();

        ZoomVideoSDKUser userSelf = session.getMySelf();
        if (userSelf == null) return 2001;
        ZoomVideoSDKVideoCanvas cavas = userSelf.getVideoCanvas();
        if(cavas instanceof VideoCanvasProxy){
            return ((VideoCanvasProxy) cavas).subscribePreview(videoView, aspectMode);
        }
        return 2;
    }

    @Override
    public int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate listener) {
        // Defaults to 1080P by delegating to the two-argument overload below.
        return startVideoPreview(listener, ZoomVideoSDKVideoResolution.VideoResolution_1080P);
    }

    @Override
    public int stopVideo() {
        return IZoomVideoSDKVideoHelper.stopVideo(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public int stopVideoCanvasPreview(ZoomVideoSDKVideoView videoView) {
        if(videoView == null) return 1;

        ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
        ZoomVideoSDKUser mySelf = session.getMySelf();
        if(mySelf == null) return 2001;

        // Unlike the start path, this unsubscribes on the canvas directly, without checking its
        // type.
        return mySelf.getVideoCanvas().unSubscribe(videoView);
    }

    @Override
    public int stopVideoPreview(ZoomVideoSDKRawDataPipeDelegate listener) {
        if(listener == null) return 1;

        ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
        ZoomVideoSDKUser mySelf = session.getMySelf();
        if(mySelf == null) return 2001;

        // The wrapper is looked up by the listener that startVideoPreview registered through
        // JNIMappingHelper; when none is found, 0 is returned without any native call.
        JNIMappingHelper.PipeDelegateWrap wrap = JNIMappingHelper.getRawDataPipeDelegate(listener);
        if(wrap != null){
            return IZoomVideoSDKVideoHelper.stopVideoPreview(IZoomVideoSDK.getVideoHelper(), wrap.jniListener);
        }
        return 0;
    }

    @Override
    public boolean switchCamera() {
        // The share-camera helper is told before the native switch, then handed the device read
        // back after it, so it sees the newly selected camera; rotation is then recomputed for
        // that camera's id.
        ZoomVideoSDKShareCameraHelper.getInstance().beforeSwitchCamera();
        boolean result = IZoomVideoSDKVideoHelper.switchCamera(IZoomVideoSDK.getVideoHelper());
        ZoomVideoSDKShareCameraHelper.getInstance().switchCamera(getSelectDevice());
        // apply the current display rotation to the newly selected camera
        checkRotate();
        return result;
    }

    @Override
    public boolean turnOnOrOffFlashlight(boolean bOn) {
        ZoomVideoSDKCameraDevice selectDevice = getSelectDevice();
        if(selectDevice == null) return false;
        return ZMCameraMgr.turnOnOrOffFlashlight(selectDevice.getDeviceId(), bOn);
    }

    @Override
    public int unSpotLightVideo(ZoomVideoSDKUser user) {
        return IZoomVideoSDKVideoHelper.unSpotLightVideo(IZoomVideoSDK.getVideoHelper(), ((ZoomVideoSDKUserImpl)user).getNativeHandle());
    }

    @Override
    public int unSpotlightAllVideos() {
        return IZoomVideoSDKVideoHelper.unSpotlightAllVideos(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean unmuteMultiStreamVideo(String cameraDeviceID) {
        return IZoomVideoSDKVideoHelper.unmuteMultiStreamVideo(IZoomVideoSDK.getVideoHelper(), cameraDeviceID);
    }

    @Override
    public int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate listener, ZoomVideoSDKVideoResolution resolution) {
        if(listener == null) return 1;

        ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
        ZoomVideoSDKUser mySelf = session.getMySelf();
        if(mySelf == null) return 2001;

        // The local user's native handle yields its video pipe, and JNIMappingHelper wraps the
        // listener around both, returning the pipe handle passed to native code. The selected
        // camera's id, or "" if none is selected, is sent along with the resolution's int value.
        long userHandle = ((ZoomVideoSDKUserImpl)mySelf).getNativeHandle();
        long videoPipe = IZoomVideoSDKUser.getVideoPipe(userHandle);
        long pipe = JNIMappingHelper.createRawDataPipeDelegate(listener, videoPipe, userHandle);
        ZoomVideoSDKCameraDevice selectDevice = getSelectDevice();
        String deviceId = "";
        if(selectDevice != null) deviceId = selectDevice.getDeviceId();
        return IZoomVideoSDKVideoHelper.startVideoPreview(IZoomVideoSDK.getVideoHelper(), pipe, deviceId, resolution.getValue());
    }

    @Override
    public boolean switchCamera(ZoomVideoSDKCameraDevice zoomVideoSDKCameraDevice) {
        // A null device or an empty id is rejected before the share-camera helper is notified, so
        // no switch-related state is touched on bad input.
        if(zoomVideoSDKCameraDevice == null || TextUtils.isEmpty(zoomVideoSDKCameraDevice.getDeviceId())){
            Logger2.info(TAG, "switchCamera device fail for null camera device");
            return false;
        }

        ZoomVideoSDKShareCameraHelper.getInstance().beforeSwitchCamera();
        boolean result = IZoomVideoSDKVideoHelper.selectCamera(IZoomVideoSDK.getVideoHelper(), zoomVideoSDKCameraDevice.getDeviceId());
        ZoomVideoSDKShareCameraHelper.getInstance().switchCamera(zoomVideoSDKCameraDevice);
        // apply the current display rotation to the newly selected camera
        checkRotate();
        return result;
    }

    @Override
    public boolean enableMultiStreamVideo(String cameraDeviceID, String customName) {
        // Null arguments become empty strings before crossing into native code.
        if(cameraDeviceID == null) cameraDeviceID = "";
        if(customName == null) customName = "";
        return IZoomVideoSDKVideoHelper.enableMultiStreamVideo(IZoomVideoSDK.getVideoHelper(), cameraDeviceID, customName);
    }
}

package us.zoom.sdk;

import java.util.List;

/**
 * The ZoomVideoSDKVideoHelper is an interface for video related APIs.
 */
public interface ZoomVideoSDKVideoHelper {

    /**
     * Start to send video image data to the server from the camera.
     * @return {@link ZoomVideoSDKErrors}
     */
    public int startVideo();

    /**
     * Stop sending video image data to the server from the camera.
     * @return {@link ZoomVideoSDKErrors}
     */
    public int stopVideo();

    /**
     * Checks if the device supports the flashlight.
     * @return YES: supports the flashlight, otherwise no
     */
    public boolean isSupportFlashlight();

    /**
     * Checks if the flashlight of the device is on.
     * @return YES: turned on, otherwise off.
     */
    public boolean isFlashlightOn();

    /**
     * Turns on/off the flashlight of the device.
     * @param bOn  The switch to turn on or turn off the flashlight
     * @return True : set flashlight successfully. False:Set flashlight failed
     */
    public boolean turnOnOrOffFlashlight(boolean bOn);

    /**
     * Get me video mirror effect status
     * @return YES : video mirror effect is on. NO:video mirror effect is off
     */
    public boolean isMyVideoMirrored();

    /**
     * Mirror my video to the current view.
     * @param mirrored true - to mirror, false - not to mirror
     * @return 0: success, otherwise: failed {@link ZoomVideoSDKErrors}
     */
    public int mirrorMyVideo(boolean mirrored);

    /**
     * Can enable alpha channel
     * @return YES:can enable alpha channel. NO:can not enable alpha channel
     */
    public boolean canEnableAlphaChannelMode();

    /**
     * Enable or disable alpha channel mode
     * @param enable	YES: enable, NO: disable
     * @return 0: success, otherwise: failed	{@link ZoomVideoSDKErrors}
     */
    public int enableAlphaChannelMode(boolean enable);

    /**
     * Checks whether alpha channel mode enable.
     * @return YES:alpha channel has been enabled, NO：alpha channel has been disabled.
     */
    public boolean isAlphaChannelModeEnabled();

    /**
     * View the process of starting video preview
     * @param aspect    ZoomVideoSDKVideoAspect set preview aspect
     * @param view    the view that used to render the preview
     * @return {@link ZoomVideoSDKErrors}
     */
    public int startVideoCanvasPreview(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect);

    /**
     * Stop previewing the video from canvas.
     * @param view the view that used to render the preview
     * @return {@link ZoomVideoSDKErrors}
     */
    public int stopVideoCanvasPreview(ZoomVideoSDKVideoView view);

    /**
     * Start to preview from video capture device.
     * @param delegate delegate callback
     * @return {@link ZoomVideoSDKErrors}
     */
    @Deprecated
    public int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate);

    /**
     * Start to preview from video capture device.
     * @param delegate ZoomVideoSDKRawDataPipeDelegate is the delegate of data pipe
     * @param resolution ZoomVideoSDKVideoResolution is the resolution you want to set
     * @return {@link ZoomVideoSDKErrors}
     */
    public int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate, ZoomVideoSDKVideoResolution resolution);

    /**
     * Stop the video preview to delegate.
     * @param delegate delegate callback
     * @return {@link ZoomVideoSDKErrors}
     */
    public int stopVideoPreview(ZoomVideoSDKRawDataPipeDelegate delegate);

    /**
     * Gets the users who are currently spotlighted for the video.
     * @return the list of spotlighted users
     */
    public List<ZoomVideoSDKUser> getSpotlightedVideoUserList();

    /**
     * Gets the device ID of the video pipe.
     * @param pipe  ZoomVideoSDKRawDataPipe show user video pipe
     * @return the device ID
     */
    public String getDeviceIDByMyPipe(ZoomVideoSDKRawDataPipe pipe);

    /**
     * Gets the device ID of the video canvas.
     * @param canvas  ZoomVideoSDKVideoCanvas of my video
     * @return the device ID
     */
    public String getDeviceIDByMyCanvas(ZoomVideoSDKVideoCanvas canvas);

    /**
     * Switch the camera when we have multiple-camera devices.
     * @param device ZoomVideoSDKCameraDevice is the device we want to switch to
     * @return YES: switch succeeded, otherwise the operation failed.
     */
    public boolean switchCamera(ZoomVideoSDKCameraDevice device);

    /**
     * Switches the front/back camera.
     * @return YES: switch succeeded, otherwise the operation failed.
     */
    public boolean switchCamera();

    /**
     * Gets the number of cameras attached to the device.
     * @return the cameral count.
     */
    public int getNumberOfCameras();

    /**
     * Get the list of cameras.
     * @return the camera list.
     */
    public List<ZoomVideoSDKCameraDevice> getCameraList();

    /**
     * Rotate my video.
     * @param degree   the rotation in degrees
     * @return YES or NO
     */
    public boolean rotateMyVideo(int degree);

    /**
     * Spotlight the video of a user for all participants.
     * @param video	ZoomVideoSDKUser is the video
     * @return 0: success, otherwise: failed {@link ZoomVideoSDKErrors}
     */
    public int spotLightVideo(ZoomVideoSDKUser video);

    /**
     * Stop spotlighting the video of a user for all participants.
     * @param video	ZoomVideoSDKUser is the video you want to stop to spotlight on
     * @return 0: success, otherwise: failed {@link ZoomVideoSDKErrors}
     */
    public int unSpotLightVideo(ZoomVideoSDKUser video);

    /**
     * Unspotlight all videos.
     * @return 0: success, otherwise: failed {@link ZoomVideoSDKErrors}
     */
    public int unSpotlightAllVideos();

    /*
     * Set the preference for the video quality setting.
     * @return 0: success, otherwise: failed {@link ZoomVideoSDKErrors}
     * */
    public int setVideoQualityPreference(ZoomVideoSDKVideoPreferenceSetting setting);

    /**
     * Checks if my video enabled Original aspect ratio.
     * @return true: Original aspect ratio , otherwise: 16:9
     * */
    public boolean isOriginalAspectRatioEnabled();

    /**
     * Allows my video to enable Original aspect ratio.
     * @param enable controls whether to enable/disable Original aspect ratio
     * @return true: success, otherwise: failed
     * */
    public boolean enableOriginalAspectRatio(boolean enable);

    /**
     * Check if the device supports alpha channel mode.
     * @return status
     * */
    public boolean isDeviceSupportAlphaChannelMode();


    /**
     * enableMultiStreamVideo allows user to play multistream video
     * */
    public boolean enableMultiStreamVideo(String deviceID,String userID);

    /**
     * disableMultiStreamVideo allows user to stop playing multistream video
     * */
    public boolean disableMultiStreamVideo(String deviceID);

    /**
     * muteMultiStreamVideo allows user to mute multistream video
     * */
    public boolean muteMultiStreamVideo(String deviceID);

    /**
     * unmuteMultiStreamVideo allows user to unmute multistream video
     * */
    public boolean unmuteMultiStreamVideo(String deviceID);


}

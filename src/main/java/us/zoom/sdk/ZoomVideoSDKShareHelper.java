package us.zoom.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

/**
 * The ZoomVideoSDKShareHelper is an interface for share module APIs.
 */
public interface ZoomVideoSDKShareHelper {

    /**
     * Starts the screen sharing.
     * @param intent an intent that is sent to ResultReceiver of the screen sharing
     * @return 0 on success, otherwise failure.
     */
    public int startShareScreen(Intent intent);


    /**
     * Allows or not to share the device audio.
     * @param enable	YES: allow to share the device audio, NO: forbid to share the device audio
     * @return {@link ZoomVideoSDKErrors}
     */
    public int enableShareDeviceAudio(boolean enable);

    /**
     * Checks if sharing the device audio.
     * @return YES: share the device audio, NO: not share the device audio
     */
    public boolean isShareDeviceAudioEnabled();

    /**
     * Starts sharing the View.
     * @param shareView The View of you want to share
     * @return {@link ZoomVideoSDKErrors}
     */
    public int startShareView(View shareView);

    /**
     * Starts sharing the outer source.
     * @param shareSource the shared video source
     * @param shareAudioDispatcher the audio source shared with the video
     * @param isOptimizeForSharedVideo Set whether the shared source is optimized as video.
     * @return {@link ZoomVideoSDKErrors}
     */
    public int startSharingExternalSource(ZoomVideoSDKShareSource shareSource, ZoomVideoSDKShareAudioSource shareAudioDispatcher, boolean isOptimizeForSharedVideo);
    
    /**
    * Starts sharing the view that captured when the camera turns on.
    * @param cameraShareRender The View that you want to share
    * @return {@link ZoomVideoSDKErrors}
    */
    public int startShareCamera(ZoomVideoSDKCameraShareView cameraShareRender);

    /**
     * Starts sharing the view with a preprocessor to modify sharing content.
     * @param shareParam the parameters of the preprocessed share.
     * @param preprocessor pre-processes the generated image.
     * @return {@link ZoomVideoSDKErrors}
     */
    public int startShareWithPreprocessing(ZoomVideoSDKSharePreprocessParam shareParam, IZoomVideoSDKSharePreprocessor preprocessor);

    /**
     * Stops the screen sharing.
     * @return {@link ZoomVideoSDKErrors}
     */
    public int stopShare();

    /**
     * Pause the share content no matter what's the share type.
     * @return {@link ZoomVideoSDKErrors}
     */
    public int pauseShare();

    /**
     * Resume the paused share.
     * @return {@link ZoomVideoSDKErrors}
     */
    public int resumeShare();

    /**
     * Get me share whiteboard helper
     * @return ZoomVideoSDKWhiteboardHelper helper
     */
    public ZoomVideoSDKWhiteboardHelper getWhiteboardHelper();

    /**
     * Check if the current session supports annotation.
     * @return support or not
     */
    public boolean isAnnotationFeatureSupport();

    /**
     * Create the annotation helper
     * @return helper
     */
    public ZoomVideoSDKAnnotationHelper createAnnotationHelper(ZoomVideoSDKVideoView videoView);

    /**
     * Destroy the annotation helper
     * @param helper the helper to destroy
     * @return {@link ZoomVideoSDKErrors}
     */
    public int destroyAnnotationHelper(ZoomVideoSDKAnnotationHelper helper);

    /**
     * Gets the vanishing time of the current annotation item.
     * @return the time in seconds
     */
    public int getAnnotationVanishingToolVanishingTime();

    /**
     * Gets the display time of the current annotation item prior to vanishing.
     * @return the time in seconds
     */
    public int getAnnotationVanishingToolDisplayTime();

    /**
     * Sets the display time and vanishing time of the annotation item.
     * @param displayTime Display duration in seconds
     * @param vanishingTime vanishing time in seconds
     * @return {@link ZoomVideoSDKErrors}
     */
    public int setAnnotationVanishingToolTime(int displayTime, int vanishingTime);

    /**
     * Allows or not to annotate the shared content of the viewer
     * @param disable YES: viewer annotation disabled, NO: viewer annotation enabled
     * @return {@link ZoomVideoSDKErrors}
     */
    public int disableViewerAnnotation(boolean disable);

    /**
     * Check if the viewer annotation is disabled or not.
     * @return YES: viewer annotation disabled, NO: viewer annotation enabled
     */
    public boolean isViewerAnnotationDisabled();

    /**
     * Allows or not to lock the share
     * @param lock YES: share is locked, NO: share is unlocked
     * @return returns 0 on success, otherwise failure.
     */
    public int lockShare(boolean lock);

    /**
     * Checks if the share is locked.
     * @return YES: share is locked, NO: share is unlocked
     */
    public boolean isShareLocked();

    /**
     * Gets whether another user is sharing.
     * @return YES: another user is sharing, otherwise not sharing.
     */
    public boolean isOtherSharing();

    /**
     * Checks if you are sharing the screen.
     * @return YES: you are sharing the screen, otherwise not.
     */
    public boolean isScreenSharingOut();

    /**
     * Checks if you are sharing.
     * @return YES: you are sharing, otherwise not.
     */
    public boolean isSharingOut();

    /**
     * Enable Multi Share
     * @param isEnabled Configuring Multi-shares
     * @return {@link ZoomVideoSDKErrors}
     */
    public int enableMultiShare(boolean isEnabled);

    /**
     * Checks if allows multiple users to share.
     * @return Returns YES if multiple users are allowed to share, otherwise returns NO.
     */
    public boolean isMultiShareEnabled();

    /**
     * Enables or disables the raw data of the sharing audio played locally.
     * @param isEnabled    boolean value    enable
     * @return {@link ZoomVideoSDKErrors}
     */
    public int enablePlaySharingAudioRawdata(boolean isEnabled);

    /**
     * Limits the share sending resolution to full HD.
     * @param sendFullHD true or false
     * @return {@link ZoomVideoSDKErrors}
     */
    public int limitShareSendingResolutionToFullHD(boolean sendFullHD);
    
    /**
     * Apply a preprocessing overlay image to the share.
     * @param image: overlay image
     * @return {@link ZoomVideoSDKErrors}
     */
    public int applyPreprocessingOverlayImage(Bitmap image);

    /**
     * Remove the overlay image.
     */
    public void removePreprocessingOverlayImage();
}

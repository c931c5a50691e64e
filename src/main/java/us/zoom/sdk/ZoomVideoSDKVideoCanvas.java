package us.zoom.sdk;

import android.graphics.Bitmap;

/**
 * Define the video/share canvas.
 */
public interface ZoomVideoSDKVideoCanvas {

    /**
     * Subscribes the video canvas of user/share with delegation.
     * @param view user's View
     * @param fullViewFit set the video aspect ratio
     * @return {@link ZoomVideoSDKErrors}
     */
    @Deprecated
    public int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect fullViewFit);

    /**
     * Subscribes the video canvas of user/share with delegation.
     * @param view user's View
     * @param fullViewFit set the video aspect ratio
     * @param resolution Set the resolution of the video.
     * @return {@link ZoomVideoSDKErrors}
     */
    
    public int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect fullViewFit, ZoomVideoSDKVideoResolution resolution);

    /**
     * Unsubscribes the video canvas of user/share with delegation.
     * @param view user's View
     * @return {@link ZoomVideoSDKErrors}
     */
    public int unSubscribe(ZoomVideoSDKVideoView view);

    /**
     * Take a snapshot stream.
     * @param view user's View
     * @return bitmap
     */
    public Bitmap takeSnapshot(ZoomVideoSDKVideoView view);

    /**
     * Return the share status of user.
     * @return ZoomVideoSDKShareStatus
     */
    public ZoomVideoSDKShareStatus getShareStatus();

    /**
     * Return the VideoStatus of user.
     * @return ZoomVideoSDKVideoStatus
     */
    public ZoomVideoSDKVideoStatus getVideoStatus();

    /**
     * Return the canvas type of user.
     * @return ZoomVideoSDKCanvasType
     */
    public ZoomVideoSDKCanvasType getCanvasType();

    /**
     * Set the aspect ratio of the video.
     * @param view    View the view of the video.
     * @param aspect    ZoomVideoSDKVideoAspect Set the video aspect ratio.    
     * @return {@link ZoomVideoSDKErrors}
     */
    
    public int setAspectMode(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect);

    /**
     * Set the resolution of the video.
     * @param view    View the view of the video.
     * @param resolution    ZoomVideoSDKVideoResolution Set the resolution
     * @return {@link ZoomVideoSDKErrors}
     */
    
    public int setResolution(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoResolution resolution);

}

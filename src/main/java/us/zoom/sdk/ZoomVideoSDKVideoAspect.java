package us.zoom.sdk;

/** How a video fills its view; the render takes the ordinal as its aspect mode. */
public enum ZoomVideoSDKVideoAspect {
    ZoomVideoSDKVideoAspect_Original,
    ZoomVideoSDKVideoAspect_Full_Filled,
    ZoomVideoSDKVideoAspect_LetterBox,
    ZoomVideoSDKVideoAspect_PanAndScan
}

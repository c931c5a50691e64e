package us.zoom.sdk;

/** What a canvas draws. */
public enum ZoomVideoSDKCanvasType {
    ZoomVideoSDKCanvasType_VideoData,
    ZoomVideoSDKCanvasType_ShareData
}

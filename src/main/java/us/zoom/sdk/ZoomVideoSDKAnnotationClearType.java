package us.zoom.sdk;

/** What an annotation clear removes (the core takes the ordinal). */
public enum ZoomVideoSDKAnnotationClearType {
    ZoomVideoSDKAnnotationClearType_All,
    ZoomVideoSDKAnnotationClearType_Others,
    ZoomVideoSDKAnnotationClearType_My
}

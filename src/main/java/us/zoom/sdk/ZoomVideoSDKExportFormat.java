package us.zoom.sdk;

/** Format of an exported whiteboard (the core passes the ordinal). */
public enum ZoomVideoSDKExportFormat {
    ZoomVideoSDKExportFormat_PDF
}

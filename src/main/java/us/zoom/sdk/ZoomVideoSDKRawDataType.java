package us.zoom.sdk;

/** What a raw-data pipe carries. */
public enum ZoomVideoSDKRawDataType {
    RAW_DATA_TYPE_VIDEO,
    RAW_DATA_TYPE_SHARE
}

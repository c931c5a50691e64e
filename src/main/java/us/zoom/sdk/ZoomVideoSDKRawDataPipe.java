package us.zoom.sdk;

/** Raw frames of a user's video or share, with the source's status. */
public interface ZoomVideoSDKRawDataPipe {
    ZoomVideoSDKRawDataType getRawdataType();

    ZoomVideoSDKShareStatus getShareStatus();

    ZoomVideoSDKVideoStatus getVideoStatus();

    String getVideoDeviceName();

    int subscribe(ZoomVideoSDKVideoResolution resolution, ZoomVideoSDKRawDataPipeDelegate delegate);

    int unSubscribe(ZoomVideoSDKRawDataPipeDelegate delegate);
}

package us.zoom.sdk;

/** A camera of the device, as the core lists it. */
public interface ZoomVideoSDKCameraDevice {
    String getDeviceId();

    String getDeviceName();

    boolean isSelectedDevice();
}

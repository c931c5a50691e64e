/*
 * Holds one camera's id, name, facing type and three flags, all fixed at construction; only the
 * id, the name and the isSelected flag have getters here.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKCameraFacingType;

/** A camera as the core listed it. */
public class ZoomVideoSDKCameraDeviceImpl implements ZoomVideoSDKCameraDevice {
    private final String deviceId;
    private final String deviceName;
    private final boolean isSelected;
    private final ZoomVideoSDKCameraFacingType facingType;
    private final boolean isSelectedAsMultiCamera;
    private final boolean isRunningAsMultiCamera;

    /**
     * Stores each argument as given; facingType and the two multi-camera flags are kept but not
     * read by any getter in this class.
     */
    public ZoomVideoSDKCameraDeviceImpl(String deviceId, String deviceName, boolean isSelected, ZoomVideoSDKCameraFacingType facingType,
                                        boolean isSelectedAsMultiCamera, boolean isRunningAsMultiCamera) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.isSelected = isSelected;
        this.facingType = facingType;
        this.isSelectedAsMultiCamera = isSelectedAsMultiCamera;
        this.isRunningAsMultiCamera = isRunningAsMultiCamera;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns isSelected, the first boolean argument, not either multi-camera flag.
     */
    @Override
    public boolean isSelectedDevice() {
        return isSelected;
    }
}

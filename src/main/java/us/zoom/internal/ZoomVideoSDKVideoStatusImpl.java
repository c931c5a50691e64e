/*
 * Two flags from the core, whether the user has a video device and whether video is on, fixed at
 * construction.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoStatus;

/** A user's video as the core reported it. */
public class ZoomVideoSDKVideoStatusImpl implements ZoomVideoSDKVideoStatus {
    private final boolean hasVideoDevice;
    private final boolean isOn;

    /**
     * The device flag comes first, then the on flag.
     */
    public ZoomVideoSDKVideoStatusImpl(boolean hasVideoDevice, boolean isOn) {
        this.hasVideoDevice = hasVideoDevice;
        this.isOn = isOn;
    }

    @Override
    public boolean isHasVideoDevice() {
        return hasVideoDevice;
    }

    @Override
    public boolean isOn() {
        return isOn;
    }
}

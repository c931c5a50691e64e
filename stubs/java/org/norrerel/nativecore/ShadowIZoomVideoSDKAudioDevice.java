/* Stand-in for the native core's microphone and speaker entries (IZoomVideoSDKMicDevice's and IZoomVideoSDKSpeakerDevice's natives). */
package org.norrerel.nativecore;

import android.media.AudioDeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKMicDevice;
import us.zoom.internal.IZoomVideoSDKSpeakerDevice;

/** A listed audio device: Android's device id and product name. */
public class ShadowIZoomVideoSDKAudioDevice {
    static String id(long handle) {
        AudioDeviceInfo device = SessionCore.get().object(handle, AudioDeviceInfo.class);
        return device == null ? null : String.valueOf(device.getId());
    }

    @Implements(IZoomVideoSDKMicDevice.class)
    public static class Mic {
        @Implementation
        protected static String getDeviceIdImpl(long handle) {
            return id(handle);
        }
    }

    @Implements(IZoomVideoSDKSpeakerDevice.class)
    public static class Speaker {
        @Implementation
        protected static String getDeviceIdImpl(long handle) {
            return id(handle);
        }

        @Implementation
        protected static String getDeviceNameImpl(long handle) {
            AudioDeviceInfo device = SessionCore.get().object(handle, AudioDeviceInfo.class);
            return device == null ? null : String.valueOf(device.getProductName());
        }
    }
}

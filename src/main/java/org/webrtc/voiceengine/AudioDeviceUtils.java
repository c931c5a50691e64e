/*
 * Static audio helpers: one turns an AudioDeviceInfo into a readable log string, and the other
 * reports whether the Bluetooth connect runtime permission is granted.
 */
package org.webrtc.voiceengine;

import android.content.Context;
import android.media.AudioDeviceInfo;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.PermissionGrantChecker;

public class AudioDeviceUtils {
    public static String getDeviceFullInfo(AudioDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return "Invalid Info";
        }
        // Sink is tested before source, so a device that reports both is shown as Output. For
        // example, a sink named X with type 8 and id 12 gives "{Name:[X], Type:[Output,8],
        // Id:[12]}".
        return "{Name:["
                + (deviceInfo.getProductName() != null ? deviceInfo.getProductName().toString() : "Unknown")
                + "], Type:["
                + (deviceInfo.isSink() ? "Output" : (deviceInfo.isSource() ? "Input" : "Unknown Type"))
                + ","
                + deviceInfo.getType()
                + "], Id:["
                + deviceInfo.getId()
                + "]}";
    }

    public static boolean hasBluetoothConnectPermission(Context context) {
        // Returns false below Android S or for a null context; these checks short-circuit before
        // the permission lookup.
        return ZmOsUtils.isAtLeastS()
                && context != null
                && PermissionGrantChecker.isGranted(context, "android.permission.BLUETOOTH_CONNECT");
    }
}

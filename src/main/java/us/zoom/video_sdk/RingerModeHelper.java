package us.zoom.video_sdk;

import android.content.Context;
import android.media.AudioManager;

/**
 * Whether the ringer mode can be followed on this device: there is an AudioManager and its
 * volume is not fixed (a fixed-volume device has no ringer mode to change).
 */
public class RingerModeHelper {
    private RingerModeHelper() {
    }

    public static boolean isSupported() {
        Context context = AppContextHolder2.getContext();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && !am.isVolumeFixed();
    }
}

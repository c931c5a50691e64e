package org.webrtc.voiceengine;

import android.content.Context;
import android.media.AudioManager;

import us.zoom.video_sdk.AppContextHolder2;

/**
 * Device quirks of the voice engine: whether Bluetooth SCO may be used (the device supports it
 * off call and it is not blacklisted), and whether a meeting is on.
 */
public class VoiceEngineCompat {
    private static volatile boolean scoBlacklisted;
    private static volatile boolean inMeeting;

    private VoiceEngineCompat() {
    }

    public static boolean isBluetoothScoSupported() {
        if (scoBlacklisted) {
            return false;
        }
        Context context = AppContextHolder2.getContext();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isBluetoothScoAvailableOffCall();
    }

    public static void blacklistBluetoothSco(boolean blacklist) {
        scoBlacklisted = blacklist;
    }

    public static void setIsInMeeting(boolean isInMeeting) {
        inMeeting = isInMeeting;
    }
}

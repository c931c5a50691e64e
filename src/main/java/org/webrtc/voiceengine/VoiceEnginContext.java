package org.webrtc.voiceengine;

import android.media.AudioManager;

/**
 * The voice engine's audio settings on the Java side: the stream its player plays on.
 */
public class VoiceEnginContext {
    private static volatile int selectedPlayerStreamType = AudioManager.STREAM_VOICE_CALL;

    private VoiceEnginContext() {
    }

    public static int getSelectedPlayerStreamType() {
        return selectedPlayerStreamType;
    }
}

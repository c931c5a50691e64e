package us.zoom.sdk;

import java.util.List;

/** Audio of the session: own audio, muting, subscription, speaker and output routes. */
public interface ZoomVideoSDKAudioHelper {
    /** Where the audio is played. */
    enum ZoomVideoSDKAudioSourceType {
        AUDIO_SOURCE_NONE,
        AUDIO_SOURCE_SPEAKER_PHONE,
        AUDIO_SOURCE_EAR_PHONE,
        AUDIO_SOURCE_WIRED,
        AUDIO_SOURCE_BLUETOOTH
    }

    /** An output device: its route and its name. */
    interface ZoomVideoSDKAudioDevice {
        String getAudioName();

        ZoomVideoSDKAudioSourceType getAudioSourceType();
    }

    int muteAudio(ZoomVideoSDKUser user);

    int unMuteAudio(ZoomVideoSDKUser user);

    int muteAllAudio(boolean allowUnmute);

    int unmuteAllAudio();

    int allowAudioUnmutedBySelf(boolean allow);

    int startAudio();

    int stopAudio();

    int subscribe();

    int unSubscribe();

    int setSpeaker(boolean enable);

    boolean getSpeakerStatus();

    boolean canSwitchSpeaker();

    List<ZoomVideoSDKAudioDevice> getAudioDeviceList();

    ZoomVideoSDKAudioDevice getUsingAudioDevice();

    int switchToAudioSourceType(ZoomVideoSDKAudioDevice device);

    int disableTelephoneMonitor(boolean disable);

    boolean isTelephoneMonitorDisabled();
}

package us.zoom.sdk;

/** Tests the microphone (record, then play back) and the speaker before or outside a session. */
public interface ZoomVideoSDKTestAudioDeviceHelper {
    int startMicTest();

    int stopMicTest();

    int playMicTest();

    int startSpeakerTest();

    int stopSpeakerTest();
}

/*
 * Drives microphone and speaker tests on the core. The start calls take a device id string, while
 * the stop and play calls take only the handle. Every argument is passed straight to the native
 * methods.
 */
package us.zoom.internal;

/** JNI wrapper of the core's audio device test helper. */
public class IZoomVideoSDKTestAudioDeviceHelper {
    /**
     * deviceId is handed over unchanged, and nothing here checks it for null or emptiness.
     */
    public static int startMicTestRecording(long handle, String deviceId) {
        return startMicTestRecordingImpl(handle, deviceId);
    }

    public static int stopMicTestRecording(long handle) {
        return stopMicTestRecordingImpl(handle);
    }

    public static int playMicTestRecording(long handle) {
        return playMicTestRecordingImpl(handle);
    }

    public static int startSpeakerTest(long handle, String deviceId) {
        return startSpeakerTestImpl(handle, deviceId);
    }

    public static int stopSpeakerTest(long handle) {
        return stopSpeakerTestImpl(handle);
    }

    private static native int startMicTestRecordingImpl(long handle, String deviceId);
    private static native int stopMicTestRecordingImpl(long handle);
    private static native int playMicTestRecordingImpl(long handle);
    private static native int startSpeakerTestImpl(long handle, String deviceId);
    private static native int stopSpeakerTestImpl(long handle);
}

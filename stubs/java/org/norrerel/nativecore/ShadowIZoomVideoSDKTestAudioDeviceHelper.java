/* Stand-in for the native core's audio device test (IZoomVideoSDKTestAudioDeviceHelper's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKTestAudioDeviceHelper;

/**
 * The microphone test records, then can play what it recorded (onTestMicStatusChanged:
 * ZoomVideoSDKTestMicStatus 0 can test, 1 recording, 2 can play); the speaker test plays a tone
 * until stopped. Both need a device that is listed.
 */
@Implements(IZoomVideoSDKTestAudioDeviceHelper.class)
public class ShadowIZoomVideoSDKTestAudioDeviceHelper {
    private static final int RECORDING = 1;
    private static final int CAN_PLAY = 2;

    private static void setMicStatus(int status) {
        SessionCore.get().micTest = status;
        SessionCore.get().report(d -> d.onTestMicStatusChanged(status));
    }

    @Implementation
    protected static int startMicTestRecordingImpl(long handle, String deviceId) {
        if (deviceId == null || SessionCore.get().micTest == RECORDING) {
            return SessionCore.WRONG_USAGE;
        }
        setMicStatus(RECORDING);
        return SessionCore.OK;
    }

    @Implementation
    protected static int stopMicTestRecordingImpl(long handle) {
        if (SessionCore.get().micTest != RECORDING) {
            return SessionCore.WRONG_USAGE;
        }
        setMicStatus(CAN_PLAY);
        return SessionCore.OK;
    }

    @Implementation
    protected static int playMicTestRecordingImpl(long handle) {
        return SessionCore.get().micTest == CAN_PLAY ? SessionCore.OK : SessionCore.WRONG_USAGE;
    }

    @Implementation
    protected static int startSpeakerTestImpl(long handle, String deviceId) {
        if (deviceId == null || SessionCore.get().speakerTest) {
            return SessionCore.WRONG_USAGE;
        }
        SessionCore.get().speakerTest = true;
        return SessionCore.OK;
    }

    @Implementation
    protected static int stopSpeakerTestImpl(long handle) {
        if (!SessionCore.get().speakerTest) {
            return SessionCore.WRONG_USAGE;
        }
        SessionCore.get().speakerTest = false;
        return SessionCore.OK;
    }
}

/*
 * Runs microphone and speaker tests through the native audio-device test helper and keeps a flag
 * saying whether a test is running. Start methods first check Android permissions (microphone test
 * only) and pick the first device the native audio helper lists. Start and play methods raise the
 * flag, and stop methods clear it. When a start or play call returns zero, AudioSessionMgr is
 * asked to check the loud speaker.
 */
package us.zoom.internal;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

import us.zoom.internal.audio.AudioSessionMgr;
import us.zoom.sdk.ZoomVideoSDKTestAudioDeviceHelper;
import us.zoom.video_sdk.Logger2;

public class ZoomVideoSDKTestAudioDeviceHelperImpl implements ZoomVideoSDKTestAudioDeviceHelper {

    private static final String TAG = "ZoomVideoSDKTestAudioDeviceHelper";

    /**
     * Returns the flag written by setAudioTesting. It stays true after a start or play call until
     * a stop call clears it.
     */
    public boolean isAudioTesting() {
        return isAudioTesting;
    }

    private boolean isAudioTesting;


    @Override
    public int playMicTest() {
        // The flag is raised before the native call, so it is set whatever the call returns.
        setAudioTesting(true);
        int ret = IZoomVideoSDKTestAudioDeviceHelper.playMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper());
        // Only a zero return is taken as success and leads to the loud-speaker check.
        if (ret == 0) {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return ret;
    }

    public void setAudioTesting(boolean audioTesting) {
        isAudioTesting = audioTesting;
    }

    @Override
    public int startMicTest() {
        int sdkVersion = Build.VERSION.SDK_INT;

        // RECORD_AUDIO is checked on every Android version. Each missing permission has its own
        // return code (9001, 9002, 9003) and returns before any device lookup, flag change or
        // native call.
        int hasAudioPermission = SDKApplication.getInstance().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
            Logger2.error(TAG, "startMicTestRecording permission RECORD_AUDIO fail");
            return 9001;
        }

        // From Android 12 (API 31) on, READ_PHONE_STATE and BLUETOOTH_CONNECT must also be
        // granted.
        if (sdkVersion >= Build.VERSION_CODES.S) {// Android 12+
            int hasPhonePermission = SDKApplication.getInstance().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
                Logger2.error(TAG, "startMicTestRecording permission READ_PHONE_STATE fail");
                return 9002;
            }

            int hasBluetoothConnectPermission = SDKApplication.getInstance().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
            if (hasBluetoothConnectPermission != PackageManager.PERMISSION_GRANTED) {
                Logger2.error(TAG, "startMicTestRecording permission BLUETOOTH_CONNECT fail");
                return 9003;
            }
        }

        // A null or empty mic list returns 3000 with the flag untouched. Otherwise the first entry
        // is used, so for handles [h1, h2] the recording uses h1's device id.
        List<Long> list = IZoomVideoSDKAudioHelper.getMicList(IZoomVideoSDK.getAudioHelper());
        if (list == null || list.isEmpty()) {
            return 3000;
        }
        setAudioTesting(true);
        String deviceId = IZoomVideoSDKMicDevice.getDeviceId(list.get(0));

        int ret = IZoomVideoSDKTestAudioDeviceHelper.startMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper(), deviceId);
        if (ret == 0) {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return ret;
    }

    @Override
    public int startSpeakerTest() {
        // This is the same selection as the mic test: a null or empty speaker list returns 3000,
        // otherwise the first speaker's device id is tested.
        List<Long> list = IZoomVideoSDKAudioHelper.getSpeakerList(IZoomVideoSDK.getAudioHelper());
        if (list == null || list.isEmpty()) {
            return 3000;
        }
        setAudioTesting(true);
        String deviceId = IZoomVideoSDKSpeakerDevice.getDeviceId(list.get(0));
        int ret = IZoomVideoSDKTestAudioDeviceHelper.startSpeakerTest(IZoomVideoSDK.getAudioDeviceTestHelper(), deviceId);
        if (ret == 0) {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return ret;
    }

    @Override
    public int stopMicTest() {
        // The flag is cleared before the native stop call, whatever that call returns.
        setAudioTesting(false);
        return IZoomVideoSDKTestAudioDeviceHelper.stopMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper());
    }

    @Override
    public int stopSpeakerTest() {
        setAudioTesting(false);
        return IZoomVideoSDKTestAudioDeviceHelper.stopSpeakerTest(IZoomVideoSDK.getAudioDeviceTestHelper());
    }
}

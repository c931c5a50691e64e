/*
 * Checks two static helpers of AudioDeviceUtils under Robolectric: the text description of an
 * audio device and the bluetooth-connect permission check, including how each treats null.
 */
package org.webrtc.voiceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class AudioDeviceUtilsTest {
    @Test
    public void W1_describesDevice_andRejectsNull() {
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        String info = AudioDeviceUtils.getDeviceFullInfo(speaker);
        // Any name is allowed, along with direction Output, Input or Unknown Type, type code 2
        // (the speaker's constant) and a possibly negative id.
        assertTrue(info, info.matches("\\{Name:\\[.*], Type:\\[(Output|Input|Unknown Type),2], Id:\\[-?\\d+]}"));
        assertEquals("Invalid Info", AudioDeviceUtils.getDeviceFullInfo(null));
    }

    @Test
    public void W2_bluetoothConnectPermission_followsGrant() {
        Application app = RuntimeEnvironment.getApplication();
        // False before the grant and true after it; a null context gives false instead of
        // throwing.
        assertFalse(AudioDeviceUtils.hasBluetoothConnectPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertTrue(AudioDeviceUtils.hasBluetoothConnectPermission(app));
        assertFalse(AudioDeviceUtils.hasBluetoothConnectPermission(null));
    }
}

/*
 * Drives the shared HeadsetUtil instance with broadcasts under Robolectric and checks what it
 * reports for wired headsets, A2DP devices and bluetooth headsets. setUp initialises it with the
 * application before each test. plug() and headsetState() send their broadcast and idle the main
 * looper, so receivers have run before state is read. Bluetooth tests grant BLUETOOTH_CONNECT
 * first. The headset test installs a fake HEADSET proxy, initialises again with true, and changes
 * the proxy's connected list before each broadcast.
 */
package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** M4: the SDK's HeadsetUtil.initialize registers HeadsetDeviceUtil, which reports headsets. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetUtilTest {
    private Application app;
    private HeadsetUtil headset;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        headset = HeadsetUtil.getInstance();
        headset.initialize(app, false);
    }

    private void plug(Integer state) {
        Intent intent = new Intent(AudioManager.ACTION_HEADSET_PLUG);
        // A null state sends the plug intent with no state extra at all.
        if (state != null) {
            intent.putExtra("state", state);
        }
        // Sticky, so receivers registered after the send still get it.
        app.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void M4_wiredHeadsetPluggedAndUnplugged() {
        assertFalse(headset.isWiredHeadsetOn());
        plug(1);
        assertTrue(headset.isWiredHeadsetOn());
        // A plugged wired headset also counts as headset audio on.
        assertTrue(headset.isHeadsetAudioOn());
        plug(0);
        assertFalse(headset.isWiredHeadsetOn());
        plug(1);
        // An intent without the state extra counts as unplugged, even straight after a plug.
        plug(null);
        assertFalse(headset.isWiredHeadsetOn());
    }

    @Test
    public void a2dpConnectAndDisconnect_followBluetoothState() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");
        Intent connected = new Intent(HeadsetDeviceUtil.A2DP_ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(HeadsetDeviceUtil.A2DP_EXTRA_STATE, HeadsetDeviceUtil.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        app.sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(headset.isBluetoothHeadsetOn());
        // The connected device's address is recorded from the intent's device extra.
        assertEquals("00:11:22:33:AA:BB", HeadsetDeviceUtil.getInstance().getConnectedDeviceAddress());
        // This intent carries no device extra, yet it still clears the bluetooth state.
        app.sendBroadcast(new Intent(HeadsetDeviceUtil.A2DP_ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(HeadsetDeviceUtil.A2DP_EXTRA_STATE, HeadsetDeviceUtil.STATE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(headset.isBluetoothHeadsetOn());
    }

    private void headsetState(BluetoothDevice device, int state) {
        app.sendBroadcast(new Intent(HeadsetDeviceUtil.BLUETOOTH_ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(HeadsetDeviceUtil.BLUETOOTH_EXTRA_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headsetDisconnect_keepsTheRecordedDeviceWhileConnected_clearsItWhenGone() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothHeadset proxy = Shadow.newInstanceOf(BluetoothHeadset.class);
        // The proxy is in place before the second initialize call, which follows.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, proxy);
        headset.initialize(app, true);
        BluetoothDevice a = adapter.getRemoteDevice("00:11:22:33:AA:01");
        BluetoothDevice b = adapter.getRemoteDevice("00:11:22:33:AA:02");
        // Each device joins the proxy's connected list before its own connect broadcast: B first,
        // then A.
        shadowOf(proxy).addConnectedDevice(b);
        headsetState(b, HeadsetDeviceUtil.STATE_CONNECTED);
        shadowOf(proxy).addConnectedDevice(a);
        headsetState(a, HeadsetDeviceUtil.STATE_CONNECTED);
        HeadsetDeviceUtil util = HeadsetDeviceUtil.getInstance();
        // With both connected, the later one, A, is the recorded device.
        assertEquals("00:11:22:33:AA:01", util.getConnectedDeviceAddress());

        // B goes while A stays: A is kept.
        shadowOf(proxy).removeDevice(b);
        headsetState(b, HeadsetDeviceUtil.STATE_DISCONNECTED);
        assertEquals("00:11:22:33:AA:01", util.getConnectedDeviceAddress());

        // A goes and none is left: the recorded device is cleared.
        shadowOf(proxy).removeDevice(a);
        headsetState(a, HeadsetDeviceUtil.STATE_DISCONNECTED);
        // Address, name and the bluetooth-headset flag are all cleared together.
        assertNull(util.getConnectedDeviceAddress());
        assertNull(util.getDeviceName());
        assertFalse(headset.isBluetoothHeadsetOn());
    }
}

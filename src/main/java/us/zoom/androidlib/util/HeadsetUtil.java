/*
 * Tracks whether a wired or Bluetooth headset is connected and whether call audio goes over
 * Bluetooth SCO, in one process-wide instance. initialize must run first: it keeps the application
 * context and AudioManager, asks for the Bluetooth headset profile proxy, starts HeadsetDeviceUtil
 * with the same context, and reads the current state. Later headset events come through
 * onHeadsetStateChanged and onA2dpStateChanged, and the proxy callbacks refresh the Bluetooth flag
 * when the profile connects or disconnects. Before initialize the AudioManager is null, so the SCO
 * calls do nothing and isBluetoothScoOn reads false.
 */
package us.zoom.androidlib.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.List;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.PermissionUtils;

/**
 * The headset state that the audio code asks for: wired headset, Bluetooth headset and SCO.
 * initialize() hands the broadcasts to HeadsetDeviceUtil, which calls back here when a headset
 * comes or goes. The wired state is the system's sticky ACTION_HEADSET_PLUG; the Bluetooth state
 * comes from the headset profile, or from the connection broadcasts when there is no profile.
 */
public class HeadsetUtil {
    private static final String TAG = "HeadsetUtil";
    private static HeadsetUtil instance;

    private Context context;
    private AudioManager audioManager;
    private BluetoothHeadset bluetoothHeadset;
    private boolean wiredHeadsetOn;
    private boolean bluetoothHeadsetOn;
    private String bluetoothDeviceName = "";

    private HeadsetUtil() {
    }

    public static synchronized HeadsetUtil getInstance() {
        if (instance == null) {
            instance = new HeadsetUtil();
        }
        return instance;
    }

    public void initialize(Context ctx, boolean enableBluetoothScoOnly) {
        // The application context lives as long as the process, so the singleton can keep it for
        // the sticky-broadcast and system-service calls.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        connectHeadsetProfile();
        HeadsetDeviceUtil.getInstance().initialize(context, enableBluetoothScoOnly);
        onHeadsetStateChanged(false);
    }

    private void connectHeadsetProfile() {
        // From Android 12 the headset profile needs BLUETOOTH_CONNECT. Without it no proxy is
        // requested, bluetoothHeadset stays null, and the Bluetooth flag comes from the audio
        // output list.
        if (ZmOsUtils.isAtLeastS() && !PermissionUtils.isPermissionGranted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
            return;
        }
        try {
            BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
            if (adapter != null) {
                // The proxy arrives asynchronously; until onServiceConnected runs,
                // refreshBluetoothState falls back to the output list.
                adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        bluetoothHeadset = (BluetoothHeadset) proxy;
                        refreshBluetoothState();
                    }

                    @Override
                    public void onServiceDisconnected(int profile) {
                        bluetoothHeadset = null;
                        refreshBluetoothState();
                    }
                }, BluetoothProfile.HEADSET);
            }
        } catch (RuntimeException e) {
            Logger2.warn(TAG, e, "getProfileProxy failed");
        }
    }

    public BluetoothHeadset getBluetoothHeadset() {
        return bluetoothHeadset;
    }

    /** A headset came or went: the wired state is read again from the last plug broadcast, the Bluetooth one refreshed. */
    public void onHeadsetStateChanged(boolean on) {
        // Registering a null receiver only returns the last sticky ACTION_HEADSET_PLUG intent, and
        // its state extra is 1 while a headset is plugged. With no such intent, the wired flag is
        // set if a wired or USB headset output exists. The on argument is only logged.
        Intent plug = context == null ? null : context.registerReceiver(null, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        if (plug != null) {
            wiredHeadsetOn = plug.getIntExtra("state", 0) == 1;
        } else {
            wiredHeadsetOn = hasOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET);
        }
        refreshBluetoothState();
        Logger2.info(TAG, "onHeadsetStateChanged on=%b wired=%b bluetooth=%b", on, wiredHeadsetOn, bluetoothHeadsetOn);
    }

    public void onA2dpStateChanged(boolean connected) {
        // This sets the Bluetooth flag directly; the next refreshBluetoothState computes it again
        // from the profile or the outputs.
        bluetoothHeadsetOn = connected;
        Logger2.info(TAG, "onA2dpStateChanged connected=%b", connected);
    }

    /** Bluetooth is on while the headset profile lists a device, or (without a profile) an SCO or A2DP output. */
    public void refreshBluetoothState() {
        BluetoothHeadset headset = bluetoothHeadset;
        if (headset != null) {
            try {
                List<?> devices = headset.getConnectedDevices();
                // A SecurityException, such as one from a missing connect permission, counts as no
                // headset.
                bluetoothHeadsetOn = devices != null && !devices.isEmpty();
            } catch (SecurityException e) {
                bluetoothHeadsetOn = false;
            }
        } else {
            bluetoothHeadsetOn = hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
        }
        // The name is cleared whenever no headset is on, so getBluetoothDeviceName never returns a
        // stale name.
        if (!bluetoothHeadsetOn) {
            bluetoothDeviceName = "";
        }
    }

    private boolean hasOutput(int... types) {
        if (audioManager == null) {
            return false;
        }
        // Returns true on the first output device that has any of the given types.
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int type : types) {
                if (device.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setBluetoothDeviceName(String name) {
        bluetoothDeviceName = name == null ? "" : name;
    }

    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    public boolean isWiredHeadsetOn() {
        return wiredHeadsetOn;
    }

    public boolean isBluetoothHeadsetOn() {
        return bluetoothHeadsetOn;
    }

    public boolean isBluetoothScoOn() {
        return audioManager != null && audioManager.isBluetoothScoOn();
    }

    /** Call audio goes to a headset: a wired one, or Bluetooth over SCO. */
    public boolean isHeadsetAudioOn() {
        // && binds before ||, so a Bluetooth headset with SCO off and no wired headset gives
        // false, and a wired headset alone gives true.
        return wiredHeadsetOn || bluetoothHeadsetOn && isBluetoothScoOn();
    }

    public void startBluetoothSco() {
        if (audioManager != null) {
            // SCO is started before it is marked on, and stopBluetoothSco undoes these two steps
            // in reverse order.
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
    }

    public void stopBluetoothSco() {
        if (audioManager != null) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    public void notifyHeadsetStateChanged(boolean wiredOn, boolean bluetoothOn, boolean scoFailed) {
        // Only logs the reported states; no stored flag changes here.
        Logger2.info(TAG, "notifyHeadsetStateChanged wired=%b bluetooth=%b scoFailed=%b", wiredOn, bluetoothOn, scoFailed);
    }
}

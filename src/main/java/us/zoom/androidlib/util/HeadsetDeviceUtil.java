/*
 * Tracks wired headset plugging and Bluetooth headset or A2DP connections through one broadcast
 * receiver, shared as a lazily created singleton. initialize stores the context and registers the
 * receiver. onReceive then updates the remembered Bluetooth device and forwards each state change
 * to HeadsetUtil's singleton, which it also asks for the headset profile proxy. The name and
 * address getters read that remembered device, and on Android S and later they first require the
 * BLUETOOTH_CONNECT permission. Bluetooth action and extra names are looked up by reflection, so
 * each may be null, and every use checks for that first.
 */
package us.zoom.androidlib.util;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.PermissionUtils;

/**
 * Receives wired headset plug and Bluetooth connection state broadcasts.
 */
public class HeadsetDeviceUtil extends BroadcastReceiver {

    public static final String TAG = "HeadsetDeviceUtil";

    /**
     * Set by getInstance on its first call.
     */
    public static HeadsetDeviceUtil instance;

    /**
     * Bound to the main looper, so the delayed refresh posted on a Bluetooth disconnect runs on
     * the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last device seen in a connected broadcast, or the one switched to on disconnect; null until
     * then, or after every connected device is gone.
     */
    public BluetoothDevice bluetoothDevice;

    /**
     * Context given to initialize; the permission checks use this one rather than the context
     * passed to onReceive.
     */
    public Context context;

    /**
     * A2DP_ACTION_CONNECTION_STATE_CHANGED 和 BLUETOOTH_ACTION_CONNECTION_STATE_CHANGED 根据STATE确切的
     * 连接状态
     */
    public static final String A2DP_ACTION_CONNECTION_STATE_CHANGED = getStaticStringField(
            "android.bluetooth.BluetoothA2dp", "ACTION_CONNECTION_STATE_CHANGED");
    /**
     * Each of these four names is null when its class or field is absent or is not a String, and a
     * null name leaves that action or extra unused.
     */
    public static final String A2DP_EXTRA_STATE = getStaticStringField("android.bluetooth.BluetoothA2dp", "EXTRA_STATE");

    public static final String BLUETOOTH_ACTION_CONNECTION_STATE_CHANGED = getStaticStringField(
            "android.bluetooth.BluetoothHeadset", "ACTION_CONNECTION_STATE_CHANGED");
    public static final String BLUETOOTH_EXTRA_STATE = getStaticStringField("android.bluetooth.BluetoothProfile",
            "EXTRA_STATE");

    /**
     * State extra values compared in onReceive: 2 and 4 both count as connected, 0 as
     * disconnected, and any other value, including the -1 default for a missing extra, is ignored.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTED_ALT = 4;

    private HeadsetDeviceUtil() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the receiver is not
     * registered until initialize runs.
     */
    public synchronized static HeadsetDeviceUtil getInstance() {
        if (instance == null) {
            instance = new HeadsetDeviceUtil();
        }
        return instance;
    }

    /**
     * Always registers for wired plug broadcasts, plus one Bluetooth action: the headset
     * connection action when SCO-only is requested and that name resolved, otherwise the A2DP
     * action if it resolved. For example, SCO-only true with the headset action missing falls back
     * to A2DP, while SCO-only false with A2DP missing adds no Bluetooth action.
     */
    public void initialize(Context ctx, boolean enableBluetoothScoOnly) {
        context = ctx;
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        if (BLUETOOTH_ACTION_CONNECTION_STATE_CHANGED != null && enableBluetoothScoOnly) {
            filter.addAction(BLUETOOTH_ACTION_CONNECTION_STATE_CHANGED);
        } else if (A2DP_ACTION_CONNECTION_STATE_CHANGED != null){
            filter.addAction(A2DP_ACTION_CONNECTION_STATE_CHANGED);
        }
        // A registration failure is logged and swallowed, so the caller gets no sign that no
        // broadcasts will arrive.
        try {
            ctx.registerReceiver(this, filter);
        } catch (Exception e) {
            Logger2.error(TAG, e, "initialize HeadsetUtil failure");
        }
    }


    /**
     * Returns null both when no device is remembered and when the permission is missing on S or
     * later, so callers cannot tell these cases apart.
     */
    public String getDeviceName() {
        if (bluetoothDevice == null) {
            return null;
        }
        if (ZmOsUtils.isAtLeastS() && !PermissionUtils.isPermissionGranted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
            return null;
        }
        return bluetoothDevice.getName();

    }

    /**
     * 获取已经连接的蓝牙名称
     */
    public String getScoConnectedDeviceName() {
        // Unlike getDeviceName, every failure here returns an empty string rather than null, and
        // without the permission no device list is queried.
        if (ZmOsUtils.isAtLeastS() && !PermissionUtils.isPermissionGranted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
            Logger2.error(TAG, "getScoConnectedDeviceName, bluetooth connect permission not granted");
            return "";
        }
        // The list comes from the headset profile proxy held by HeadsetUtil; with no proxy the
        // result is an empty string.
        BluetoothHeadset bluetoothHeadset  = HeadsetUtil.getInstance().getBluetoothHeadset();
        if (bluetoothHeadset != null) {
            List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
            if (devices == null) {
                Logger2.error(TAG, "getScoConnectedDeviceName, connected devices is null");
                return "";
            }
            // 只有一个设备的情况下
            if (devices.size() == 1) {
               // With exactly one device, its name is returned whether or not its audio is
               // connected.
               return devices.get(0).getName();
            }else {
                // With zero or several devices, the first one whose audio is connected wins; an
                // empty list falls straight through to the remembered device.
                for (BluetoothDevice device : devices) {
                    if (bluetoothHeadset.isAudioConnected(device)){
                        return device.getName();
                    }
                }
            }
            // Fallback when no listed device has audio connected; the remembered device need not
            // be in the list.
            if (bluetoothDevice != null) {
                return bluetoothDevice.getName();
            }

        }
        return "";
    }


    /**
     * Checks actions in a fixed order: A2DP, then headset connection, then wired plug. A missing
     * state extra reads as -1, which matches neither connected nor disconnected, so nothing
     * happens.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
       Logger2.info(TAG,"onReceive, action=%s", intent.getAction());
       if (A2DP_ACTION_CONNECTION_STATE_CHANGED != null && A2DP_ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
           int state = intent.getIntExtra(A2DP_EXTRA_STATE, -1);
           Logger2.info(TAG,"A2DP_ACTION_CONNECTION_STATE_CHANGED onReceive, state=%s", state);
           if (state == STATE_CONNECTED || state == STATE_CONNECTED_ALT) {
               // A connected intent without a device extra keeps the earlier remembered device,
               // and that one is logged.
               BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
               if (device != null) {
                   bluetoothDevice = device;
               }
               String deviceDesc = "null";
               if (bluetoothDevice != null) {
                   deviceDesc = "  " + bluetoothDevice.getAddress() + ", " + bluetoothDevice.getName();
               }
               Logger2.info(TAG, "mBluetoothDevice = " + deviceDesc);
               // Only A2DP connects call onA2dpStateChanged; on an A2DP disconnect the remembered
               // device is kept and HeadsetUtil only refreshes.
               HeadsetUtil.getInstance().onA2dpStateChanged(true);
           } else if (state == STATE_DISCONNECTED) {
               HeadsetUtil.getInstance().refreshBluetoothState();
           }
        } else if ( BLUETOOTH_ACTION_CONNECTION_STATE_CHANGED != null && BLUETOOTH_ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            int state = intent.getIntExtra(BLUETOOTH_EXTRA_STATE, -1);
           Logger2.info(TAG,"BLUETOOTH_ACTION_CONNECTION_STATE_CHANGED onReceive, state=%s", state);
           if (state == STATE_CONNECTED || state == STATE_CONNECTED_ALT) {
               BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
               if (device != null) {
                   bluetoothDevice = device;
                   String deviceName = "";
                   // On S or later without the permission the name stays empty, and that empty
                   // name is still passed to HeadsetUtil.
                   if (!ZmOsUtils.isAtLeastS() || PermissionUtils.isPermissionGranted(this.context, Manifest.permission.BLUETOOTH_CONNECT)) {
                       deviceName = bluetoothDevice.getName();
                   }
                   String deviceDesc = "null";
                   if (bluetoothDevice != null) {
                       deviceDesc = "  " + bluetoothDevice.getAddress() + ", " + deviceName;
                   }
                   Logger2.info(TAG, "mBluetoothDevice = " + deviceDesc);
                   HeadsetUtil.getInstance().setBluetoothDeviceName(deviceName);
               }
               // Runs even when the intent carried no device extra.
               HeadsetUtil.getInstance().onHeadsetStateChanged(true);
           } else if (state == STATE_DISCONNECTED) {
               // Without the permission the whole disconnect path is skipped, including both
               // refreshes.
               if (ZmOsUtils.isAtLeastS() && !PermissionUtils.isPermissionGranted(this.context, Manifest.permission.BLUETOOTH_CONNECT)) {
                   Logger2.error(TAG, "onReceive, bluetooth connect permission not granted");
                   return;
               }
               BluetoothHeadset bluetooth = HeadsetUtil.getInstance().getBluetoothHeadset();
               if (bluetooth != null) {
                   List<BluetoothDevice> devices = bluetooth.getConnectedDevices();
                   if (bluetoothDevice != null && devices != null) {
                       // Switch to another still connected device, if any
                       BluetoothDevice next = null;
                       for (BluetoothDevice device : devices) {
                           // Only the first device with a different address is taken. If none
                           // differs, the field keeps its device while that one is still connected;
                           // otherwise it is cleared and an empty name is published.
                           if (device != null && !device.getAddress().equals(bluetoothDevice.getAddress())) {
                               next = device;
                               break;
                           }
                       }
                       // Worked example with remembered device A: connected list [A, B] gives next
                       // = B, so the field becomes B; [A] keeps A; [] clears the field, and an
                       // empty name is published.
                       if (next != null || !devices.contains(bluetoothDevice)) {
                           bluetoothDevice = next;
                       }
                       String deviceName = "";
                       if (bluetoothDevice != null && (!ZmOsUtils.isAtLeastS() || PermissionUtils.isPermissionGranted(this.context, Manifest.permission.BLUETOOTH_CONNECT))) {
                           deviceName = bluetoothDevice.getName();
                       }
                       String deviceDesc = "null";
                       if (bluetoothDevice != null) {
                           deviceDesc = "  " + bluetoothDevice.getAddress() + ", " + deviceName;
                       }
                       Logger2.info(TAG, "mBluetoothDevice = " + deviceDesc);
                       HeadsetUtil.getInstance().setBluetoothDeviceName(deviceName);
                   }
               }
               // Runs even when no proxy or device list was available.
               HeadsetUtil.getInstance().refreshBluetoothState();
               // Refresh once more after 3 seconds
               mainHandler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       HeadsetUtil.getInstance().refreshBluetoothState();
                   }
               }, 3000);
            }
        } else if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The plug extra is 1 when plugged; 0, any other value or a missing extra (-1) counts
            // as unplugged.
            int state = intent.getIntExtra("state", -1);
            boolean wiredHeadsetOn = state == 1;
           Logger2.info(TAG,"onReceive, mWiredHeadsetOn=%b", wiredHeadsetOn);
            HeadsetUtil.getInstance().onHeadsetStateChanged(wiredHeadsetOn);
        }
    }

    /**
     * Same null rules as getDeviceName: no remembered device, or no permission on S or later.
     */
    public String getConnectedDeviceAddress() {
        if (bluetoothDevice == null) {
            return null;
        }
        if (ZmOsUtils.isAtLeastS() && !PermissionUtils.isPermissionGranted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
            return null;
        }
        return bluetoothDevice.getAddress();
    }


    /**
     * Reads a public static String by reflection; field.get ignores its argument for a static
     * field. Returns null when the class cannot load, the field is missing or inaccessible, or its
     * value is not a String, since that cast failure is caught too.
     */
    public static String getStaticStringField(String className, String fieldName) {
        String value = null;
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            Field field = clazz.getField(fieldName);
            value = (String)field.get(clazz);
        } catch (Exception e) {
            return null;
        }
        return value;
    }

}

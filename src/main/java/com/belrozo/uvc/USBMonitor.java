/*
 * Tracks USB devices plugged into an Android host that pass a device filter and a per-build
 * blacklist, asks the user for access to each, and tells registered listeners when a device
 * becomes connected, is canceled or is detached. start registers a broadcast receiver for
 * permission results and attach/detach broadcasts, and starts a background thread that polls the
 * UsbManager device list, first after one second and then every two seconds, diffing it against
 * the devices map. Both the receiver and the poll lead into processAttach, processConnect,
 * processCancel and processDetach, which keep one UsbDeviceController with a status per tracked
 * device. Callers then open or close a device by its uniqueId to get a file descriptor, and
 * destroy undoes start.
 */
package com.belrozo.uvc;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.belrozo.nydus.DeviceFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.StringFormatUtil;
import us.zoom.video_sdk.StringPairJoiner;
import us.zoom.video_sdk.ReceiverRegistrar;
import us.zoom.video_sdk.Logger2;

public final class USBMonitor {
    public static final String TAG = "USBMonitor";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built monitor.
     */
    public static volatile USBMonitor instance;
    public static final String PERMISSION_ACTION_PREFIX = "us.zoom.sdk.USB_PERMISSION.";
    /**
     * The action string ends in this object's identity hash code, so the permission-result
     * broadcasts sent through permissionIntent match only this monitor's receiver filter.
     */
    public final String permissionAction = PERMISSION_ACTION_PREFIX + hashCode();
    public UsbManager usbManager;
    public CameraApiRecognizer cameraRecognizer;
    public DeviceFilter deviceFilter;
    public PendingIntent permissionIntent;

    /**
     * Entries are added in processAttach, removed in processDetach and cleared in destroy; a
     * concurrent map because the poll thread reads it while the process methods change it from the
     * main thread and the receiver.
     */
    public final ConcurrentHashMap<UsbDevice, UsbDeviceController> devices = new ConcurrentHashMap<>();
    /**
     * A plain list; addListener skips a listener already present by equals, so each listener is
     * notified once per event.
     */
    public List<StatusListener> listeners = new ArrayList<>();
    /**
     * Attach and cancel callbacks, and the process calls the poll schedules, are posted here so
     * they run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked first by most methods; set true only at the end of a successful start and false only
     * at the end of destroy.
     */
    public volatile boolean started; // 是否已经启动了监听
    /**
     * Runs on the thread created in start; destroy quits its looper, so each later start builds a
     * fresh thread and handler.
     */
    public Handler pollHandler;

    public static USBMonitor getInstance() {
        if (instance == null) {
            synchronized (USBMonitor.class) {
                if (instance == null) {
                    instance = new USBMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Stop Probe the connected USB device.
     * @param context usually Activity or Context
     */
    public void destroy(Context context) {
        logE("destroy isStarted: " + started);
        // Returns early on a second call or when start never completed, which also covers
        // pollHandler still being null.
        if (context == null || !started) return;
        // Stops the poll chain first so no new attach or detach is scheduled while the devices are
        // being torn down.
        pollHandler.removeCallbacks(pollRunnable);
        unregisterReceiver(context);
        // Iterates over a snapshot because processDetach removes each entry from the map as it
        // goes.
        final UsbDevice[] keys = devices.keySet().toArray(new UsbDevice[0]);

        try {
            // clean all
            for (final UsbDevice key : keys) {
                final UsbDeviceController ctrl = devices.get(key);
                if (ctrl != null) {
                    // processDetach calls onDetach synchronously, so every listener hears about
                    // each tracked device before the listener list is cleared below.
                    processDetach(key);
                }
            }
        } catch (Exception e) {
            logE("close error", e);
        }

        devices.clear();
        listeners.clear();
        try {
            // Quitting the looper lets the HandlerThread created by createHandler finish.
            pollHandler.getLooper().quit();
        } catch (Exception e) {
            logE("quit error", e);
        }
        // Cleared last so that processDetach above still passes its started check.
        started = false;
    }

    /**
     * The broadcast receiver for USB permission. When {@link #requestPermission(UsbDevice)} is called,
     * this will receive the callback with permission result.
     */
    public final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts arriving before start finishes or after destroy are ignored.
            if (!started) {
                return;
            }
            final String action = intent.getAction();
            logE(StringPairJoiner.concat("onReceive action: ", action));
            if (permissionAction.equals(action)) {
                // when received the result of requesting USB permission
                synchronized (USBMonitor.this) {
                    // The device extra may be null; the granted branch skips a null device and
                    // processCancel returns on null.
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // Once request permission is granted
                        if (device != null) {
                            logE("request permission result: granted");
                            // Marks the controller CONNECTED and posts onAttach to every listener.
                            processConnect(device);
                        }
                    } else {
                        // Once request permission is denied
                        logE("request permission result: denied");
                        processCancel(device);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // when USB device is detected
                final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // processAttach itself ignores a null device and applies the filter, the blacklist
                // and the recognizer check.
                processAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // when USB device is removed
                final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    // Only devices already in the map are detached; the lookup relies on UsbDevice
                    // equality with the stored key.
                    final UsbDeviceController controller = devices.get(device);
                    if (controller != null) {
                        processDetach(device);
                    }
                }
            }
        }
    };

    /**
     * When this returns true, processAttach skips every new device, so none is tracked or asked
     * for permission.
     */
    public interface CameraApiRecognizer {

        /**
         * @return whether Android framework can recognize USB Camera
         */
        boolean canRecognizeUSBCameraByCameraAPI();
    }

    /**
     * A controller starts ATTACHED, becomes CONNECTED once permission is granted, CANCELED on
     * denial or a failed request, and DETACHED when removed; getStatus gives the numeric code.
     */
    public enum UsbDeviceStatus {
        ATTACHED(0),
        CONNECTED(1),
        DETACHED(2),
        CANCELED(3);
        private final int status;

        UsbDeviceStatus(int i) {
            this.status = i;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static UsbDeviceStatus[] allStatuses() {
            return new UsbDeviceStatus[] {
                    ATTACHED,
                    CONNECTED,
                    DETACHED,
                    CANCELED,
            };
        }
    }

    /**
     * onAttach fires when a device reaches CONNECTED, not when it is first seen; onAttach and
     * onCancel are posted to the main thread, while onDetach runs directly on whichever thread
     * calls processDetach.
     */
    public interface StatusListener {
        void onCancel(UsbDeviceController usbDeviceController);
        void onAttach(UsbDeviceController usbDeviceController);
        void onDetach(UsbDeviceController usbDeviceController);
    }

    /**
     * Get the UsbManager
     *
     * @return UsbManager if USBMonitor is initialized, otherwise null
     */
    public UsbManager getUsbManager() {
        return usbManager;
    }

    /**
     * Not synchronized; a listener that is already present by equals is not added twice.
     */
    public void addListener(StatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void startSimple(Context context) {
        // Passing no recognizer means processAttach skips the camera API check entirely.
        this.start(context, null);
    }

    /**
     * Filled once by the static block and read by isBlacklisted; an entry blocks a device only on
     * a matching build.
     */
    public static final List<BlacklistEntry> BLACKLIST = new ArrayList<>();
    static {
        // The constructor order is manufacturer, device, vendor id, product id, which differs from
        // the field declaration order.
        BLACKLIST.add(new BlacklistEntry("Meeting_hub_EU", "EU_3588", 0x3429, 0x0010));
        BLACKLIST.add(new BlacklistEntry("Doro", "GMJ", 0xC45, 0x413));
    }

    public static class BlacklistEntry {
        public final String device;
        public final String manufacturer;
        // -1 means not check
        public final int vendorId;
        public final int productId;

        /**
         * A null manufacturer or device string acts as a wildcard, like -1 for the ids.
         */
        public BlacklistEntry(String manufacturer, String device, int vendorId, int productId) {
            this.manufacturer = manufacturer;
            this.device = device;
            this.vendorId = vendorId;
            this.productId = productId;
        }

        /**
         * All four conditions must hold; strings are compared ignoring case against Build. For
         * example, an entry ("A", "B", -1, -1) matches every USB device on a build whose
         * MANUFACTURER is "a" and DEVICE is "B".
         */
        public boolean matches(UsbDevice usbDevice) {
            if (manufacturer != null && !manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
                return false;
            }
            if (device != null && !device.equalsIgnoreCase(Build.DEVICE)) {
                return false;
            }
            if (vendorId != -1 && usbDevice.getVendorId() != vendorId) {
                return false;
            }
            return productId == -1 || usbDevice.getProductId() == productId;
        }
    }

    /**
     * Returns true on the first matching entry; the isEmpty check only short-circuits the loop.
     */
    public final boolean isBlacklisted(UsbDevice usbDevice) {
        if (BLACKLIST.isEmpty()) {
            return false;
        }
        for (BlacklistEntry entry : BLACKLIST) {
            if (entry.matches(usbDevice)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Start Probe the connected USB device.
     * @param context usually Activity or Context
     */
    public void start(final Context context, CameraApiRecognizer recognizer) {
        logE("start isStarted: " + started);
        if (started) {
            return;
        }
        if (context == null) {
            logE("start, context is null");
            return;
        }
        // On television devices start returns with started still false, so every other method
        // stays inert.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
            return;
        }
        // If getSystemService yields no UsbManager, nothing is registered and started stays false.
        initUsb(context);
        if (usbManager != null) {
            // 监听USB权限申请和设备插拔广播
            register(context);
            // 已经连接的USB设备处理
            this.cameraRecognizer = recognizer;
            pollHandler = createHandler("USBMonitor");
            // The first poll sees the map empty, so devices already plugged in before start get
            // attached through it.
            pollHandler.postDelayed(pollRunnable, 1000);
            // Set after registration; broadcasts arriving before this point are dropped by
            // onReceive.
            started = true;
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * The HandlerThread runs until its looper is quit, as destroy does.
     */
    public static Handler createHandler(final String thread_name) {
        final HandlerThread thread = new HandlerThread(thread_name);
        thread.start();
        return new Handler(thread.getLooper());
    }

    /**
     * Runs on the poll thread and reschedules itself every two seconds; the started check ends the
     * chain after destroy.
     */
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            // check the difference between previous list and current list

            final Set<UsbDevice> usbDevicesCache = new HashSet<>(devices.keySet());
            final HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();

            for (UsbDevice device : usbDevicesCache) {
                final UsbDeviceController controller = devices.get(device);
                if (controller == null) {
                    continue;
                }
                // containsValue compares by UsbDevice equality; a tracked device missing from the
                // current list is detached.
                if (!usbDevices.containsValue(device)) {
                    // device has been removed
                    mainHandler.post(() -> processDetach(device));
                    continue;
                }

                // Catches a grant the broadcast did not deliver; only ATTACHED devices qualify, so
                // a CANCELED device is not connected by the poll even if permission appears later.
                if (usbManager.hasPermission(device) && controller.getStatus2() == UsbDeviceStatus.ATTACHED) {
                    // device which request permission has been granted
                    mainHandler.post(() -> processConnect(device));
                    continue;
                }
            }

            // Devices rejected by the filter or blacklist are never stored, so each poll posts
            // processAttach for them again and they are rejected again.
            for (UsbDevice device : usbDevices.values()) {
                if (!usbDevicesCache.contains(device)) {
                    // device has been connected
                    mainHandler.post(() -> processAttach(device));
                }
            }

            // Re-posts itself only after the full scan, so scans never overlap.
            pollHandler.postDelayed(this, 2000);
        }
    };

    /**
     * init USBMonitor
     *
     * @param context
     */
    public final void initUsb(final Context context) {
        // 初始化USB服务
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // USB device filter for UVC devices
        deviceFilter = new DeviceFilter(-1, -1, 239, 2, -1, null, null, null, false);
    }

    /**
     * <p>
     * register usb permission listener
     *
     * @param context
     * @throws IllegalStateException
     */
    public final synchronized void register(final Context context) throws IllegalStateException {
        // A non-null permissionIntent marks the receiver as registered; unregisterReceiver resets
        // it to null so register works again.
        if (permissionIntent == null) {
            logE("register");
            try {
                // From S a mutability flag must be passed explicitly. U and later need the
                // Intent bound to this package, because a mutable PendingIntent may not be implicit.
                if (ZmOsUtils.isAtLeastU()) {
                    permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
                } else if (ZmOsUtils.isAtLeastS()) {
                    permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), PendingIntent.FLAG_MUTABLE);
                } else {
                    permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), 0);
                }
                // One filter covers this monitor's permission action plus the platform attach and
                // detach actions.
                final IntentFilter filter = new IntentFilter(permissionAction);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                ReceiverRegistrar.register(context, usbReceiver, filter, false);
            } catch (Exception e) {
                // Failures are logged and not rethrown, so start still sets started afterwards.
                logE("register fail: mPermissionIntent: " + (permissionIntent == null) + e);
            }
        }
    }

    /**
     * <p>
     * unregister usb permission listener
     * @param context
     * @throws IllegalStateException
     */
    public final synchronized void unregisterReceiver(final Context context) throws IllegalStateException {
        // Without a registration there is nothing to unregister; unregistering an unknown receiver
        // throws on Android.
        if (permissionIntent == null) {
            return;
        }

        try {
            context.unregisterReceiver(usbReceiver);
        } catch (Exception e) {
            // The exception is logged and swallowed so destroy can continue.
            Logger2.info(TAG, e, "unregisterReceiver error");
        }
        // 避免再次注销时的报错
        permissionIntent = null;
    }

    /**
     * handle a newly attached USB device and request permission for it
     *
     * @param device
     */
    public final void processAttach(final UsbDevice device) {
        if (!started || device == null) {
            return;
        }
        logE("processAttach vendorId: " + device.getVendorId() + ", productId: " + device.getProductId());

        // The recognizer is asked on each attach, so its answer may change between devices.
        if (cameraRecognizer != null && cameraRecognizer.canRecognizeUSBCameraByCameraAPI()) {
            logE("processAttach canRecognizeUSBCameraByCameraAPI");
            return;
        }
        if (!deviceFilter.matches(device)) {
            return;
        }
        if (this.isBlacklisted(device)) {
            logE("processAttach device blacklisted: " + Build.MANUFACTURER + ":" + Build.DEVICE
                + ", vendorId=" + device.getVendorId() + ", productId=" + device.getProductId());
            return;
        }
        // The controller is stored as ATTACHED before asking permission so the permission
        // broadcast or the poll can find it; put replaces any earlier controller for an equal
        // device.
        final UsbDeviceController controller = new UsbDeviceController(this, device);
        devices.put(device, controller);
        requestPermission(device);
    }

    /**
     * request permission to access to USB device
     *
     * @param device
     * @return true if permission is already granted or has been requested
     */
    public synchronized boolean requestPermission(final UsbDevice device) {
        // Returns true when permission was already held or the dialog was requested, false when
        // not started, not registered or the request threw; synchronized on the monitor like the
        // receiver's permission block.
        logE("request permission device=" + device.getProductId());
        if (!started) {
            return false;
        }
        boolean result = false;
        if (permissionIntent != null) {
            final boolean hasPermission = usbManager.hasPermission(device);
            logE(StringFormatUtil.concat("request permission, has permission: ", hasPermission));
            if (hasPermission) {
                // call onConnect if app already has permission
                processConnect(device);
            } else {
                try {
                    logE("start request permission...");
                    // this line will request for USB permission
                    usbManager.requestPermission(device, permissionIntent);
                } catch (Exception e) {
                    logE("request permission failed", e);
                    processCancel(device);
                    return result;
                }
            }
            result = true;
        } else {
            logE("request permission failed, not registered?");
            // Without the pending intent no answer could ever arrive, so the device is marked
            // canceled at once.
            processCancel(device);
        }
        return result;
    }

    /**
     * Expects a non-null device; only tracked devices change. When the broadcast and the poll both
     * connect the same device, the second call sees CONNECTED and notifies nobody.
     */
    public final void processConnect(final UsbDevice device) {
        if (!started) return;
        logE("processConnect device=" + device.getProductId());
        final UsbDeviceController controller = devices.get(device);
        if (controller != null) {
            if (controller.getStatus2() != UsbDeviceStatus.CONNECTED) {
                controller.status = UsbDeviceStatus.CONNECTED;
                for (final StatusListener listener : listeners) {
                    mainHandler.post(() -> listener.onAttach(controller));
                }
            }
        }
    }

    /**
     * No status check, so each call re-notifies every listener with onCancel.
     */
    public final void processCancel(final UsbDevice device) {
        if (!started || device == null) {
            return;
        }
        logE("processCancel device=" + device.getProductId());
        final UsbDeviceController controller = devices.get(device);
        if (controller != null) {
            controller.markCanceled();
            for (final StatusListener listener : listeners) {
                mainHandler.post(() -> listener.onCancel(controller));
            }
        }
    }

    /**
     * Expects a non-null device. The entry is removed before the status check, so a repeat call
     * finds nothing; the open connection, if any, is not closed here.
     */
    public final void processDetach(final UsbDevice device) {
        if (!started) {
            return;
        }
        logE("processDetach device=" + device.getProductId());
        final UsbDeviceController controller = devices.remove(device);
        if (controller != null) {
            if (controller.getStatus2() != UsbDeviceStatus.DETACHED) {
                controller.markDetached();
                for (final StatusListener listener : listeners) {
                    listener.onDetach(controller);
                }
            }
        }
    }

    public void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Get the infos of all tracked devices
     * @return List of device infos
     */
    public List<DeviceInfo> getDeviceInfos() {
        // Empty when not started; the returned objects are the controllers' own DeviceInfo
        // instances, and openConnection replaces them with new ones.
        final List<DeviceInfo> infos = new ArrayList<>();
        if (started) {
            for (final UsbDeviceController controller : new HashSet<>(devices.values())) {
                if (controller == null) {
                    continue;
                }
                infos.add(controller.getDeviceInfo());
            }
        }
        return infos;
    }

    /**
     * Get all uniqueIds of devices that are connected.
     *
     * @return set of uniqueIds.
     */
    public HashSet<String> getConnectedDeviceIds() {
        // Only CONNECTED devices count; each id has the form deviceId:vendorId:productId.
        final HashSet<String> ids = new HashSet<>();
        if (started) {
            for (final UsbDeviceController controller : new HashSet<>(devices.values())) {
                if (controller == null) {
                    continue;
                }
                final DeviceInfo info = controller.getDeviceInfo();
                if (info != null && controller.getStatus2() == UsbDeviceStatus.CONNECTED) {
                    ids.add(String.valueOf(info.uniqueId));
                }
            }
        }
        return ids;
    }

    /**
     * open the device
     * @param uniqueId unique id of the device to be opened
     * @return device file descriptor. -1 means cannot open the device.
     */
    public int openDevice(String uniqueId) {
        // Does not check started; the first controller with the uniqueId is opened whatever its
        // status, and openConnection returns -1 on failure.
        if (TextUtils.isEmpty(uniqueId)) {
            return -1;
        }
        for (final UsbDeviceController controller : devices.values()) {
            if (controller == null) {
                continue;
            }
            final DeviceInfo info = controller.getDeviceInfo();
            if (info != null && uniqueId.equals(info.uniqueId)) {
                return controller.openConnection();
            }
        }
        logE(StringPairJoiner.concat("openDevice not found. uniqueId: ", uniqueId));
        return -1;
    }

    /**
     * @param uniqueId unique id of the device to be closed
     * @return true if close the device, otherwise false.
     */
    public boolean closeDevice(String uniqueId) {
        // Returns true once a matching controller is found, even if it had no open connection.
        if (TextUtils.isEmpty(uniqueId)) {
            return false;
        }
        for (final UsbDeviceController controller : devices.values()) {
            if (controller == null) {
                continue;
            }
            final DeviceInfo info = controller.getDeviceInfo();
            if (info != null && uniqueId.equals(info.uniqueId)) {
                controller.closeConnection();
                return true;
            }
        }
        return false;
    }

    /**
     * @param device
     * @return true if the app has permission to access the device
     */
    public boolean hasPermission(final UsbDevice device) {
        if (!started) return false;
        // Asks the UsbManager each time rather than reading the controller status.
        return device != null && usbManager.hasPermission(device);
    }

    /**
     * build device info from UsbDevice
     *
     * @param device
     * @return
     */
    public static DeviceInfo buildDeviceInfo(final UsbDevice device,
            final UsbDeviceConnection connection, final DeviceInfo info) {
        // Reuses the given info if any. For deviceId 5, vendorId 100, productId 200 and device
        // name "/dev/bus/usb/001/005" with no product name, uniqueId is "5:100:200" and deviceName
        // "/dev/bus/usb/001/005,USB Camera".
        final DeviceInfo result = info != null ? info : new DeviceInfo();
        result.reset();
        if (device != null) {
            result.deviceId = device.getDeviceId();
            result.vendorId = device.getVendorId();
            result.productId = device.getProductId();
            result.uniqueId = result.deviceId + ":" + result.vendorId + ":" + result.productId;
            result.productName = device.getProductName();
            if (TextUtils.isEmpty(result.productName)) {
                result.productName = "USB Camera";
            }
            result.deviceName = device.getDeviceName();
            // A name without the "/dev/bus/usb" prefix is replaced by the bare prefix before the
            // product name is appended.
            if (TextUtils.isEmpty(result.deviceName) || !result.deviceName.contains("/dev/bus/usb")) {
                result.deviceName = "/dev/bus/usb";
            }
            result.deviceName += "," + result.productName;
            if (connection != null) {
                // Without a connection fileDescriptor keeps its earlier value, 0 for a new object.
                result.fileDescriptor = connection.getFileDescriptor();
            }
        }
        return result;
    }

    /**
     * A mutable holder filled by buildDeviceInfo; uniqueId is what openDevice, closeDevice and
     * getConnectedDeviceIds match on.
     */
    public static class DeviceInfo {
        public int deviceId;
        public int vendorId;
        public int productId;
        public String productName;
        public String deviceName;
        public int fileDescriptor;
        public String uniqueId;

        /**
         * Leaves fileDescriptor and uniqueId untouched; buildDeviceInfo sets them afterwards when
         * given a device or connection.
         */
        public final void reset() {
            deviceId = vendorId = productId = 0;
            deviceName = productName = null;
        }

        @Override
        public String toString() {
            // Leaves out deviceName, fileDescriptor and uniqueId; a null productName prints as
            // empty.
            return String.format("UsbDevice:deviceId=%d,vendorId=%d,productId=%d,productName=%s",
                            deviceId, vendorId, productId, productName != null ? productName : "");
        }
    }

    /**
     * Wraps a single USB device and its connection
     */
    public static final class UsbDeviceController implements Cloneable{
        public DeviceInfo deviceInfo;
        public final WeakReference<USBMonitor> monitorRef;
        public final WeakReference<UsbDevice> deviceRef;

        /**
         * Written by the monitor's process methods and read through getStatus2.
         */
        public UsbDeviceStatus status;

        public UsbDeviceConnection connection;

        public UsbDeviceController(final USBMonitor monitor, final UsbDevice device) {
            logE("UsbDeviceController: constructor");
            monitorRef = new WeakReference<>(monitor);
            deviceRef = new WeakReference<>(device);
            status = UsbDeviceStatus.ATTACHED;
            // Built without a connection, so fileDescriptor stays 0 until openConnection runs.
            deviceInfo = buildDeviceInfo(device, null, null);
        }

        public void markCanceled() {
            this.status = UsbDeviceStatus.CANCELED;
        }

        public void markDetached() {
            this.status = UsbDeviceStatus.DETACHED;
        }

        /**
         * open a connection to the device.
         * The UsbDevice have to be requested the permission of access the device.
         *
         * @return device file descriptor as an integer value
         */
        public int openConnection() {
            final USBMonitor monitor = monitorRef.get();
            final UsbDevice device = deviceRef.get();
            if (monitor == null || device == null) {
                return -1;
            }
            closeConnection();
            UsbDeviceConnection connection = monitor.usbManager.openDevice(device);
            this.connection = connection;
            if (connection == null) {
                logW("UsbDeviceController: openDevice failed, wait and try again");
                connection = monitor.usbManager.openDevice(device);
                this.connection = connection;
            }
            deviceInfo = buildDeviceInfo(device, connection, null);
            if (connection == null) {
                logW("UsbDeviceController: could not connect to device: " + deviceInfo.productId);
                return -1;
            }
            return deviceInfo.fileDescriptor;
        }

        /**
         * close the current device connection.
         */
        public synchronized void closeConnection() {
            logE("UsbDeviceController: close device");
            final UsbDeviceConnection _connection = connection;
            if (_connection != null) {
                _connection.close();
                connection = null;
            }
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) return false;
            if (obj instanceof UsbDeviceController) {
                UsbDevice device = ((UsbDeviceController) obj).deviceRef.get();
                if (device == null) {
                    return deviceRef.get() == null;
                }
                return device.equals(deviceRef.get());
            }
            if (obj instanceof UsbDevice) {
                return obj.equals(deviceRef.get());
            }
            return super.equals(obj);
        }

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        /**
         * Returns the raw status field without locking.
         */
        public UsbDeviceStatus getStatus2() {
            return status;
        }

        public UsbDevice getDevice() {
            return deviceRef.get();
        }

        public synchronized UsbDeviceConnection getConnection() {
            return connection;
        }

        public USBMonitor getMonitor() { return monitorRef.get(); }
    }

    /**
     * Routes to Logger2.info under TAG; the overload with an exception and logW go to
     * Logger2.error.
     */
    private static void logE(String message) {
        Logger2.info(TAG, message);
    }

    private static void logE(String message, Exception e) {
        Logger2.error(TAG, e, message);
    }

    private static void logW(String message) {
        Logger2.error(TAG, message);
    }
}

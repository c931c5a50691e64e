/*
 * Drives the USB camera monitor through broadcasts under Robolectric. A device is attached to the
 * shadow UsbManager and a permission answer is sent, then the test checks the listener's attach,
 * detach and cancel events, the connected ids, and the open and close results. The monitor is one
 * shared instance, so each test starts it with one listener and destroys it afterwards.
 */
package com.belrozo.uvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** B1: a USB (UVC) camera is attached, permission is asked and granted, and it is opened. */
@RunWith(RobolectricTestRunner.class)
public class USBMonitorTest {
    private Application app;
    private USBMonitor monitor;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        monitor = USBMonitor.getInstance();
        monitor.start(app, () -> false);
        monitor.addListener(new USBMonitor.StatusListener() {
            @Override
            public void onCancel(USBMonitor.UsbDeviceController c) {
                events.add("cancel " + c.deviceInfo.uniqueId);
            }

            @Override
            public void onAttach(USBMonitor.UsbDeviceController c) {
                events.add("attach " + c.deviceInfo.uniqueId);
            }

            @Override
            public void onDetach(USBMonitor.UsbDeviceController c) {
                events.add("detach " + c.deviceInfo.uniqueId);
            }
        });
    }

    @After
    public void tearDown() {
        // The monitor is shared, so it is destroyed after each test before the next setUp starts
        // it again.
        monitor.destroy(app);
    }

    private static UsbDevice device(String name, int vendor, int product, int cls) {
        // Builds a device from the given path, vendor id, product id and class; its product name,
        // "HD Cam", is what later shows up in deviceName.
        return new UsbDevice.Builder(name, vendor, product, cls, 2, 1, "Maker", "HD Cam", "1.0",
                new UsbConfiguration[0], null, false, false, false, false, true).build(new IUsbSerialReader.Default());
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it hands the intent to the
        // monitor before the call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void attach(UsbDevice device, boolean permitted) {
        // The shadow manager records whether permission is already held, and only then does the
        // attach broadcast reach the monitor.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permitted);
        send(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    private void answer(UsbDevice device, boolean granted) {
        send(new Intent(monitor.permissionAction).putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
    }

    @Test
    public void B1_attachAskGrantOpenDetach() {
        UsbDevice cam = device("/dev/bus/usb/001/002", 0x046d, 0x0825, 239);
        attach(cam, false);
        // Ids read deviceId:vendor:product in decimal; for example, 0x046d is 1133 and 0x0825 is
        // 2085.
        String id = cam.getDeviceId() + ":1133:2085";
        // Attaching without permission gives no event and no connection; only the granted answer
        // below does.
        assertTrue(events.isEmpty());
        assertTrue(monitor.getConnectedDeviceIds().isEmpty());
        answer(cam, true);
        assertEquals(List.of("attach " + id), events);
        assertTrue(monitor.getConnectedDeviceIds().contains(id));
        // deviceName joins the device path and the product name with a comma.
        assertEquals("/dev/bus/usb/001/002,HD Cam", monitor.getDeviceInfos().get(0).deviceName);
        assertTrue(monitor.openDevice(id) != -1);
        assertTrue(monitor.closeDevice(id));
        // An unknown id opens nothing and gives -1.
        assertEquals(-1, monitor.openDevice("9:9:9"));
        send(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, cam));
        assertEquals(List.of("attach " + id, "detach " + id), events);
        assertTrue(monitor.getDeviceInfos().isEmpty());
    }

    @Test
    public void grantFilledIntoThePermissionPendingIntent_connects_andAFailedOpenIsMinusOne() throws Exception {
        UsbDevice cam = device("/dev/bus/usb/001/007", 0x046d, 0x0826, 239);
        attach(cam, false);
        // 0x0826 is 2086 in decimal.
        String id = cam.getDeviceId() + ":1133:2086";
        // The system answers through the monitor's PendingIntent, filling in the device and the grant.
        monitor.permissionIntent.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, cam)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("attach " + id), events);

        // A manager whose openDevice returns null makes the monitor's open fail, which it reports
        // as -1.
        monitor.usbManager = new UsbManager(app, null) {
            @Override
            public UsbDeviceConnection openDevice(UsbDevice device) {
                return null;
            }
        };
        assertEquals(-1, monitor.openDevice(id));
    }

    @Test
    public void deniedPermission_cancels_heldPermission_connectsAtOnce() {
        UsbDevice cam = device("/dev/bus/usb/001/003", 0x1234, 0x0001, 239);
        attach(cam, false);
        // A denial raises cancel and keeps the device out of the connected ids.
        answer(cam, false);
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("cancel "));
        assertTrue(monitor.getConnectedDeviceIds().isEmpty());
        UsbDevice other = device("/dev/bus/usb/001/004", 0x1234, 0x0002, 239);
        // A device whose permission is already held gets its attach event from the attach
        // broadcast alone, with no answer sent.
        attach(other, true);
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("attach "));
    }

    @Test
    public void nonCameraAndBlacklistedDevices_areIgnored() {
        // A class 8 device is ignored even when permission is held.
        attach(device("/dev/bus/usb/001/005", 0x0781, 0x5567, 8), true);
        // The build's manufacturer and device fields are set to a pair the monitor skips, so the
        // next device is ignored even though it has the class the other tests use.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Doro");
        ReflectionHelpers.setStaticField(Build.class, "DEVICE", "GMJ");
        attach(device("/dev/bus/usb/001/006", 0xC45, 0x413, 239), true);
        assertTrue(events.isEmpty());
        assertTrue(monitor.getDeviceInfos().isEmpty());
        // hasPermission answers false for null.
        assertFalse(monitor.hasPermission(null));
    }
}

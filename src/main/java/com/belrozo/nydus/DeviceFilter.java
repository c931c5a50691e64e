package com.belrozo.nydus;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.text.TextUtils;

/**
 * Which USB devices count as cameras: -1 or null in a field matches anything. The class,
 * subclass and protocol match those of the device or of any of its interfaces (a UVC camera is a
 * composite device, 239/2, with video interfaces). isExclude marks a filter of devices to leave
 * out.
 */
public class DeviceFilter {
    public final int vendorId;
    public final int productId;
    public final int deviceClass;
    public final int deviceSubclass;
    public final int deviceProtocol;
    public final String manufacturerName;
    public final String productName;
    public final String serialNumber;
    public final boolean isExclude;

    public DeviceFilter(int vendorId, int productId, int deviceClass, int deviceSubclass, int deviceProtocol,
                        String manufacturerName, String productName, String serialNumber, boolean isExclude) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceClass = deviceClass;
        this.deviceSubclass = deviceSubclass;
        this.deviceProtocol = deviceProtocol;
        this.manufacturerName = manufacturerName;
        this.productName = productName;
        this.serialNumber = serialNumber;
        this.isExclude = isExclude;
    }

    public boolean matches(UsbDevice device) {
        if (device == null || vendorId != -1 && device.getVendorId() != vendorId
                || productId != -1 && device.getProductId() != productId
                || !nameMatches(manufacturerName, device.getManufacturerName())
                || !nameMatches(productName, device.getProductName())
                || serialNumber != null && !serialNumber.equals(serial(device))) {
            return false;
        }
        if (classMatches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (classMatches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                return true;
            }
        }
        return false;
    }

    private boolean classMatches(int cls, int subclass, int protocol) {
        return (deviceClass == -1 || cls == deviceClass) && (deviceSubclass == -1 || subclass == deviceSubclass)
                && (deviceProtocol == -1 || protocol == deviceProtocol);
    }

    private static boolean nameMatches(String wanted, String actual) {
        return wanted == null || TextUtils.equals(wanted, actual);
    }

    /** Reading the serial number needs the device's permission; without it there is none. */
    private static String serial(UsbDevice device) {
        try {
            return device.getSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }
}

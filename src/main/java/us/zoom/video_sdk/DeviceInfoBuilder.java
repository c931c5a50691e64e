/*
 * Collects device and app attributes as key/value entries and joins them into one
 * semicolon-separated string. Each add method reads one source and passes the value through
 * addEntry. Sources include Build fields, ZmDeviceUtils, SystemInfoUtils, the context in
 * AppContextHolder2.appContext, or a value the caller supplies. Each method returns this, so calls
 * can be chained, and toString renders the entries in the order they were added. addEntry turns
 * null into an empty string and skips an entry equal to one already stored. Whether a repeated key
 * survives therefore depends on how DeviceInfoEntry defines equality.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Iterator;

import us.zoom.libtools.sysinfo.KeyType;
import us.zoom.libtools.utils.ZmDeviceUtils;

public class DeviceInfoBuilder implements DeviceInfoCollector {
    /**
     * Static and shared by every instance; addChannel records whatever this holds at the moment it
     * is called.
     */
    public static String channel = "zoom";
    /**
     * Insertion order is preserved and is the order toString uses.
     */
    public final ArrayList<DeviceInfoEntry> entries = new ArrayList<>();

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addProduct() {
        addEntry(KeyType.PRODUCT, Build.PRODUCT);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addFingerprint() {
        addEntry(KeyType.FINGER_PRINT, Build.FINGERPRINT);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addGpuInfo() {
        addEntry(KeyType.GPUINFO, ZmDeviceUtils.getGpuModel());
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addManufacturer(String manufacturer) {
        // A manufacturer that StringUtil.isEmpty rejects falls back to Build.MANUFACTURER through
        // addBuildManufacturer, so the MANUFACTURER key is still recorded.
        if (!StringUtil.isEmpty(manufacturer)) {
            addEntry(KeyType.MANUFACTURER, manufacturer);
        } else {
            addBuildManufacturer();
        }
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addDeviceId() {
        // Without an app context the DEVICE_ID entry is still added, with an empty value, rather
        // than omitted.
        String deviceId = "";
        Context context = AppContextHolder2.appContext;
        if (context != null) {
            StringBuilder builder = new StringBuilder(deviceId);
            // If the settings lookup returns null, StringBuilder appends the text "null".
            builder.append(Settings.System.getString(context.getContentResolver(), "android_id"));
            deviceId = builder.toString();
        }
        addEntry(KeyType.DEVICE_ID, deviceId);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addNeon() {
        // Concatenating with an empty string turns the boolean into "true" or "false".
        addEntry(KeyType.NEON, "" + ZmDeviceUtils.isNeon());
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addPhysicalMemory() {
        StringBuilder builder = new StringBuilder("");
        builder.append(ZmDeviceUtils.getTotalMemorySizeInKB() / 1024);
        builder.append("MB");
        addEntry(KeyType.PHYSICALMEMORY, builder.toString());
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addFormat() {
        // This adds straight to the list and bypasses addEntry, so there is no null handling or
        // duplicate check. Calling it twice stores two FORMAT entries.
        this.entries.add(new DeviceInfoEntry(KeyType.FORMAT, "new"));
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addDensity() {
        String density = "";
        Context context = AppContextHolder2.appContext;
        if (context != null) {
            StringBuilder builder = new StringBuilder(density);
            // Appends the display density float as text, for example "2.75"; without a context the
            // value stays empty.
            builder.append(context.getResources().getDisplayMetrics().density);
            density = builder.toString();
        }
        addEntry(KeyType.DENSITY, density);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addCountry() {
        addEntry(KeyType.COUNTRY, SystemInfoUtils.getCountryCode());
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addVersion() {
        addEntry(KeyType.VERSION, Build.VERSION.RELEASE);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addLanguage() {
        addEntry(KeyType.LANGUAGE, DefaultLocales.getDefault().getLanguage());
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addKernel() {
        addEntry(KeyType.KERNEL, "" + ZmDeviceUtils.getCPUKernalNumbers());
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addDisplaySize() {
        addEntry(KeyType.DISPLAY_SIZE, SystemInfoUtils.getDisplaySize());
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addBuildManufacturer() {
        addEntry(KeyType.MANUFACTURER, Build.MANUFACTURER);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addScreenCategory() {
        String category;
        // Reads appContext with no null check, so the holder must be set before this runs. Masking
        // with 15 keeps Configuration's screen-size bits: 4 maps to xlarge, 3 to large and 2 to
        // normal. Anything lower, including 0 (undefined), maps to small.
        int screenSize = AppContextHolder2.appContext.getResources().getConfiguration().screenLayout & 15;
        if (screenSize >= 4) {
            category = "xlarge";
        } else if (screenSize >= 3) {
            category = "large";
        } else if (screenSize >= 2) {
            category = "normal";
        } else {
            category = "small";
        }
        addEntry(KeyType.SCREEN_CATEGORY, category);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addOsName() {
        addEntry(KeyType.OSNAME, "Android");
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addMccMnc() {
        String[] mccMnc = SystemInfoUtils.getMccMnc();
        // Expects an array of at least two elements, with the MCC at index 0 and the MNC at index
        // 1.
        addEntry(KeyType.MCC, mccMnc[0]);
        addEntry(KeyType.MNC, mccMnc[1]);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addCpuAbi() {
        addEntry(KeyType.CPU_ABI, ZmDeviceUtils.getPreferredCpuABI());
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addCpuModel() {
        addEntry(KeyType.CPU_MODEL, ZmDeviceUtils.getCPUModelName());
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Iterator<DeviceInfoEntry> it = this.entries.iterator();
        while (it.hasNext()) {
            // Each entry is followed by a separator; for example, two entries render as "a;b;"
            // before the trim below.
            builder.append(it.next().toString());
            builder.append(";");
        }
        // Drops the trailing separator; with no entries the result is an empty string.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addSerialNumber() {
        // Always records the serial number with an empty value.
        addEntry(KeyType.SERIALNUMBER, "");
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addCpuFrequency() {
        StringBuilder builder = new StringBuilder("");
        builder.append(ZmDeviceUtils.getCPUKernelFrequency(0, 2));
        addEntry(KeyType.FREQUENCY, builder.toString());
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addProductSubType(Context context, String prodSubType) {
        // Precedence: a non-empty explicit subtype wins. Otherwise a context is needed to detect a
        // tablet, and the code falls back to "phone" when there is no context or the device is not
        // a tablet.
        if (!StringUtil.isEmpty(prodSubType)) {
            addEntry(KeyType.PRODUCTSUBTYPE, prodSubType);
        } else if (context == null) {
            addEntry(KeyType.PRODUCTSUBTYPE, "phone");
        } else if (ZmDeviceUtils.isTablet(context)) {
            addEntry(KeyType.PRODUCTSUBTYPE, "tablet");
        } else {
            addEntry(KeyType.PRODUCTSUBTYPE, "phone");
        }
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addClientType(String clientType) {
        // A null argument here, in addRoomType or in addPlatform is stored as an empty string by
        // addEntry.
        addEntry(KeyType.CLIENT_TYPE, clientType);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addRoomType(String roomType) {
        addEntry(KeyType.ROOM_TYPE, roomType);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addModel() {
        addEntry(KeyType.MODEL, Build.MODEL);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addChannel(Context context) {
        addEntry(KeyType.CHANNEL, channel);
        return this;
    }

    @Override // us.zoom.video_sdk.DeviceInfoCollector
    public DeviceInfoCollector addPlatform(String platform) {
        addEntry(KeyType.PLATFORM, platform);
        return this;
    }

    /**
     * Normalises null to an empty string, so no stored entry has a null value. If an equal entry
     * already exists, the first one is kept and the new one is discarded. The check is a linear
     * scan through the list.
     */
    public final void addEntry(KeyType keyType, String value) {
        if (value == null) {
            value = "";
        }
        DeviceInfoEntry entry = new DeviceInfoEntry(keyType, value);
        if (this.entries.contains(entry)) {
            return;
        }
        this.entries.add(entry);
    }
}

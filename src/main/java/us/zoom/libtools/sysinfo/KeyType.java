package us.zoom.libtools.sysinfo;

/**
 * The keys of a device-info report; each writes as its lower-case name.
 */
public enum KeyType {
    PRODUCT, FINGER_PRINT, GPUINFO, MANUFACTURER, DEVICE_ID, NEON, PHYSICALMEMORY, FORMAT, DENSITY,
    COUNTRY, VERSION, LANGUAGE, KERNEL, DISPLAY_SIZE, SCREEN_CATEGORY, OSNAME, MCC, MNC, CPU_ABI,
    CPU_MODEL, SERIALNUMBER, FREQUENCY, PRODUCTSUBTYPE, CLIENT_TYPE, ROOM_TYPE, MODEL, CHANNEL, PLATFORM;

    public String key() {
        return name().toLowerCase(java.util.Locale.US);
    }
}

/*
 * Pairs a report key with its string value, compared by key and by string content.
 */
package us.zoom.video_sdk;

import us.zoom.libtools.sysinfo.KeyType;

/**
 * One key and value of a device-info report; writes as "key=value". Equal when both are.
 */
public class DeviceInfoEntry {
    public final KeyType keyType;
    public final String value;

    public DeviceInfoEntry(KeyType keyType, String value) {
        this.keyType = keyType;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfoEntry)) {
            return false;
        }
        DeviceInfoEntry other = (DeviceInfoEntry) o;
        return keyType == other.keyType && StringUtil.isSameString(value, other.value);
    }

    @Override
    public int hashCode() {
        // A null value hashes as 0, but keyType must not be null, or hashCode throws
        // NullPointerException.
        return 31 * keyType.hashCode() + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        // A null value prints as "key=null" through string concatenation.
        return keyType.key() + "=" + value;
    }
}

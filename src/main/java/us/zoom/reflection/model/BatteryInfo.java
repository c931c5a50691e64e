/*
 * Mutable holder for one battery reading: charge percentage, charging flag and power-save flag;
 * toString prints all three on one line.
 */
package us.zoom.reflection.model;

public class BatteryInfo {
    public int percentage;
    public boolean isCharging;
    public boolean isPowerSaveMode;
    @Override
    public String toString() {
        return "BatteryInfo{" +
                "percentage=" + percentage +
                ", isCharging=" + isCharging +
                ", isPowerSaveMode="+ isPowerSaveMode +
                '}';
    }
}

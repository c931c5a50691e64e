/*
 * Immutable record whose three final fields the constructor sets once; toString joins them, so
 * ("app", "core", 2) prints as "app,core x2".
 */
package us.zoom.libtools.crashreport;

/**
 * How often one process/module pair crashed or froze.
 */
public class CrashFreezeInfo {
    public final String procName;
    public final String moduleName;
    public final int count;

    public CrashFreezeInfo(String procName, String moduleName, int count) {
        this.procName = procName;
        this.moduleName = moduleName;
        this.count = count;
    }

    @Override
    public String toString() {
        return procName + "," + moduleName + " x" + count;
    }
}

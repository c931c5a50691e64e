/*
 * Wraps one Android Debug.MemoryInfo snapshot in a single process-wide instance and exposes its
 * memory totals. Callers pass a snapshot to build on the object from getInstance(). Because build
 * replaces the shared snapshot, every holder of the instance then reads the new values. Each
 * getter returns 0, or null for named stats, when the snapshot is null.
 */
package us.zoom.reflection.model;

import android.os.Debug;

import us.zoom.video_sdk.StringUtil;

public class CmmMachInfo {

    private static final CmmMachInfo instance = new CmmMachInfo();

    /**
     * Starts as an empty MemoryInfo, so totals read 0 until build supplies real data.
     */
    private Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

    private CmmMachInfo() {
    }


    public synchronized static CmmMachInfo getInstance() {
        return instance;
    }

    /**
     * Writes to the static instance, which is this object since the constructor is private;
     * passing null makes every getter fall back to its default.
     */
    public CmmMachInfo build(Debug.MemoryInfo info) {
        instance.memoryInfo = info;
        return instance;
    }

    public String getMemoryStat(String key) {
        if (memoryInfo == null) {
            return null;
        }
        return memoryInfo.getMemoryStat(key);
    }

    public long getProcessMemUsage() {
        if (memoryInfo == null) {
            return 0;
        }

        // Same figure as getTotalPss, widened to long.
        return memoryInfo.getTotalPss();
    }

    public int getSummaryCode() {
        try {
            if (memoryInfo == null) {
                return 0;
            }
            // Named stats come back as strings; 0 is passed as parseInt's fallback.
            return StringUtil.parseInt(memoryInfo.getMemoryStat("summary.code"), 0);
        } catch (Throwable throwable) {
            // A failure goes to the default uncaught-exception handler instead of propagating, and
            // 0 is returned.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return 0;
    }

    public int getTotalPrivateClean() {
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPrivateClean();
    }

    public int getTotalPrivateDirty() {
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPrivateDirty();
    }

    public int getTotalPss() {
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPss();
    }

    public int getTotalSwappablePss() {
        if (memoryInfo == null) {
            return 0;
        }

        return memoryInfo.getTotalSwappablePss();
    }

    /**
     * Sum of private clean and private dirty pages; for example, 1200 + 3400 gives 4600, and with
     * no snapshot it gives 0 + 0.
     */
    public int getTotalUss() {
        int totalPrivateClean = getTotalPrivateClean();
        int totalPrivateDirty = getTotalPrivateDirty();
        return totalPrivateClean + totalPrivateDirty;
    }

    public int getUnknown() {
        if (memoryInfo == null) {
            return 0;
        }
        // Total PSS minus the "other" private-dirty field; for example, 5000 - 800 = 4200.
        return memoryInfo.getTotalPss() - memoryInfo.otherPrivateDirty;
    }

    @Override
    public String toString() {
        return "CmmMachInfo{" +
                "TotalPss=" + getTotalPss() +
                ", SummaryCode=" + getSummaryCode() +
                '}';
    }
}

/*
 * Holds one snapshot of memory and garbage-collection figures in public mutable fields, and is
 * compared and printed by value. equals, hashCode and toString all cover the same set of fields in
 * the same order. describe builds a multi-line report that labels every memory value in MB and
 * prints the GC times with no unit.
 */
package us.zoom.whiteboard;

public final class MemStats {
    /**
     * The four reserved fields are left out of describe, equals, hashCode and toString, so objects
     * that differ only here compare equal. StatsSampler keeps the previous raw GC count, GC time,
     * blocking GC count and blocking GC time in them (1 and 2: plain, then blocking).
     */
    public int reservedInt1;
    public int reservedInt2;
    public long reservedLong1;
    public long reservedLong2;
    /**
     * Each memory field starts at 0, so a partly filled snapshot still compares and prints;
     * describe adds "MB" after each memory field.
     */
    public long total = 0L;
    public long avail = 0L;
    public boolean inLowMem = false;
    public long pss = 0L;
    public long nativeMem = 0L;
    public long javaMem = 0L;
    public long graphicMem = 0L;
    public long heapFree = 0L;
    public long heapAllocated = 0L;
    public long heapTotal = 0L;
    public long heapMax = 0L;
    public long pssSharedDirty = 0L;
    public long pssPrivateDirty = 0L;
    public long dalvikPss = 0L;
    public long dalvikSharedDirty = 0L;
    public long dalvikPrivateDirty = 0L;
    public long nativePss = 0L;
    public long nativeSharedDirty = 0L;
    public long nativePrivateDirty = 0L;
    public long otherPss = 0L;
    public long otherSharedDirty = 0L;
    public long otherPrivateDirty = 0L;
    /**
     * nativeFree, nativeHeap and nativeAlloc are part of equals, hashCode and toString but are not
     * printed by describe.
     */
    public long nativeFree = 0L;
    public long nativeHeap = 0L;
    public long nativeAlloc = 0L;
    /**
     * toString prints the four GC fields under keys with a "__" prefix.
     */
    public int gcCount = 0;
    public int blockGcCount = 0;
    public long gcTime = 0L;
    public long blockGcTime = 0L;

    public MemStats() {
        this(0);
    }

    public final String describe() {
        // The report begins with a newline. pss appears twice, once in the summary line and again
        // as the Total row of the PSS details.
        return "\nTotal: " + this.total + "MB, Available: " + this.avail + "MB, LowMemory: " + this.inLowMem + "\nPSS: " + this.pss + "MB, Native: " + this.nativeMem + "MB, Java: " + this.javaMem + "MB, Graphic: " + this.graphicMem + "MB\n PSS Details: (Total, SharedDirty, PrivateDirty)\n     Total: " + this.pss + "MB, " + this.pssSharedDirty + "MB, " + this.pssPrivateDirty + "MB\n     Dalvik: " + this.dalvikPss + "MB, " + this.dalvikSharedDirty + "MB, " + this.dalvikPrivateDirty + "MB\n     Native: " + this.nativePss + "MB, " + this.nativeSharedDirty + "MB, " + this.nativePrivateDirty + "MB\n     Other: " + this.otherPss + "MB, " + this.otherSharedDirty + "MB, " + this.otherPrivateDirty + "MB\n Heap Details: (Max Size " + this.heapMax + "MB)\n     Total: " + this.heapTotal + "MB, Allocated: " + this.heapAllocated + "MB, Free: " + this.heapFree + "MB\n GC Details: \n     GC Count: " + this.gcCount + ", GC Time: " + this.gcTime + "\n     Blocking GC Count: " + this.blockGcCount + ", GC Time: " + this.blockGcTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; because the class is final,
        // no subclass can make the comparison asymmetric.
        if (!(obj instanceof MemStats)) {
            return false;
        }
        MemStats memStats = (MemStats) obj;
        // Every compared field is a primitive, so != is exact. A new field must be added here, in
        // hashCode and in toString together, or two equal objects could hash differently.
        if (this.total != memStats.total || this.avail != memStats.avail || this.inLowMem != memStats.inLowMem || this.pss != memStats.pss || this.nativeMem != memStats.nativeMem || this.javaMem != memStats.javaMem || this.graphicMem != memStats.graphicMem || this.heapFree != memStats.heapFree || this.heapAllocated != memStats.heapAllocated || this.heapTotal != memStats.heapTotal || this.heapMax != memStats.heapMax || this.pssSharedDirty != memStats.pssSharedDirty || this.pssPrivateDirty != memStats.pssPrivateDirty || this.dalvikPss != memStats.dalvikPss || this.dalvikSharedDirty != memStats.dalvikSharedDirty || this.dalvikPrivateDirty != memStats.dalvikPrivateDirty || this.nativePss != memStats.nativePss || this.nativeSharedDirty != memStats.nativeSharedDirty || this.nativePrivateDirty != memStats.nativePrivateDirty || this.otherPss != memStats.otherPss || this.otherSharedDirty != memStats.otherSharedDirty || this.otherPrivateDirty != memStats.otherPrivateDirty || this.nativeFree != memStats.nativeFree || this.nativeHeap != memStats.nativeHeap || this.nativeAlloc != memStats.nativeAlloc || this.gcCount != memStats.gcCount || this.blockGcCount != memStats.blockGcCount || this.gcTime != memStats.gcTime || this.blockGcTime != memStats.blockGcTime) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, with int overflow wrapping.
        // Long.hashCode of 0 is 0 and Boolean.hashCode(false) is 1237, so a fresh object hashes to
        // 1237 times 31 to the 26th power, wrapped to int.
        int result = Long.hashCode(this.total);
        result = result * 31 + Long.hashCode(this.avail);
        result = result * 31 + Boolean.hashCode(this.inLowMem);
        result = result * 31 + Long.hashCode(this.pss);
        result = result * 31 + Long.hashCode(this.nativeMem);
        result = result * 31 + Long.hashCode(this.javaMem);
        result = result * 31 + Long.hashCode(this.graphicMem);
        result = result * 31 + Long.hashCode(this.heapFree);
        result = result * 31 + Long.hashCode(this.heapAllocated);
        result = result * 31 + Long.hashCode(this.heapTotal);
        result = result * 31 + Long.hashCode(this.heapMax);
        result = result * 31 + Long.hashCode(this.pssSharedDirty);
        result = result * 31 + Long.hashCode(this.pssPrivateDirty);
        result = result * 31 + Long.hashCode(this.dalvikPss);
        result = result * 31 + Long.hashCode(this.dalvikSharedDirty);
        result = result * 31 + Long.hashCode(this.dalvikPrivateDirty);
        result = result * 31 + Long.hashCode(this.nativePss);
        result = result * 31 + Long.hashCode(this.nativeSharedDirty);
        result = result * 31 + Long.hashCode(this.nativePrivateDirty);
        result = result * 31 + Long.hashCode(this.otherPss);
        result = result * 31 + Long.hashCode(this.otherSharedDirty);
        result = result * 31 + Long.hashCode(this.otherPrivateDirty);
        result = result * 31 + Long.hashCode(this.nativeFree);
        result = result * 31 + Long.hashCode(this.nativeHeap);
        result = result * 31 + Long.hashCode(this.nativeAlloc);
        result = result * 31 + Integer.hashCode(this.gcCount);
        result = result * 31 + Integer.hashCode(this.blockGcCount);
        result = result * 31 + Long.hashCode(this.gcTime);
        return result * 31 + Long.hashCode(this.blockGcTime);
    }

    @Override
    public final String toString() {
        // Some keys differ from the field names: nativeMem, javaMem and graphicMem print as
        // native, java and graphic, and dalvikSharedDirty prints as dalvikSharedDirt.
        return "MemStats(total=" + this.total + ", avail=" + this.avail + ", inLowMem=" + this.inLowMem + ", pss=" + this.pss + ", native=" + this.nativeMem + ", java=" + this.javaMem + ", graphic=" + this.graphicMem + ", heapFree=" + this.heapFree + ", heapAllocated=" + this.heapAllocated + ", heapTotal=" + this.heapTotal + ", heapMax=" + this.heapMax + ", pssSharedDirty=" + this.pssSharedDirty + ", pssPrivateDirty=" + this.pssPrivateDirty + ", dalvikPss=" + this.dalvikPss + ", dalvikSharedDirt=" + this.dalvikSharedDirty + ", dalvikPrivateDirty=" + this.dalvikPrivateDirty + ", nativePss=" + this.nativePss + ", nativeSharedDirty=" + this.nativeSharedDirty + ", nativePrivateDirty=" + this.nativePrivateDirty + ", otherPss=" + this.otherPss + ", otherSharedDirty=" + this.otherSharedDirty + ", otherPrivateDirty=" + this.otherPrivateDirty + ", nativeFree=" + this.nativeFree + ", nativeHeap=" + this.nativeHeap + ", nativeAlloc=" + this.nativeAlloc + ", __gcCount=" + this.gcCount + ", __blockGcCount=" + this.blockGcCount + ", __gcTime=" + this.gcTime + ", __blockGcTime=" + this.blockGcTime + ")";
    }

    /**
     * The body is empty, so each field takes its declared initializer, and the reserved fields
     * take Java's default of 0.
     */
    public MemStats(int mask) {
    }
}

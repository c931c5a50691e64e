/*
 * Mutable holder of per-process statistics such as CPU load, memory sizes, scheduling values,
 * fault counts, I/O wait and context switches, all set through public vars. Fields default to zero
 * or an empty status. equals, hashCode and toString all cover the same subset: status, priority,
 * threads, fd, the fault counts, the I/O wait values and the switch counts.
 */
package us.zoom.whiteboard

class ProcStats {

    var cpuLoad: Float = 0.0f
    var status: String = ""
    var residentSize = 0
    var virtualSize = 0
    var niceness = 0
    var priority = 0
    var threads = 0
    var fd = 0
    var systemTime: Long = 0
    var userTime: Long = 0
    var majorFaults: Long = 0
    var minorFaults: Long = 0
    var ioWait = 0
    var ioWaitTime = 0f
    var volSwitches = 0
    var involSwitches = 0


    /**
     * cpuLoad, residentSize, virtualSize, niceness, systemTime and userTime take no part here, so
     * two snapshots that differ only in those compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProcStats) return false
        if (status != other.status) return false
        if (priority != other.priority) return false
        if (threads != other.threads) return false
        if (fd != other.fd) return false
        if (majorFaults != other.majorFaults) return false
        if (minorFaults != other.minorFaults) return false
        if (ioWait != other.ioWait) return false
        if (ioWaitTime.compareTo(other.ioWaitTime) != 0) return false
        if (volSwitches != other.volSwitches) return false
        if (involSwitches != other.involSwitches) return false
        return true
    }

    override fun hashCode(): Int {
        // This folds the fields that equals checks with the usual 31 multiplier, so equal objects
        // hash equally. The two constant zero terms only scale the seed: a status hash h becomes
        // 961*h before it is multiplied again and priority is added.
        var result = status.hashCode()
        // freqLoad and appFreqLoad are always 0
        result = 31 * result + 0.hashCode()
        result = 31 * result + 0.hashCode()
        result = 31 * result + priority.hashCode()
        result = 31 * result + threads.hashCode()
        result = 31 * result + fd.hashCode()
        result = 31 * result + majorFaults.hashCode()
        result = 31 * result + minorFaults.hashCode()
        result = 31 * result + ioWait.hashCode()
        result = 31 * result + ioWaitTime.hashCode()
        result = 31 * result + volSwitches.hashCode()
        result = 31 * result + involSwitches.hashCode()
        return result
    }


    /**
     * Several keys differ from the property names: fault, I/O and switch values print under
     * double-underscore keys, and fixed freqLoad=0 and appFreqLoad=0 entries are included.
     */
    override fun toString(): String {
        return "ProcStats(" +
                "status=$status, " +
                "freqLoad=0, " +
                "appFreqLoad=0, " +
                "priority=$priority, " +
                "threads=$threads, " +
                "fd=$fd, " +
                "__majFlt=$majorFaults, " +
                "__minFlt=$minorFaults, " +
                "__ioWait=$ioWait, " +
                "__ioWaitTime=$ioWaitTime, " +
                "__volSwitches=$volSwitches, " +
                "__involSwitches=$involSwitches)"
    }


}

/*
 * Samples this process's scheduler, fault, file-descriptor and memory statistics on a dedicated
 * HandlerThread, and notifies listeners after each sample. The first access to the object starts
 * both loops: the process sampler runs every 5 seconds and the memory sampler every 20. Each run
 * overwrites fields of the shared procStats and memStats, and many counters are stored as deltas
 * against a previous cumulative reading kept in a companion field. Exceptions during sampling are
 * logged and the loops keep running.
 */
package us.zoom.whiteboard

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import java.io.File
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.Logger2

object StatsSampler {

    private const val TAG = "APM-PerfStats"

    /**
     * Started at construction. Its looper serializes every sampling run, so procStats and memStats
     * are only changed on this thread.
     */
    private val handlerThread = HandlerThread(TAG).apply { start() }

    private val handler = Handler(handlerThread.looper)

    /**
     * Set once scaling_cur_freq is found missing. After that, readCpuFreq returns at once for the
     * life of the process.
     */
    private var cpuFreqUnreadable: Boolean = false

    data class CpuPolicy(
        val policy: String,
        val affected: String,
        val maxFreq: Int
    )

    interface SampleListener {
        fun onProcessSample()

        fun onMemorySample()
    }

    private val pid: Int by lazy {
        currentPid()
    }

    private val policies = mutableMapOf<String, CpuPolicy>()

    /**
     * Called on the sampler thread after each sample, in list order.
     */
    internal val listeners = mutableListOf<SampleListener>()

    private val procStats = ProcStats()

    private val memStats = MemStats(0)

    private val procSampler = object : Runnable {
        override fun run() {
            sampleProcess()
            // Removing any pending copy before reposting keeps at most one queued run. Because the
            // delay starts after sampling, the period is 5 seconds plus the sampling time.
            handler.removeCallbacks(this)
            handler.postDelayed(this, 5 * 1000L)

            val now = System.currentTimeMillis()
            listeners.forEach { it.onProcessSample() }
        }
    }

    private val memSampler = object : Runnable {
        override fun run() {
            sampleMemory()
            handler.removeCallbacks(this)
            handler.postDelayed(this, 20 * 1000L)
            val now = System.currentTimeMillis()
            listeners.forEach { it.onMemorySample() }
        }
    }

    init {
        // Nothing else starts the two loops: each run requeues itself.
        handler.post(procSampler)
        handler.post(memSampler)
    }

    private fun currentPid(): Int {
        return Process.myPid()
    }

    private fun readProcStats() {
        readStatFile(this::parseStatLine)
        readSchedLines(this::parseSchedLine)
    }

    /**
     * Reads only the first entry of the cpufreq listing. A null listing or an empty directory does
     * nothing, and a non-numeric frequency file throws out to sampleProcess.
     */
    private fun readCpuFreq() {
        if (cpuFreqUnreadable) return
        File("/sys/devices/system/cpu/cpufreq").list()?.let { list ->
            if (list.isNotEmpty()) {
                val policyName = list[0]
                val freqFile = File("/sys/devices/system/cpu/cpufreq/$policyName/scaling_cur_freq")
                if (freqFile.exists()) {
                    val curFreq = freqFile.readText().trim().toLong()
                    policies[policyName]?.let {
                    } ?: Logger2.error(TAG, "no policy for $policyName")
                } else {
                    Logger2.warn(TAG,"can not read cur freq from ${freqFile.absolutePath}")
                    cpuFreqUnreadable = true
                }
            }
        }
    }

    /**
     * procStats.cpuLoad holds the previous cumulative iowait_sum, so ioWaitTime is the growth
     * since the last sample. For example, 900.5 then 1000.0 gives 99.5.
     */
    private fun updateIowaitSum(value: String) {
        val new = value.toFloat()
        procStats.ioWaitTime = new - procStats.cpuLoad
        procStats.cpuLoad = new
    }

    /**
     * The next three updaters follow the same pattern: niceness, residentSize and virtualSize hold
     * the previous iowait_count and switch totals. The first delta is taken against whatever those
     * fields held at construction.
     */
    private fun updateIowaitCount(value: String) {
        val new = value.toInt()
        procStats.ioWait = new - procStats.niceness
        procStats.niceness = new
    }

    private fun updateVoluntarySwitches(value: String) {
        val new = value.toInt()
        procStats.volSwitches = new - procStats.residentSize
        procStats.residentSize = new
    }

    private fun updateInvoluntarySwitches(value: String) {
        val new = value.toInt()
        procStats.involSwitches = new - procStats.virtualSize
        procStats.virtualSize = new
    }

    private fun countOpenFds() {
        // One entry per open descriptor. An unreadable directory lists as null and counts as 0.
        procStats.fd = File("/proc/$pid/fd").list()?.size ?: 0
    }

    private fun sampleProcess() {
        val startTime = System.currentTimeMillis()
        // A single try covers all three reads. An exception in the stat parse therefore skips the
        // sched, frequency and descriptor updates for this run, while fields already written keep
        // their new values.
        try {
            readProcStats()
            readCpuFreq()
            countOpenFds()
        } catch (e: Exception) {
            Logger2.error(TAG, "failed to refresh process statistics: ${e.stackTraceToString()}")
        }
        val endTime = System.currentTimeMillis()
        Logger2.debug(TAG, "#sample proc# cost ${endTime - startTime} ms")
        Logger2.debug(TAG, procStats.toString())
    }

    private fun sampleMemory() {
        val startTime = System.currentTimeMillis()
        // An exception part-way through leaves the earlier memStats fields updated and the later
        // ones at their previous values.
        try {
            val info = Debug.MemoryInfo()
            Debug.getMemoryInfo(info)
            memStats.run {
                // getMemoryStat and the MemoryInfo fields are in kilobytes, so dividing by 1024
                // gives megabytes. The Debug native-heap and Runtime values are bytes, hence the
                // 1024*1024 divisor below.
                pss = info.getMemoryStat("summary.total-pss").toLong() / 1024
                javaMem = info.getMemoryStat("summary.java-heap").toLong() / 1024
                nativeMem = info.getMemoryStat("summary.native-heap").toLong() / 1024
                graphicMem = info.getMemoryStat("summary.graphics").toLong() / 1024
                pssSharedDirty = info.totalSharedDirty / 1024L
                pssPrivateDirty = info.totalPrivateDirty / 1024L
                dalvikPss = info.dalvikPss / 1024L
                dalvikSharedDirty = info.dalvikSharedDirty / 1024L
                dalvikPrivateDirty = info.dalvikPrivateDirty / 1024L
                nativePss = info.nativePss / 1024L
                nativeSharedDirty = info.nativeSharedDirty / 1024L
                nativePrivateDirty = info.nativePrivateDirty / 1024L
                otherPss = info.otherPss / 1024L
                otherSharedDirty = info.otherSharedDirty / 1024L
                otherPrivateDirty = info.otherPrivateDirty / 1024L
                nativeFree = Debug.getNativeHeapFreeSize() / (1024 * 1024)
                nativeHeap = Debug.getNativeHeapSize() / (1024 * 1024)
                nativeAlloc = Debug.getNativeHeapAllocatedSize() / (1024 * 1024)
                heapMax = Runtime.getRuntime().maxMemory() / (1024 * 1024)
                heapFree = Runtime.getRuntime().freeMemory() / (1024 * 1024)
                heapTotal = Runtime.getRuntime().totalMemory() / (1024 * 1024)
                heapAllocated = this.heapTotal - this.heapFree
                val newGcCount = Debug.getRuntimeStat("art.gc.gc-count").toInt()
                // The ART GC counters are cumulative. reservedInt1, reservedLong1, reservedInt2
                // and reservedLong2 keep the previous readings, so 40 then 46 collections gives
                // gcCount 6.
                gcCount = newGcCount - reservedInt1
                reservedInt1 = newGcCount
                val newGcTime = Debug.getRuntimeStat("art.gc.gc-time").toLong()
                gcTime = newGcTime - reservedLong1
                reservedLong1 = newGcTime

                val newBlockingGcCount = Debug.getRuntimeStat("art.gc.blocking-gc-count").toInt()
                blockGcCount = newBlockingGcCount - reservedInt2
                reservedInt2 = newBlockingGcCount

                val newBlockingGcTime = Debug.getRuntimeStat("art.gc.blocking-gc-time").toLong()
                blockGcTime = newBlockingGcTime - reservedLong2
                reservedLong2 = newBlockingGcTime
            }

            // If the system service is not an ActivityManager, sysInfo is never filled and its
            // default values are copied into total, avail and inLowMem.
            val sysInfo = ActivityManager.MemoryInfo()
            (AppContextHolder.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(sysInfo)
            memStats.total = sysInfo.totalMem / (1024 * 1024)
            memStats.avail = sysInfo.availMem / (1024 * 1024)
            memStats.inLowMem = sysInfo.lowMemory
        } catch (e: Exception) {
            Logger2.error(TAG, "failed to refresh memory statistics: ${e.stackTraceToString()}")
        }

        val endTime = System.currentTimeMillis()
        Logger2.debug(TAG, "#sample mem# cost ${endTime - startTime} ms")
        Logger2.debug(TAG, memStats.describe())
    }

    private fun parseSchedLine(line: String) {
        // Takes the text after the first colon and trims it, so "nr_voluntary_switches : 120"
        // yields "120". A line with no colon passes the whole line on, and the numeric updaters
        // then fail to parse it.
        fun parseSchedField(line: String, prefix: String, onFound: (String) -> Unit) {
            line.takeIf { it.startsWith(prefix) }?.let {
                val value = it.substring(it.indexOf(':') + 1).trim()
                onFound(value)
            }
        }

        // Each sched line is tested against all four prefixes. A line that matches none is
        // ignored.
        parseSchedField(line, "se.statistics.iowait_sum", this::updateIowaitSum)
        parseSchedField(line, "se.statistics.iowait_count", this::updateIowaitCount)
        parseSchedField(line, "nr_voluntary_switches", this::updateVoluntarySwitches)
        parseSchedField(line, "nr_involuntary_switches", this::updateInvoluntarySwitches)
    }

    private fun readSchedLines(onLine: (String) -> Unit) {
        File("/proc/$pid/sched")
            .takeIf { it.exists() && it.canRead() }
            ?.readLines()
            ?.forEach(onLine)
    }

    private fun readStatFile(onText: (String) -> Unit) {
        // The whole file is passed on as one string. A missing or unreadable file skips parsing
        // without any log.
        File("/proc/$pid/stat")
            .takeIf { it.exists() && it.canRead() }
            ?.let { onText(it.readText()) }
    }

    // /proc/<pid>/stat fields by index: 2 state, 9 minflt, 11 majflt, 17 priority, 19 num_threads
    private fun parseStatLine(line: String) {
        // Splits on single spaces, indexing from 0. systemTime and userTime hold the previous
        // cumulative fault counts, so 1000 then 1250 minor faults gives minorFaults 250.
        line.split(" ").let {
            procStats.status = it[2]
            it[9].toLong().let { value ->
                procStats.minorFaults = value - procStats.systemTime
                procStats.systemTime = value
            }
            it[11].toLong().let { value ->
                procStats.majorFaults = value - procStats.userTime
                procStats.userTime = value
            }
            procStats.priority = it[17].toInt()
            procStats.threads = it[19].toInt()
        }
    }
}

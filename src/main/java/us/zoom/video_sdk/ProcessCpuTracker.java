/*
 * Measures a process's CPU usage by sampling /proc/<pid>/stat and comparing successive samples.
 * Each read splits the stat line, and parseProcStats copies the fault counts, user and system
 * ticks and virtual size into the shared lastProcStats array. updateStats then turns ticks into
 * milliseconds and keeps the change since the previous sample in a per-pid Stats entry.
 * getProcessCpuUsage converts those deltas into a percentage. The constructor only records
 * baselines, so sampleSelf must run again, with CPU time having changed, before usage is nonzero.
 */
package us.zoom.video_sdk;

import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

 public class ProcessCpuTracker {

    public static ProcessCpuTracker instance = null;

    /**
     * Creating the instance also takes the first, baseline-only sample of the current process.
     */
    public static synchronized ProcessCpuTracker getInstance() {
        if(instance == null){
            instance = new ProcessCpuTracker();
        }
        return instance;
    }

    public final static String TAG = "ProcessCpuTracker";

    /**
     * Milliseconds per clock tick; with 100 ticks per second this is 1000 / 100 = 10.
     */
    public final long jiffyMillis;

    public final String statPathFormat = "/proc/%d/stat";

    // process stat
    public static final int STAT_UTIME_INDEX = 2;
    /**
     * These are slots in the compact lastProcStats array, not /proc field numbers; parseProcStats
     * maps the fields into them.
     */
    public static final int STAT_STIME_INDEX = 3;
    public static final int STAT_MINFLT_INDEX= 0;// minor page fault
    public static final int STAT_MAJFLT_INDEX= 1;// major page fault count
    public static final int STAT_VSIZE_INDEX= 4;// virtual memory size


    /**
     * base fields hold the previous sample's absolute values and rel fields the change since it,
     * with times in milliseconds.
     */
    public static class Stats {
        @Override
        public String toString() {
            return "Stats{" +
                    "pid=" + pid +
                    ", vsize=" + vsize +
                    ", base_uptime=" + baseUptime +
                    ", rel_uptime=" + relUptime +
                    ", base_utime=" + baseUtime +
                    ", base_stime=" + baseStime +
                    ", rel_utime=" + relUtime +
                    ", rel_stime=" + relStime +
                    ", base_minfaults=" + baseMinfaults +
                    ", base_majfaults=" + baseMajfaults +
                    ", rel_minfaults=" + relMinfaults +
                    ", rel_majfaults=" + relMajfaults +
                    ", interesting=" + interesting +
                    '}';
        }

        public final  int pid;

        public long vsize;

        public long baseUptime;

        public long relUptime;

        public long baseUtime;

        public long baseStime;

        public int relUtime;

        public int relStime;

        public long baseMinfaults;

        public long baseMajfaults;

        public int relMinfaults;

        public int relMajfaults;

        public boolean interesting;


         public Stats(int pid) {
             this.pid = pid;
         }

        /**
         * Fresh Stats have relUptime 0, so an entry is valid only after a sample with changed CPU
         * time and nonzero system time.
         */
        public boolean isValid() {
            return baseStime !=0 && relUptime != 0;
        }
    }

    public boolean initialized = true;

    public final HashMap<Integer, Stats> processStats = new HashMap<>();

    /**
     * Scratch buffer reused by every read; getProcessCpuUsage also locks on it.
     */
    public final long[] lastProcStats = new long[5];

    public ProcessCpuTracker() {
        initialized = true;
        jiffyMillis = 1000/ Os.sysconf(OsConstants._SC_CLK_TCK);
        initialized = true;
        sampleSelf();
    }

    /**
     * 进行一次增量采样
     *
     */
    public void sampleSelf() {
        int curPid = android.os.Process.myPid();
        sampleProcesses(new int[]{curPid});
    }

    public final void readProcessStat(int pid){
        Logger2.info(TAG,"readProcessProcFile pid=%d", pid);
        BufferedReader br = null;

        try {
            // For example pid 1234 reads /proc/1234/stat, and only its first line is used.
            String path = String.format(statPathFormat, pid);
            FileInputStream fStats = new FileInputStream(path);
            InputStreamReader inputStream = new InputStreamReader(fStats);
            br = new BufferedReader(inputStream);
            String statString = br.readLine();
            String[] stats = statString.split(" ");
            long [] parseStats = lastProcStats;

            // A short or unparsable line leaves the existing Stats untouched.
            if(!parseProcStats(stats, parseStats)) {
                return;
            }

            updateStats(parseStats, pid);

        } catch (Exception e) {
            // A missing file or read error is logged and that sample is skipped.
            Logger2.error(TAG, e,"");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void sampleProcesses(int [] pids) {
        for (int pid : pids){
            readProcessStat(pid);
        }
    }

    public float getProcessCpuUsage(int pid){
        float usage = 0.0f;

        long userMillis;
        long elapsedMillis;

        synchronized (lastProcStats) {
            Stats st = processStats.get(pid);
            if (st == null || !st.isValid()) {
                Logger2.error(TAG,"st == null || !st.isVaild()");
                return 0.f;
            }

            // User plus system milliseconds consumed during the last interval in which CPU time
            // changed.
            userMillis = st.relUtime + st.relStime;

            elapsedMillis = st.relUptime;
            // For example 300 ms user plus 100 ms system over 2000 ms elapsed gives 400 / 2000 *
            // 100 = 20%. Several busy cores can push the result past 100.
            usage = (userMillis * 1.f) / (elapsedMillis) * 100;

            Logger2.error(TAG,"getProcessCpuUsage usedTime=%d, elapsedTime=%d usage=%.2f", userMillis,elapsedMillis, usage);
        }
        return usage;
    }

    /**
     * 根据 stats 更新当前 pid stats
     */
    public final void updateStats(long [] stats, int pid) {
        Stats st = processStats.get(pid);
        if (st == null) {
            st = new Stats(pid);
            // The first sample only sets baselines and leaves the rel fields 0, so isValid stays
            // false until a later changed sample.
            st.baseUptime = SystemClock.uptimeMillis();

            st.baseMinfaults = stats[STAT_MINFLT_INDEX];
            st.baseMajfaults = stats[STAT_MAJFLT_INDEX];

            long userMillis = stats[STAT_UTIME_INDEX] * jiffyMillis;
            long sysMillis = stats[STAT_STIME_INDEX] * jiffyMillis;
            st.baseUtime = userMillis;
            st.baseStime = sysMillis;

        } else {
            long uptime = SystemClock.uptimeMillis();
            long minfaults = stats[STAT_MINFLT_INDEX];
            long majfaults = stats[STAT_MAJFLT_INDEX];
            long userMillis = stats[STAT_UTIME_INDEX] * jiffyMillis;
            long sysMillis = stats[STAT_STIME_INDEX] * jiffyMillis;
            // Unchanged CPU time zeroes the deltas but keeps baseUptime and relUptime. The next
            // changed interval therefore also spans this idle stretch.
            if (userMillis == st.baseUtime && sysMillis == st.baseStime) {
                // Not a change!
                st.relUtime = 0;
                st.relStime = 0;
                st.relMinfaults = 0;
                st.relMajfaults = 0;

            } else {
                // A change!
                st.relUptime = uptime - st.baseUptime;
                st.baseUptime = uptime;

                // For example with 10 ms ticks, utime rising from 50 to 80 ticks gives 800 − 500 =
                // 300 ms.
                st.relUtime = (int) (userMillis - st.baseUtime);
                st.relStime = (int) (sysMillis - st.baseStime);

                st.baseUtime = userMillis;
                st.baseStime = sysMillis;

                st.relMinfaults = (int) (minfaults - st.baseMinfaults);
                st.relMajfaults = (int) (majfaults - st.baseMajfaults);

                st.baseMinfaults = minfaults;
                st.baseMajfaults = majfaults;
            }
        }

        Logger2.info(TAG, st.toString());
        processStats.put(pid, st);
    }

    public final boolean  parseProcStats(String[] res, long []stats) {

        // At least 23 fields are needed so that index 22 exists.
        if (res.length < 23 || stats.length < lastProcStats.length) {
            return false;
        }

        try {
            // These are zero-based stat fields: 9 minflt, 11 majflt, 13 utime, 14 stime and 22
            // vsize, with the times in clock ticks.
            stats[STAT_MINFLT_INDEX] = Long.parseLong(res[9]);
            stats[STAT_MAJFLT_INDEX] = Long.parseLong(res[11]);
            stats[STAT_UTIME_INDEX] = Long.parseLong(res[13]);
            stats[STAT_STIME_INDEX] = Long.parseLong(res[14]);
            stats[STAT_VSIZE_INDEX] = Long.parseLong(res[22]);
        } catch (Exception e) {
            Logger2.error(TAG, e,"parseProcessCpu");
            return false;
        }

        return true;
    }
};

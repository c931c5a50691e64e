/*
 * Records uncaught Java exceptions to a per-process crash log, then passes them on to a chained
 * handler. uncaughtException decides whether to dump. dumpCrash creates the file and writes the
 * version, OS, build and optional hardware lines, the extra key/value map, the stack trace and the
 * open file descriptors. It then records the crash with CrashReportManager and archives the file.
 * The crash file name and the extra info are set beforehand through setters and are read only when
 * a crash occurs.
 */
package com.belrozo.cmmlib.crash;

import android.database.sqlite.SQLiteDiskIOException;
import android.os.Build;

import com.belrozo.cmmlib.AppContext;
import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.ptapp.SystemInfoHelper;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import us.zoom.video_sdk.AppUtils;
import us.zoom.video_sdk.CrashReportManager;
import us.zoom.video_sdk.FileUtils;
import us.zoom.video_sdk.Logger2;

public class ZmJavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ZmJavaCrashHandler";
    /**
     * Handler to chain to after logging. The no-argument constructor takes whatever default
     * handler exists at construction time, and null means nothing is chained.
     */
    private Thread.UncaughtExceptionHandler mNextHandler;
    private String mCrashFileName = "";
    private HashMap<String, String> mExtraInfo = new HashMap<String, String>();

    public ZmJavaCrashHandler() {
        this(Thread.getDefaultUncaughtExceptionHandler());
    }

    public ZmJavaCrashHandler(Thread.UncaughtExceptionHandler nextHandler) {
        mNextHandler = nextHandler;
    }

    public void setCrashFileName(String crashFileName) {
        mCrashFileName = crashFileName;
    }

    /**
     * Keeps the given map by reference, so entries added to it later still appear in a crash log
     * written afterwards.
     */
    public void setExtraInfo(HashMap<String, String> info) {
        mExtraInfo = info;
    }

    private void dumpCrash(Thread t, Throwable e) {
        final int pid = android.os.Process.myPid();
        // With mCrashFileName "main" and pid 1234, the name ends in "-main-1234.log". The pid
        // keeps logs from different processes apart.
        File file = FileUtils.createLogFile("crash-java-", "-" + mCrashFileName + "-" + pid +  ".log", 5, System.currentTimeMillis());
        if (file == null) {
            Logger2.e(TAG, e, "Uncaught exception!!! Cannot to write exception to a separated log file.");

            if (mNextHandler != null) {
                mNextHandler.uncaughtException(t, e);
            }

            return;
        }

        Logger2.e(TAG, e, "Uncaught exception!!! Check log file: " + file.getAbsolutePath());

        PrintStream ps = null;
        try {
            // When this flag is set, the Hardware line is left out of the log.
            final boolean isBaaEnabled = AppContext.BAASecurity_IsEnabled();
            ps = new PrintStream(file);
            ps.println("version: 66.6.64722.0907");
            ps.println("Kernel Version: 66.6.64722.0907");

            String str = SystemInfoHelper.getOSInfo();
            ps.println("OS: " + str);
            String buildId = Build.ID;
            ps.println("Build.ID: " + (buildId == null ? "" : buildId));

            if (!isBaaEnabled) {
                str = SystemInfoHelper.getHardwareInfo();
                ps.println("Hardware: " + str);
            }

            // write extra info
            Set<String> keys = mExtraInfo.keySet();
            for (String key : keys) {
                String value = mExtraInfo.get(key);
                // Keys whose value is null are skipped instead of being printed as "null".
                if (value != null) {
                    ps.println(key + ": " + value);
                }
            }

            ps.println();
            e.printStackTrace(ps);

            // Each descriptor is written as its index and path, so the first becomes "index =0:
            // path=...". A null path prints as empty.
            List<String> fdNumList = ( List<String>)AppUtils.getOpenFileDescriptors(pid,true);
            StringBuffer fdDetails = new StringBuffer();
            fdDetails.append("getFdDetails:\r\n");
            fdDetails.append("fdNum:").append(fdNumList.size()).append("\r\n");

            int i=0;
            for (String item : fdNumList) {
                item=item==null?"":item;
                fdDetails.append(String.format("index =%d: path=%s",i,item)).append("\r\n");
                i++;
            }
            ps.println("fdDetails: "+fdDetails);
            CrashReportManager.saveCrashFreezeInfo(true,mCrashFileName,"");
        } catch (Exception ex) {
            Logger2.w(TAG, ex, "write log file failed. file=%s", file.getAbsolutePath());
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            if (null != ps) {
                try {
                    ps.flush();
                    ps.close();
                } catch (Exception e2) {
                }
            }
        }
        if (file != null) {
            String safeZipPath = AppUtil.getLogParentPath() + "/logs";
            String prefix = "crash-java-";
            // The file is renamed with a ".sent" suffix only after it has been archived into the
            // logs folder, which tells it apart from logs that failed to archive.
            if (FileUtils.archiveLogFile(safeZipPath, file, prefix)) {
                File targetFile = new File(file.getAbsolutePath() + ".sent");
                file.renameTo(targetFile);
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // These two error types skip the dump and go straight to the next handler. All other
        // errors are written to a log first.
        if (e instanceof UnsatisfiedLinkError || e instanceof SQLiteDiskIOException) {
            if (mNextHandler != null) {
                mNextHandler.uncaughtException(t, e);
            }
        } else {
            dumpCrash(t, e);
            if (mNextHandler != null) {
                mNextHandler.uncaughtException(t, e);
            }
        }
    }
}

package com.belrozo.cmmlib;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.video_sdk.DataDirUtils;
import us.zoom.video_sdk.Logger2;

/**
 * The native core's folders (in the context given to AppContext.initialize, else the app
 * context) and temp files.
 */
public class AppUtil {
    private AppUtil() {
    }

    private static Context context() {
        return AppContext.context != null ? AppContext.context : AppContextHolder2.getContext();
    }

    public static String getDataPath(boolean isPrivate, boolean createIfNotExist) {
        return DataDirUtils.getDataDir(context(), isPrivate, createIfNotExist);
    }

    /** The private data folder, under which the "logs" folder lives. */
    public static String getLogParentPath() {
        return getDataPath(true, true);
    }

    /** Creates a new empty file prefixN.ext in dir and returns its path; null on failure. */
    public static String createTempFile(String prefix, String dir, String ext) {
        if (dir == null || dir.isEmpty()) {
            return null;
        }
        try {
            File folder = new File(dir);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return null;
            }
            String suffix = ext == null || ext.isEmpty() ? null : ext.startsWith(".") ? ext : "." + ext;
            return File.createTempFile(prefix == null || prefix.length() < 3 ? "tmp" + prefix : prefix, suffix, folder).getAbsolutePath();
        } catch (IOException e) {
            Logger2.warn("AppUtil", e, "createTempFile failed in %s", dir);
            return null;
        }
    }
}

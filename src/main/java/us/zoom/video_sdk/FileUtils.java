package us.zoom.video_sdk;

import com.belrozo.cmmlib.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Log files of the app, in the "crash" folder under the native core's log parent folder.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Creates prefix + time (yyyy-MM-dd-HH-mm-ss) + suffix, first deleting the oldest files of
     * that prefix so that at most maxCount are left with it. Null when it can't be created.
     */
    public static File createLogFile(String prefix, String suffix, int maxCount, long timeMillis) {
        String parent = AppUtil.getLogParentPath();
        if (StringUtil.isEmptyOrNull(parent)) {
            return null;
        }
        File dir = new File(parent, "crash");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File[] old = dir.listFiles((d, name) -> name.startsWith(prefix));
        if (old != null && old.length >= maxCount) {
            Arrays.sort(old, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (int i = 0; i <= old.length - maxCount; i++) {
                old[i].delete();
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(timeMillis));
        File file = new File(dir, prefix + time + suffix);
        try {
            return file.exists() || file.createNewFile() ? file : null;
        } catch (IOException e) {
            Logger2.warn(TAG, e, "createLogFile failed: %s", file);
            return null;
        }
    }

    /** Stores a copy of file in zipDir as prefix + its name + ".zip"; true when written. */
    public static boolean archiveLogFile(String zipDir, File file, String prefix) {
        if (StringUtil.isEmptyOrNull(zipDir) || file == null || !file.isFile()) {
            return false;
        }
        File dir = new File(zipDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        String name = file.getName().startsWith(prefix) ? file.getName() : prefix + file.getName();
        File zip = new File(dir, name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
             InputStream in = new FileInputStream(file)) {
            out.putNextEntry(new ZipEntry(file.getName()));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
            return true;
        } catch (IOException e) {
            Logger2.warn(TAG, e, "archiveLogFile failed: %s", file);
            zip.delete();
            return false;
        }
    }
}

package us.zoom.video_sdk;

import android.content.Context;

import java.io.File;

/**
 * The app's data folder: "data" under the private files dir, or under the app's external files
 * dir (the private one when there is none).
 */
public class DataDirUtils {
    private DataDirUtils() {
    }

    /** The folder's absolute path, "" when it can't be had (or, asked to, can't be created). */
    public static String getDataDir(Context context, boolean isPrivate, boolean createIfNotExist) {
        if (context == null) {
            return "";
        }
        File base = isPrivate ? null : context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        if (base == null) {
            return "";
        }
        File dir = new File(base, "data");
        if (createIfNotExist && !dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }
}

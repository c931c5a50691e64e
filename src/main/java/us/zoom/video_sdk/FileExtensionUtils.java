package us.zoom.video_sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File and path helpers: the data, storage and temp folders (DataDirUtils), names and
 * extensions, copying, deleting, unzipping, and local copies of URIs and URLs.
 */
public class FileExtensionUtils {
    private static final String TAG = "FileExtensionUtils";
    private static final AtomicLong tempCounter = new AtomicLong(System.currentTimeMillis());

    private FileExtensionUtils() {
    }

    public static String getDataPath(Context context, boolean isPrivate, boolean createIfNotExist) {
        return DataDirUtils.getDataDir(context, isPrivate, createIfNotExist);
    }

    /** The private data folder of context, made if missing. */
    public static String getDataPath(Context context) {
        return getDataPath(context, true, true);
    }

    /** The shared (non-private) data folder of the app context. */
    public static String getDataPath() {
        return getDataPath(AppContextHolder2.getContext(), false, true);
    }

    public static String getStoragePath(Context context, boolean isPrivate, boolean createIfNotExist) {
        return getDataPath(context, isPrivate, createIfNotExist);
    }

    /** "tmp" under the data folder; "" when there is no data folder. */
    public static String getTempDir(Context context, boolean isPrivate, boolean createIfNotExist) {
        String data = getDataPath(context, isPrivate, createIfNotExist);
        if (data.isEmpty()) {
            return "";
        }
        File dir = new File(data, "tmp");
        if (createIfNotExist && !dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    public static String getTempDir(Context context) {
        return getTempDir(context, true, true);
    }

    /** A new path dir/prefix-N.ext (no file is made); "ext" and ".ext" both work, and none gives no extension. */
    public static String createTempFilePath(String prefix, String dir, String ext) {
        String name = StringUtil.safeString(prefix) + "-" + tempCounter.incrementAndGet();
        if (!StringUtil.isEmptyOrNull(ext)) {
            name += ext.startsWith(".") ? ext : "." + ext;
        }
        return StringUtil.isEmptyOrNull(dir) ? name : new File(dir, name).getPath();
    }

    /** "a/b.tar.gz" gives "gz"; no extension gives "". */
    public static String getFileExtension(String fileName) {
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** Makes the parent folders of a file (or the folder itself when isDirectory); true when they exist. */
    public static boolean prepareFile(String path, boolean isDirectory) {
        if (StringUtil.isEmptyOrNull(path)) {
            return false;
        }
        File dir = isDirectory ? new File(path) : new File(path).getAbsoluteFile().getParentFile();
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }

    /** Copies src to des; with isRetry a failed copy is tried once more. */
    public static boolean copyFile(String src, String des, boolean isRetry) {
        return IoUtils.copyFile(src, des) || isRetry && IoUtils.copyFile(src, des);
    }

    public static boolean deleteFile(String path) {
        return !StringUtil.isEmptyOrNull(path) && new File(path).delete();
    }

    /** Deletes a file or a folder with all it holds; true when nothing is left. */
    public static boolean deleteRecursively(String path) {
        return !StringUtil.isEmptyOrNull(path) && delete(new File(path));
    }

    public static boolean deleteDirectory(String path) {
        return deleteRecursively(path);
    }

    private static boolean delete(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Extracts a zip file into destDir; an entry that would land outside destDir fails it. */
    public static boolean unzip(String zipPath, String destDir) {
        if (StringUtil.isEmptyOrNull(zipPath) || StringUtil.isEmptyOrNull(destDir)) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipPath))) {
            File root = new File(destDir).getCanonicalFile();
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        return false;
                    }
                } else if (!write(zip, out)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, e, "unzip failed: %s", zipPath);
            return false;
        }
    }

    public static boolean unzipSync(String zipPath, String destDir) {
        return unzip(zipPath, destDir);
    }

    private static boolean write(InputStream in, File out) throws IOException {
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
        }
        return true;
    }

    /** The file path of a file: URI, or the MediaStore data column of a content: URI; else null. */
    public static String getPathFromUri(Context context, Uri uri, String selection) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (context == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            Logger2.warn(TAG, e, "getPathFromUri failed: %s", uri);
        }
        return null;
    }

    /** Downloads url into the temp folder and returns the file's path; null on any failure. */
    public static String getLocalPathFromUrl(Context context, URL url) {
        String dir = getTempDir(context, true, true);
        if (url == null || dir.isEmpty()) {
            return null;
        }
        File out = new File(createTempFilePath("url", dir, getFileExtension(url.getPath())));
        try {
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                return write(in, out) ? out.getAbsolutePath() : null;
            }
        } catch (IOException e) {
            Logger2.warn(TAG, e, "download failed: %s", url);
            out.delete();
            return null;
        }
    }

    public static String getLocalPathForUrl(Context context, URL url) {
        return getLocalPathFromUrl(context, url);
    }
}

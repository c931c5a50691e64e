package us.zoom.video_sdk;

import android.content.Context;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: quiet closing and copying files and content URIs.
 */
public class IoUtils {
    private static final String TAG = "IoUtils";

    private IoUtils() {
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    public static void closeSilently(Closeable c) {
        closeQuietly(c);
    }

    /** Copies what the resolver opens for uri into dest (parent folders made); false on any failure. */
    public static boolean copyUriToFile(Context context, Uri uri, String dest) {
        if (context == null || uri == null || StringUtil.isEmptyOrNull(dest)) {
            return false;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            return in != null && copy(in, dest);
        } catch (IOException | RuntimeException e) {
            Logger2.warn(TAG, e, "copyUriToFile failed: %s", uri);
            return false;
        }
    }

    public static boolean copyFile(String src, String dest) {
        if (StringUtil.isEmptyOrNull(src) || StringUtil.isEmptyOrNull(dest)) {
            return false;
        }
        try {
            return copy(new FileInputStream(src), dest);
        } catch (IOException e) {
            Logger2.warn(TAG, e, "copyFile failed: %s", src);
            return false;
        }
    }

    /** Copies and closes in; a failed copy leaves no partial dest behind. */
    private static boolean copy(InputStream in, String dest) throws IOException {
        File out = new File(dest);
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            closeQuietly(in);
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            os.close();
            os = null;
            return true;
        } catch (IOException e) {
            closeQuietly(os);
            out.delete();
            throw e;
        } finally {
            closeQuietly(in);
        }
    }
}

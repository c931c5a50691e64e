package us.zoom.libtools.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Mime types: their category, their file extension, and whether another app opens a file of a
 * type.
 */
public class ZmMimeTypeUtils {
    private static final int CATEGORY_UNKNOWN = 1;
    private static final int CATEGORY_TEXT = 2;
    private static final int CATEGORY_IMAGE = 3;
    private static final int CATEGORY_AUDIO = 4;
    private static final int CATEGORY_VIDEO = 5;
    private static final int CATEGORY_BINARY = 6;

    // mime type, extension: the common ones, so the answer does not hang on the platform's table
    private static final String[][] TYPES = {
            {"image/jpeg", "jpeg"}, {"image/jpg", "jpg"}, {"image/png", "png"}, {"image/gif", "gif"},
            {"image/webp", "webp"}, {"image/bmp", "bmp"}, {"image/svg+xml", "svg"}, {"application/pdf", "pdf"},
            {"text/plain", "txt"}, {"text/html", "html"}, {"text/csv", "csv"}, {"application/json", "json"},
            {"application/zip", "zip"}, {"video/mp4", "mp4"}, {"audio/mpeg", "mp3"}};

    private ZmMimeTypeUtils() {
    }

    /** "image/png; charset=x" gives CATEGORY_IMAGE, "application/json" CATEGORY_TEXT; blank gives CATEGORY_UNKNOWN. */
    public static int getMimeTypeCategory(String mimeType) {
        String type = normalize(mimeType);
        if (type.isEmpty()) {
            return CATEGORY_UNKNOWN;
        }
        if (type.startsWith("text/") || type.endsWith("/json") || type.endsWith("/xml") || type.endsWith("+json")
                || type.endsWith("+xml") || type.endsWith("/javascript")) {
            return CATEGORY_TEXT;
        }
        if (type.startsWith("image/")) {
            return CATEGORY_IMAGE;
        }
        if (type.startsWith("audio/")) {
            return CATEGORY_AUDIO;
        }
        if (type.startsWith("video/")) {
            return CATEGORY_VIDEO;
        }
        return CATEGORY_BINARY;
    }

    /** The category a content type's data is handled by (text is sent as text, the rest as binary). */
    public static int getFileType(String mimeType) {
        int category = getMimeTypeCategory(mimeType);
        return category == CATEGORY_IMAGE || category == CATEGORY_AUDIO || category == CATEGORY_VIDEO
                ? CATEGORY_BINARY : category;
    }

    /** ".png" for "image/png"; "" when the type has no known extension. */
    public static String getFileExtendNameFromMimType(String mimeType) {
        String type = normalize(mimeType);
        for (String[] entry : TYPES) {
            if (entry[0].equals(type)) {
                return "." + entry[1];
            }
        }
        String ext = type.isEmpty() ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return ext == null || ext.isEmpty() ? "" : "." + ext;
    }

    private static String getMimeTypeFromFileName(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        for (String[] entry : TYPES) {
            if (entry[1].equals(ext)) {
                return entry[0];
            }
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /** Whether any installed activity views a file of this file's type. */
    public static boolean canOpenWithOtherApp(Context context, File file) {
        String mimeType = file == null ? null : getMimeTypeFromFileName(file.getName());
        if (context == null || mimeType == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private static String normalize(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        int semi = mimeType.indexOf(';');
        return (semi >= 0 ? mimeType.substring(0, semi) : mimeType).trim().toLowerCase(Locale.US);
    }
}

/*
 * Holds one file's URI, path, name, size and content type for the webview layer. The values are
 * set only in a constructor and read through getters, since the class has no setters. The URI form
 * leaves isDirectory false, and the path form leaves the URI null.
 */
package us.zoom.unite.base;

import android.net.Uri;

public class UnifyWebviewFileInfo {
    private Uri uri;
    private String filePath;
    private String fileName;
    private long size;
    private String contentType;
    private boolean isDirectory;

    /**
     * URI-based form, where isDirectory keeps its default false.
     */
    public UnifyWebviewFileInfo(Uri uri, String filePath, String fileName, long size, String contentType) {
        this.uri = uri;
        this.filePath = filePath;
        this.fileName = fileName;
        this.size = size;
        this.contentType = contentType;
    }

    /**
     * Path-based form: it delegates with a null URI, so getUri returns null, then records whether
     * the entry is a directory.
     */
    public UnifyWebviewFileInfo(String filePath, String fileName, long size, String contentType, boolean isDirectory) {
        this(null, filePath, fileName, size, contentType);
        this.isDirectory = isDirectory;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isDirectory() {
        return isDirectory;
    }
}

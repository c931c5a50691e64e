/*
 * A mutable holder of a file's name, display name, size, MIME type and extension, with a getter
 * and setter for each field.
 */
package us.zoom.video_sdk;

/**
 * Class: SharedFileInfo
 *
 * Information about a file
 *
 */
public class SharedFileInfo {
    public String fileName;
    public String displayName;
    public long size;
    public String mimeType;
    public String ext;

    /**
     * Stores the arguments as given. No field is validated or derived, so ext and mimeType need
     * not match fileName.
     */
    public SharedFileInfo(String fileName, String displayName, long size, String mimeType, String ext) {
        this.fileName = fileName;
        this.displayName = displayName;
        this.size = size;
        this.mimeType = mimeType;
        this.ext = ext;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getExt() {
        return this.ext;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public long getSize() {
        return this.size;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

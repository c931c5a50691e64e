/*
 * Wraps a single StoragePath in a final field so it travels as one object.
 */
package us.zoom.whiteboard;

public final class FileInfoHolder {
    public final StoragePath fileInfo;

    public FileInfoHolder(StoragePath fileInfo) {
        this.fileInfo = fileInfo;
    }
}

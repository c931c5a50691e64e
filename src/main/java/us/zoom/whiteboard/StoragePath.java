/*
 * Holds a file's name, directory and extension, with one trailing separator dropped from the
 * directory, plus a Metadata record whose tag starts as the extension.
 */
package us.zoom.whiteboard;

import java.io.File;

/**
 * Class for storing file information
 */
public final class StoragePath {
    public final String name;
    public final String directory;
    public final String extension;
    public final Metadata meta;

    public StoragePath(String name, String directory, String extension) {
        this.name = name;
        String directoryOfThis = directory;
        // For example "/sdcard/Pictures/" becomes "/sdcard/Pictures"; only the last separator is
        // cut, so "a//" becomes "a/". The directory must be non-null.
        if (directory.endsWith(File.separator)) {
            int iSeparator = directory.lastIndexOf(File.separator);
            if (iSeparator == -1) {
                directoryOfThis = directory;
            } else {
                directoryOfThis = directory.substring(0, iSeparator);
            }
        }
        this.directory = directoryOfThis;
        this.extension = extension;
        meta = new Metadata();
        meta.tag = extension;
    }

    public static final class Metadata {
        public String label;
        public String summary;
        public String tag;
    }
}

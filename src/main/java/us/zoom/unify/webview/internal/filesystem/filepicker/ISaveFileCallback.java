/*
 * Callback reporting whether a save succeeded, plus the saved content URI.
 */
package us.zoom.unify.webview.internal.filesystem.filepicker;

public interface ISaveFileCallback {
    void onSaveComplete(boolean success, String contentUri);
}

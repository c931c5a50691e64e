/*
 * Keeps one file chooser per file chooser mode in a mutable hash map.
 */
package us.zoom.whiteboard;

import java.util.HashMap;

public final class CallbackRegistry {

    public final HashMap<WebFileChooser.FileChooserMode, WebFileChooser> entries = new HashMap<>();

}

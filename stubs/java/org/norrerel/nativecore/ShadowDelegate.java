/* Stand-in for the native hybrid service's side of us.zoom.unite.jni.Delegate: takes the delegate at init and
 * keeps the answers that Java hands back to it (clipboard contents, picked files, the chosen download path). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.unite.base.UnifyWebviewFileInfo;
import us.zoom.unite.jni.Delegate;

@Implements(Delegate.class)
public class ShadowDelegate {
    /** What the core received from the Java delegate in this test. */
    public static final class State {
        public Delegate delegate;
        /** Clipboard answers by request token: status and the mime-to-data map. */
        public final Map<Long, Map<String, String>> clipboard = new HashMap<>();
        public final Map<Long, Integer> clipboardStatus = new HashMap<>();
        /** Picked files by request: status and files. */
        public final Map<Long, List<UnifyWebviewFileInfo>> pickedFiles = new HashMap<>();
        /** Chosen download paths by token, with the error code appended after a space. */
        public final Map<Long, String> downloadPaths = new HashMap<>();
    }

    public static State state() {
        return NativeCore.state(ShadowDelegate.class, State::new);
    }

    @RealObject
    private Delegate realDelegate;

    /** The core keeps the delegate that it calls back. */
    @Implementation
    protected boolean nativeInitImpl() {
        state().delegate = realDelegate;
        return true;
    }

    @Implementation
    protected boolean nativeFilePickerCallback(String webViewId, int status, List<UnifyWebviewFileInfo> files, long nativePtr) {
        state().pickedFiles.put(nativePtr, new ArrayList<>(files));
        return true;
    }

    @Implementation
    protected void nativeOnGetClipboardContents(long token, int status, Map<String, String> mimeMap) {
        state().clipboard.put(token, new HashMap<>(mimeMap));
        state().clipboardStatus.put(token, status);
    }

    @Implementation
    protected void nativeOnSelectDownloadPathByDialog(String webViewId, long token, String selectedPath, int errorCode) {
        state().downloadPaths.put(token, selectedPath + " " + errorCode);
    }
}

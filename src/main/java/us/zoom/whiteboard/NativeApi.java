package us.zoom.whiteboard;

import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.video_sdk.Logger2;

/**
 * The web whiteboard's way to the core (WebWhiteboardApiImpl): the page's URL and ids, what the
 * page sends (JS messages, binary frames, load results), and the state the core reports back.
 * Webview ids are the whiteboard types: 1 the dashboard, 2 the canvas.
 */
public interface NativeApi {
    void attachFragment(Fragment fragment);

    void openDashBoard();

    boolean isPresentingWhiteboard();

    void hideBackClassicWBTip();

    boolean isWhiteboardVisible();

    String getWhiteboardLocale();

    void setWebviewId(String webviewId);

    void showCloudWhiteboardUI(boolean show);

    void handleMessage(String msg);

    void notifyWebWBStateChanged(int code, String label, long userId);

    boolean isWhiteboardEnabled();

    void onBinaryData(int webviewId, String header, int[] pixels);

    void onRecvJSMessage(int webviewId, String msg);

    void onUrlLoadFinish(String url, boolean success, int webviewId);

    String getUrl();

    String getInstanceId(int index);

    String getLastDocId();

    void shareExistedWhiteboard();

    void openCanvas(String docId);

    /** The API answers once it is registered. */
    default boolean isReady() {
        return true;
    }

    /** A share of the session is running, the own or another's. */
    default boolean isShareActive() {
        ZoomVideoSDKShareHelper helper = ZoomVideoSDK.getInstance().getShareHelper();
        return helper != null && (helper.isSharingOut() || helper.isOtherSharing());
    }

    /** The own user is the session's host. */
    default boolean isHost() {
        ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
        return session != null && session.getMySelf() != null && session.getMySelf().isHost();
    }

    /** Someone else holds the share. */
    default boolean isShareOccupied() {
        ZoomVideoSDKShareHelper helper = ZoomVideoSDK.getInstance().getShareHelper();
        return helper != null && helper.isOtherSharing();
    }

    /** Stops the own screen or view share, so the whiteboard can take its place. */
    default void stopAllNormalShare() {
        ZoomVideoSDKShareHelper helper = ZoomVideoSDK.getInstance().getShareHelper();
        if (helper != null && helper.isSharingOut()) {
            helper.stopShare();
        }
    }

    /**
     * An export arrived: the canvas's fragment offers it to be saved, as a PDF document of the
     * export's name, which the fragment's new writer fills once the user picked it.
     */
    default void onExportFileReady(Fragment fragment) {
        Logger2.info("ZmWebWbAPI", "onExportFileReady fragment=%s", fragment);
        DocumentLauncher launcher = FragmentRegistry.fragmentHolders.get(fragment);
        if (launcher != null) {
            Pair<String, byte[]> export = new ViewModelProvider(fragment.requireActivity()).get(WebWbViewModel.class).getDataMessages().getValue();
            FragmentRegistry.fragmentCallbacks.put(fragment, new MediaStoreWriter());
            launcher.launch(DocumentLauncher.LauncherType.DOCUMENT, export.first, MediaStoreWriter.ExportFormat.PDF.getFormat());
        }
    }

    /** The page a failed load retries: the whiteboard's own URL. */
    default String getRetryUrl() {
        return getUrl();
    }

    /** Shows the whiteboard again, which loads its page anew. */
    default void retry(String url) {
        Logger2.info("ZmWebWbAPI", "retry url=%s", url);
        showCloudWhiteboardUI(true);
    }

    default void retry() {
        retry(getRetryUrl());
    }

    /** The page's memory log lines, kept in the whiteboard's log. */
    default void logMessageApi(String message) {
        Logger2.info("ZmWebWbAPI", message);
    }
}

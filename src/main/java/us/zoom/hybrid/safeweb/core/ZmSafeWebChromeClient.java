/*
 * Connects a WebView's chrome events to the builder params and to the owning ZmSafeWebView's
 * full-screen helper. Progress, window creation and window close are passed on only when the
 * matching params field is set. Full-screen needs the webView field, which
 * ZmSafeWebView.setSafeWebChromeClient fills in; until then a request to show a custom view is
 * refused at once.
 */
package us.zoom.hybrid.safeweb.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import us.zoom.whiteboard.AbstractJsSinker;
import us.zoom.whiteboard.ActivityResultHandler;
import us.zoom.whiteboard.FullscreenHelper;
import us.zoom.whiteboard.JsCallbackHost;
import us.zoom.whiteboard.WebFileChooser;
import us.zoom.whiteboard.WebViewCallback;
import us.zoom.whiteboard.WebViewHost;

/**
 * The chrome client of a ZmSafeWebView: progress goes to the host's web client, window.open and
 * window.close to the window opener and closer of the builder params, a page's full-screen video
 * covers the activity, and a file input opens the chooser registered for its mode.
 */
public class ZmSafeWebChromeClient extends WebChromeClient {
    @NonNull
    protected final ZmSafeWebView.Params params;
    /** The view that the client is set on (its full-screen state lives there). */
    ZmSafeWebView webView;

    public ZmSafeWebChromeClient(@NonNull ZmSafeWebView.Params params) {
        this.params = params;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        AbstractJsSinker client = params.webClient;
        if (client != null) client.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // With no opener the result is false, so WebView creates no new window for window.open.
        WebViewHost opener = params.windowOpener;
        return opener != null && opener.onWebOpenWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        JsCallbackHost closer = params.windowCloser;
        if (closer != null) {
            closer.onWindowClosed();
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // If there is no view, or no FragmentActivity behind its context, the page is told at once
        // that the custom view was hidden, so it does not stay waiting in full-screen.
        FragmentActivity activity = webView == null ? null : activityOf(webView.getContext());
        if (activity == null) {
            callback.onCustomViewHidden();
            return;
        }
        webView.fullscreen.enterFullscreen(activity, view, callback);
    }

    @Override
    public void onHideCustomView() {
        FullscreenHelper helper = webView == null ? null : webView.fullscreen;
        FragmentActivity activity = webView == null ? null : activityOf(webView.getContext());
        // There is nothing to undo when the view is unknown, full-screen was never entered, or no
        // activity can be found.
        if (helper == null || helper.customView == null || activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        if (decor instanceof FrameLayout) {
            ((FrameLayout) decor).removeView(helper.customView);
        }
        helper.applyFullscreenFlags(activity, false);
        activity.setRequestedOrientation(helper.originalOrientation);
        helper.customView = null;
        // The callback is told once and then dropped, so a repeated hide call does not notify it
        // twice.
        if (helper.customViewCallback != null) {
            helper.customViewCallback.onCustomViewHidden();
            helper.customViewCallback = null;
        }
    }

    /**
     * Opens the chooser that ActivityResultHandler has registered for the input's mode (a capture
     * input first asks for its capture mode, then falls back to picking a file); it becomes the
     * handler's delegate, which the host's activity and permission results reach.
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only a business handler that is a WebViewCallback can give the fragment to open the
        // chooser from; returning false leaves filePathCallback unused.
        Fragment fragment = params.businessHandler instanceof WebViewCallback
                ? ((WebViewCallback) params.businessHandler).getFragment() : null;
        if (fragment == null || fileChooserParams == null) {
            return false;
        }
        ActivityResultHandler handler = ActivityResultHandler.Instance.instance;
        WebFileChooser chooser = handler.registry.entries.get(modeOf(fileChooserParams));
        // When no chooser is registered for the mode, the FILE chooser is used; for example, a
        // capture-video input with no CAPTURE_VIDEO entry opens a plain file picker.
        if (chooser == null) {
            chooser = handler.registry.entries.get(WebFileChooser.FileChooserMode.FILE);
        }
        if (chooser == null) {
            return false;
        }
        // The delegate is set before the chooser opens, so activity and permission results that
        // arrive during the pick go to this chooser.
        handler.delegate = chooser;
        chooser.openFileChooser(fragment, filePathCallback, fileChooserParams);
        return true;
    }

    /**
     * Only the first accept type counts. With capture, "video/mp4" gives CAPTURE_VIDEO and no
     * types gives CAPTURE_IMAGE; without capture, "image/png" gives PICTURE and "application/pdf"
     * gives FILE.
     */
    static WebFileChooser.FileChooserMode modeOf(FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams.getAcceptTypes();
        String type = types == null || types.length == 0 || types[0] == null ? "" : types[0];
        if (fileChooserParams.isCaptureEnabled()) {
            if (type.startsWith("video/")) {
                return WebFileChooser.FileChooserMode.CAPTURE_VIDEO;
            }
            if (type.startsWith("audio/")) {
                return WebFileChooser.FileChooserMode.CAPTURE_AUDIO;
            }
            return WebFileChooser.FileChooserMode.CAPTURE_IMAGE;
        }
        return type.startsWith("image/") ? WebFileChooser.FileChooserMode.PICTURE : WebFileChooser.FileChooserMode.FILE;
    }

    /**
     * Walks the ContextWrapper chain to the first Activity. It returns null if that Activity is
     * not a FragmentActivity, or if the chain ends first, as it does for an application context.
     */
    static FragmentActivity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context instanceof FragmentActivity ? (FragmentActivity) context : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

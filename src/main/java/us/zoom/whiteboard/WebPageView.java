/*
 * Declares the page host a web view reports to. The host creates its view, receives a safe web
 * view to insert, and is told about page start, progress, finish and render-process loss. The
 * progress-bar, error-page and edge-to-edge hooks default to doing nothing or returning null.
 */
package us.zoom.whiteboard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;

public interface WebPageView {

    default View getEdgeToEdgeWrapperView() {
        return null;
    }

    default void hideErrorPage() {
    }

    default void hideProgressBar() {
    }

    void insertWebViewLayout(ZmSafeWebView zmSafeWebView);

    View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    void onPageFinished(WebView webView, String str);

    void onPageStart(WebView webView, String str, Bitmap bitmap);

    void onProgressChanged(WebView webView, int i);

    boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail);

    /**
     * The default ignores both the parameters and the runnable.
     */
    default void showErrorPage(ZmHybridProtos.ShowErrorPageParam showErrorPageParam, Runnable runnable) {
    }

    default void showProgressBar() {
    }

    void dismiss();
}

/*
 * Lets an implementer decide, for each URL a WebView is about to load, whether to override that
 * load.
 */
package us.zoom.whiteboard;

import android.webkit.WebView;

public interface UrlInterceptor {
    boolean shouldOverrideUrlLoading2(WebView view, String url);
}

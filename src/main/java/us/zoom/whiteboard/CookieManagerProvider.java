/*
 * Supplies an Android WebView CookieManager to whoever asks for it.
 */
package us.zoom.whiteboard;

import android.webkit.CookieManager;

public interface CookieManagerProvider {
    CookieManager getCookieManager();
}

/*
 * Turns off file access, file-URL access and JavaScript on the given WebSettings, then returns the
 * same object so calls can be chained.
 */
package us.zoom.whiteboard;

import android.webkit.WebSettings;

@Deprecated
public final class WebSettingsSecurity {

    public static WebSettings lockDown(WebSettings webSettings) {
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(false);
        return webSettings;
    }
}

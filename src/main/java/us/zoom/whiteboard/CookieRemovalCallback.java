/*
 * Receives the result of removeAllCookies, logs whether removal succeeded, and calls onShow on the
 * listener that clearAllCookies hid beforehand. Holding the helper's lock keeps onShow from
 * running at the same time as its synchronized cookie methods.
 */
package us.zoom.whiteboard;

import android.webkit.ValueCallback;

import us.zoom.video_sdk.Logger2;

public final class CookieRemovalCallback implements ValueCallback<Boolean> {
    public final CookieHelper cookieStore;
    public final ShowHideListener callback;

    public CookieRemovalCallback(CookieHelper cookieHelper, ShowHideListener showHideListener) {
        this.cookieStore = cookieHelper;
        this.callback = showHideListener;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean bool) {
        Logger2.logMessage("ZmCookieManagerCompat", "removeAllCookies ==> value:" + bool);
        CookieHelper helper = this.cookieStore;
        ShowHideListener listener = this.callback;
        synchronized (helper) {
            if (listener != null) {
                listener.onShow();
            }
        }
    }
}

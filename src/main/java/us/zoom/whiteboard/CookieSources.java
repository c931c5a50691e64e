package us.zoom.whiteboard;

import android.webkit.CookieManager;

/**
 * The shared default CookieManager, for WebViews without multi-profile support.
 */
public final class CookieSources implements CookieManagerProvider {
    public static final class SingletonHolder {
        public static final CookieSources INSTANCE = new CookieSources();
    }

    @Override
    public CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }
}

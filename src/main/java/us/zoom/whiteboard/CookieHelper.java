/*
 * Sets, expires and clears WebView cookies for one named profile. It uses a per-profile cookie
 * manager when the WebView supports multiple profiles and the shared one otherwise. Deleting works
 * by rewriting a cookie with a zero Max-Age and an Expires attribute in the past, built through
 * UrlParamsBuilder, and then flushing to storage. The setter and both delete methods are
 * synchronized on the helper. The remove-all path calls the profile's listener onHide before
 * clearing and onShow from the completion callback, both under that same lock.
 */
package us.zoom.whiteboard;

import android.webkit.CookieManager;

import androidx.webkit.ProfileStore;
import androidx.webkit.WebViewFeature;

import java.util.HashMap;

import us.zoom.video_sdk.ErrorReporter;
import us.zoom.video_sdk.StringUtil;

public final class CookieHelper {
    /**
     * Profile name passed to the profile store on every lookup and also used as the key into
     * callbacks.
     */
    public String profileName = "Default";
    /**
     * Listeners keyed by profile name; clearAllCookies takes the current profile's entry out
     * before notifying it.
     */
    public final HashMap callbacks;

    /**
     * Holder class, so the shared instance is created only when INSTANCE is first read.
     */
    public static final class SingletonHolder {
        public static final CookieHelper INSTANCE = new CookieHelper();
    }

    public CookieHelper() {
        this.callbacks = new HashMap();
    }

    /**
     * Any exception or Error from the feature check counts as no profile support. A failure while
     * creating the profile also falls back to the default source from CookieSources. Nothing is
     * cached, so every call repeats the lookup.
     */
    public static CookieManager getCookieManager2(String profile) {
        boolean isProfileSupport = false;
        try {
            isProfileSupport = WebViewFeature.isFeatureSupported("MULTI_PROFILE");
        } catch (Exception | Error e) {
            // treated as unsupported
        }
        CookieManagerProvider provider = null;
        if (isProfileSupport) {
            try {
                provider = new CookieManagerProvider2(ProfileStore.getInstance().getOrCreateProfile(profile));
            } catch (Exception e) {
                // falls back to the default cookie manager below
            }
        }
        return (provider == null ? CookieSources.SingletonHolder.INSTANCE : provider).getCookieManager();
    }

    /**
     * Expires only the first cookie whose name matches, adding Path and Domain when given so the
     * rewrite targets the same cookie. If no entry matches, nothing is written or flushed.
     */
    public final synchronized void deleteCookie(String url, String name, String domain, String path) {
        CookieManager cookieManager = getCookieManager2(this.profileName);
        String cookie = cookieManager == null ? null : cookieManager.getCookie(url);
        if (!StringUtil.isEmptyOrNull(cookie)) {
            for (String entry : cookie.split(";")) {
                // Entries after the first begin with a space, so the name part is trimmed before
                // comparing. Example: "a=1; b=2" splits into "a=1" and " b=2", and " b" trims to
                // "b" and matches name "b"; the untrimmed entry is what goes to the builder.
                if (StringUtil.isSameString(entry.split("=")[0].trim(), name)) {
                    UrlParamsBuilder urlParamsBuilder = new UrlParamsBuilder(entry);
                    if (!StringUtil.isEmptyOrNull(path)) {
                        urlParamsBuilder.token = ";Path=" + path;
                    }
                    if (!StringUtil.isEmptyOrNull(domain)) {
                        urlParamsBuilder.channel = ";Domain=" + domain;
                    }
                    urlParamsBuilder.locale = ";Max-Age=0";
                    urlParamsBuilder.version = ";Expires=Thu, 01 Jan 1970 00:00:10 GMT";
                    String build = urlParamsBuilder.build();
                    // The manager is looked up again for the write; if that lookup returns null,
                    // setCookie is skipped but the flush still runs.
                    CookieManager writeManager = getCookieManager2(this.profileName);
                    if (writeManager != null) {
                        writeManager.setAcceptCookie(true);
                        writeManager.setCookie(url, build);
                    }
                    flushCookies();
                    return;
                }
            }
        }
    }

    /**
     * The method is not synchronized as a whole; only the onHide call holds the lock.
     * removeAllCookies completes asynchronously, and CookieRemovalCallback later calls onShow on
     * the same listener, or on nothing if none was registered.
     */
    public final void clearAllCookies() {
        CookieManager cookieManager = getCookieManager2(this.profileName);
        if (cookieManager != null) {
            ShowHideListener showHideListener = (ShowHideListener) this.callbacks.remove(this.profileName);
            synchronized (this) {
                if (showHideListener != null) {
                    showHideListener.onHide();
                }
            }
            cookieManager.removeAllCookies(new CookieRemovalCallback(this, showHideListener));
        }
    }

    /**
     * Expires every cookie visible for the url regardless of name, without Path or Domain
     * attributes, and flushes once after the loop rather than once per entry.
     */
    public final synchronized void deleteCookies(String url) {
        CookieManager cookieManager = getCookieManager2(this.profileName);
        String cookie = cookieManager == null ? null : cookieManager.getCookie(url);
        if (!StringUtil.isEmptyOrNull(cookie)) {
            for (String entry : cookie.split(";")) {
                UrlParamsBuilder urlParamsBuilder = new UrlParamsBuilder(entry);
                urlParamsBuilder.locale = ";Max-Age=0";
                urlParamsBuilder.version = ";Expires=Thu, 01 Jan 1970 00:00:10 GMT";
                String build = urlParamsBuilder.build();
                CookieManager writeManager = getCookieManager2(this.profileName);
                if (writeManager != null) {
                    writeManager.setAcceptCookie(true);
                    writeManager.setCookie(url, build);
                }
            }
            flushCookies();
        }
    }

    /**
     * Persists pending cookie changes; an exception from flush is reported rather than rethrown,
     * so callers carry on.
     */
    public final void flushCookies() {
        CookieManager cookieManager = getCookieManager2(this.profileName);
        if (cookieManager != null) {
            try {
                cookieManager.flush();
            } catch (Exception e) {
                ErrorReporter.reportException(e);
            }
        }
    }

    /**
     * Builds the cookie from name and value plus optional Path, Domain, HttpOnly and
     * SameSite=Strict parts. It then turns on cookie acceptance, writes the cookie and flushes
     * immediately.
     */
    public final synchronized void setCookie(String url, String name, String value, String domain, String path, boolean httpOnly, boolean sameSiteStrict) {
        UrlParamsBuilder urlParamsBuilder = new UrlParamsBuilder(name, value);
        if (!StringUtil.isEmptyOrNull(path)) {
            urlParamsBuilder.token = ";Path=" + path;
        }
        if (!StringUtil.isEmptyOrNull(domain)) {
            urlParamsBuilder.channel = ";Domain=" + domain;
        }
        if (httpOnly) {
            urlParamsBuilder.platform = ";HttpOnly";
        }
        if (sameSiteStrict) {
            urlParamsBuilder.region = ";SameSite=Strict";
        }
        String build = urlParamsBuilder.build();
        CookieManager cookieManager = getCookieManager2(this.profileName);
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, build);
        }
        flushCookies();
    }
}

/*
 * Returns the cookie manager of a WebKit profile, or null when no profile was given or when the
 * profile call throws any exception.
 */
package us.zoom.whiteboard;

import android.webkit.CookieManager;

import androidx.webkit.Profile;

public final class CookieManagerProvider2 implements CookieManagerProvider {

    public final Profile profile;

    public CookieManagerProvider2(Profile profile) {
        this.profile = profile;
    }

    @Override
    public CookieManager getCookieManager() {
        try {
            return profile != null ? profile.getCookieManager() : null;
        } catch (Exception e) {
            return null;
        }
    }

}

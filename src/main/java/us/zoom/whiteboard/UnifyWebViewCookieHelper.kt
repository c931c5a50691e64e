/*
 * Adds, replaces and expires WebView cookies through the platform CookieManager: each change is
 * written with setCookie and then flushed. Expiry works by rewriting a cookie with Max-Age 0 and
 * an Expires date in the past. If CookieManager.getInstance throws, the manager is treated as null
 * and that step does nothing. Flush failures go to ErrorReporter and are not rethrown, and
 * arguments are logged only when DebugFlags.isDebug is set.
 */
package us.zoom.whiteboard

import android.webkit.CookieManager
import us.zoom.video_sdk.DebugFlags
import us.zoom.video_sdk.ErrorReporter
import us.zoom.video_sdk.Logger2

object UnifyWebViewCookieHelper {

    fun clearAllCookies(url: String) {
        if (DebugFlags.isDebug) {
            Logger2.info("UnifyWebViewCookieHelper", "clearAllCookies, url=$url")
        }

        val cookieManager: CookieManager? = try {
            CookieManager.getInstance()
        } catch (e: Exception) {
            null
        }

        // getCookie returns the pairs for url joined by semicolons, as in "a=1; sid=x". Every
        // piece after the first therefore keeps a leading space when it reaches parseCookie.
        val oldCookies = cookieManager?.getCookie(url) ?: ""
        if (oldCookies.isNotEmpty()) {
            val cookies = oldCookies.split(";")
            cookies.forEach {
                val cookie = mutableListOf<Pair<String, String>>()
                cookie.add(parseCookie(it))
                // Unlike deleteCookie, no Path or Domain pair is added to these expiry headers.
                cookie.add(Pair("Max-Age", "0"))
                cookie.add(Pair("Expires", "Thu, 01 Jan 1970 00:00:10 GMT"))
                val cookieStr = buildCookieHeader(cookie)
                val tempCookieManager: CookieManager? = try {
                    CookieManager.getInstance()
                } catch (e: Exception) {
                    null
                }
                // The expirations are flushed once after the loop.
                tempCookieManager?.setAcceptCookie(true)
                tempCookieManager?.setCookie(url, cookieStr)
            }
            try {
                cookieManager?.flush()
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

    fun deleteCookie(url: String, name: String, domain: String, path: String) {
        if (DebugFlags.isDebug) {
            Logger2.info(
                "UnifyWebViewCookieHelper",
                "delete Cookie, name=$name, domain=$domain, path=$path, url=$url"
            )
        }

        val cookieManager: CookieManager? = try {
            CookieManager.getInstance()
        } catch (e: Exception) {
            null
        }

        val oldCookies = cookieManager?.getCookie(url) ?: ""
        if (oldCookies.isNotEmpty()) {
            val cookies = oldCookies.split(";")
            // The name is trimmed before comparison, so the leading space left by the split does
            // not block a match. Only the first cookie with that name is expired, and if none
            // matches the method returns without writing or flushing.
            val oldCookieStr = cookies.firstOrNull { it.substringBefore("=").trim() == name }
                ?: return

            val cookie = mutableListOf<Pair<String, String>>()
            cookie.add(parseCookie(oldCookieStr))
            cookie.add(Pair("Path", path))
            cookie.add(Pair("Domain", domain))
            cookie.add(Pair("Max-Age", "0"))
            cookie.add(Pair("Expires", "Thu, 01 Jan 1970 00:00:10 GMT"))
            val cookieStr = buildCookieHeader(cookie)

            val tempCookieManager: CookieManager? = try {
                CookieManager.getInstance()
            } catch (e: Exception) {
                null
            }
            tempCookieManager?.setAcceptCookie(true)
            tempCookieManager?.setCookie(url, cookieStr)
            // Flushing uses a fresh getInstance call. If that call throws, the expiry has been
            // written but is not flushed.
            try {
                CookieManager.getInstance()
            } catch (e: Exception) {
                null
            }?.let {
                try {
                    it.flush()
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }
        }
    }

    fun addOrUpdateCookie(url: String, name: String, value: String, domain: String, path: String, httpOnly: Boolean, isSameSiteStrict: Boolean) {
        if (DebugFlags.isDebug) {
            Logger2.info(
                "UnifyWebViewCookieHelper",
                "addOrUpdateCookie, name=$name, value=***, domain=$domain, path=$path, httpOnly=$httpOnly " +
                        "strict=$isSameSiteStrict, url=$url"
            )
        }

        val cookie = mutableListOf<Pair<String, String>>()
        // The value is kept out of the debug log above. HttpOnly is added as a pair with an empty
        // value, and SameSite only when strict is requested.
        cookie.add(Pair(name, value))
        cookie.add(Pair("Path", path))
        cookie.add(Pair("Domain", domain))
        if (httpOnly) {
            cookie.add(Pair("HttpOnly", ""))
        }
        if (isSameSiteStrict) {
            cookie.add(Pair("SameSite", "Strict"))
        }
        val cookieStr = buildCookieHeader(cookie)

        val cookieManager: CookieManager? = try {
            CookieManager.getInstance()
        } catch (e: Exception) {
            null
        }
        // No expiry attributes are added, so this write replaces any cookie with the same name,
        // domain and path.
        cookieManager?.setAcceptCookie(true)
        cookieManager?.setCookie(url, cookieStr)
        try {
            CookieManager.getInstance()
        } catch (e: Exception) {
            null
        }?.let {
            try {
                it.flush()
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

}

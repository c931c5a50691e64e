/*
 * Splits a single name=value cookie string into a pair, and joins such pairs back into one header
 * value separated by semicolons, writing a pair with an empty value as the bare name.
 */
package us.zoom.whiteboard

import us.zoom.video_sdk.Logger2

/**
 * Splits at the first equals sign only, so "a=b=c" gives ("a", "b=c"); with no equals sign the
 * whole string becomes the name and the value is empty.
 */
fun parseCookie(cookie: String): Pair<String, String> {
    val nameValueSeparatorPosition = cookie.indexOf("=")
    if (nameValueSeparatorPosition == -1) {
        Logger2.error("UnifyWebViewCookieUtil", "stringToCookiePair, cookie format error!!")
        return Pair(cookie, "")
    }
    val keyPart = cookie.substring(0, nameValueSeparatorPosition)
    val valuePart = cookie.substring(nameValueSeparatorPosition + 1, cookie.length)
    return Pair(keyPart, valuePart)
}

/**
 * For [("a","1"), ("b","")] this yields "a=1; b", and an empty list yields an empty string.
 */
fun buildCookieHeader(cookies: List<Pair<String, String>>): String {
    return buildString {
        for ((index, pair) in cookies.withIndex()) {
            if (index != 0) {
                append("; ")
            }

            if (pair.second.isEmpty()) {
                append(pair.first)
            } else {
                append("${pair.first}=${pair.second}")
            }
        }
    }
}

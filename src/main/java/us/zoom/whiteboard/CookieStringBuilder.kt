package us.zoom.whiteboard

/**
 * A Set-Cookie string: name=value followed by the attributes that are set (each given with its
 * leading ";").
 */
class CookieStringBuilder(private val name: String?, private val value: String?) {
    var path = ""
    var domain = ""
    var httpOnly = ""
    var sameSite = ""

    fun build(): String = "$name=${value ?: ""}$path$domain$httpOnly$sameSite"
}

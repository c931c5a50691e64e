package us.zoom.whiteboard

import android.net.Uri
import us.zoom.video_sdk.Logger2

/**
 * Decides whether the web view may navigate to a URL, based on the allowed domains.
 */
class UnifyWebViewNavigateCheckUseCase(
    controller: UnifyWebViewController
) : OnDoneListener {

    var domainConfig: WebResourceAllowDomains = WebResourceAllowDomains.EMPTY
    private val domainCheckDisabled: Boolean = false

    init {
        if (domainCheckDisabled) {
            Logger2.info(
                "UnifyWebViewNavigateCheckUseCase",
                "UnifyWebViewNavigateCheckUseCase init isDomainCheckDisabled=$domainCheckDisabled"
            )
        }
    }

    override fun onDone() {}

    fun shouldAllowNavigation(url: Uri): Boolean {
        if (domainCheckDisabled) return true

        val regConf = domainConfig
        // An allow list containing "*", or an empty deny list, lets every URL through.
        if ((if (regConf.isAllowDomains) regConf.domains.contains("*") else regConf.domains.isEmpty())) return true

        // host drops any port and user info, so "host:8080" is compared against a rule written as
        // "host".
        val host = url.normalizeScheme().host ?: ""
        val matchedAny = regConf.domains.any { rule ->
            when {
                // "*.example.com" matches example.com itself and any subdomain, ignoring case.
                rule.startsWith("*.") -> {
                    val base = rule.substring(2)
                    host.equals(base, ignoreCase = true) || host.endsWith(".$base", ignoreCase = true)
                }
                else -> rule.equals(host, ignoreCase = true)
            }
        }

        // An allow list passes on a match, and a deny list passes when nothing matches.
        return if (regConf.isAllowDomains) matchedAny else !matchedAny
    }
}

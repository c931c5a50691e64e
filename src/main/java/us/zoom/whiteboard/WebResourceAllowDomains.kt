/*
 * Pairs a domain list with a flag; EMPTY, a static field for Java, has no domains and the flag
 * off.
 */
package us.zoom.whiteboard

data class WebResourceAllowDomains(
    val domains: List<String>,
    val isAllowDomains: Boolean
) {
    companion object {
        @JvmField
        val EMPTY = WebResourceAllowDomains(emptyList(), false)
    }
}

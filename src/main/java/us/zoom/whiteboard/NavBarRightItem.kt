/*
 * Holds one right-side navigation bar action, with an optional title and light and dark icon data.
 */
package us.zoom.whiteboard

internal data class NavBarRightItem(
    val actionId: String,
    val axLabel: String,
    val title: String?,
    val iconBase64: String?,
    val darkIconBase64: String?,
    val useIconAsTemplate: Boolean,
) {
    /**
     * Prints only the icon lengths, not the encoded icon text, so log lines stay short.
     */
    override fun toString(): String {
        return "NavBarRightItem(actionId='$actionId', axLabel='$axLabel', title=$title, iconBase64.length=${iconBase64?.length}, darkIconBase64.length=${darkIconBase64?.length}, useIconAsTemplate=$useIconAsTemplate)"
    }
}

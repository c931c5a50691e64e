/*
 * Holds a navigation item's accessibility label and base64 icon. Equality and hashing use both
 * fields together.
 */
package us.zoom.whiteboard

class PrimaryNavigationItem(val axLabel: String, val iconBase64: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrimaryNavigationItem) return false
        if (axLabel != other.axLabel) return false
        if (iconBase64 != other.iconBase64) return false

        return true
    }

    override fun hashCode(): Int {
        var result = axLabel.hashCode()
        result = 31 * result + iconBase64.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints only the icon's length, which keeps the log output short.
        return "PrimaryNavigationItem(axLabel=$axLabel, iconBase64.length=${iconBase64.length})"
    }
}

/*
 * Value holder keyed by a string with top and bottom auto-fit flags, compared and hashed by all
 * three fields.
 */
package us.zoom.whiteboard

class EdgeToEdgeConfig(val configKey: String) {

    /**
     * Both flags are fixed at true rather than taken as constructor parameters, so two configs are
     * equal exactly when their configKey strings are equal.
     */
    val autoFitsTop: Boolean = true
    val autoFitsBottom: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdgeToEdgeConfig) return false
        if (configKey != other.configKey) return false
        if (autoFitsTop != other.autoFitsTop) return false
        if (autoFitsBottom != other.autoFitsBottom) return false
        return true
    }

    override fun hashCode(): Int {
        var result: Int = configKey.hashCode()
        result = 31 * result + autoFitsTop.hashCode()
        result = 31 * result + autoFitsBottom.hashCode()
        return result
    }

    override fun toString(): String {
        return "ZMPrismEdgeToEdgeConfig(configKey=$configKey, autoFitsTop=$autoFitsTop, autoFitsBottom=$autoFitsBottom)"
    }
}

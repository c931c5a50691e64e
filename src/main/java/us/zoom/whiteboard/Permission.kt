package us.zoom.whiteboard

/**
 * The permission context that hybrid pages' file choosers run in.
 */
class Permission private constructor() : WbHostContext {
    object Holder {
        @JvmField
        val INSTANCE = Permission()
    }
}

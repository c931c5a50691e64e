package us.zoom.whiteboard

/**
 * Whether any native hybrid service is registered in UniteRegistry.
 */
object UniteServiceState {
    @JvmField
    var hasRegisteredService = false
}

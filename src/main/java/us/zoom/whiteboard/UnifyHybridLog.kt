package us.zoom.whiteboard

import us.zoom.video_sdk.Logger2

/**
 * The log of the hybrid WebView stacks: every line is tagged with the hybrid module.
 */
object UnifyHybridLog {
    private const val MODULE = "UnifyHybrid"

    @JvmStatic
    fun d(tag: String, msg: String) = Logger2.debug(MODULE, "$tag: %s", msg)

    @JvmStatic
    fun i(tag: String, msg: String) = Logger2.info(MODULE, "$tag: %s", msg)

    @JvmStatic
    fun w(tag: String, msg: String) = Logger2.warn(MODULE, "$tag: %s", msg)

    @JvmStatic
    fun e(tag: String, msg: String) = Logger2.error(MODULE, "$tag: %s", msg)
}

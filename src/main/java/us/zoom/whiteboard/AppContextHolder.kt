package us.zoom.whiteboard

import android.content.Context
import us.zoom.internal.SDKApplication
import us.zoom.video_sdk.AppContextHolder2

/**
 * The whiteboard's context slot: the SDK puts its application wrapper here when it is initialized
 * (and again when the whiteboard starts). Without it, applicationContext falls back to
 * AppContextHolder2's app context.
 */
object AppContextHolder {
    @JvmField
    var context: Context? = null

    /** The SDK's application wrapper, when that is what the context slot holds. */
    val app: SDKApplication?
        get() = context as? SDKApplication

    val applicationContext: Context?
        get() = context?.applicationContext ?: AppContextHolder2.getContext()
}

/*
 * Creates a fresh ZoomWebView from the given context on every call.
 */
package us.zoom.whiteboard

import android.content.MutableContextWrapper

internal class PrismViewFactory : ViewFactory {

    override fun createView(context: MutableContextWrapper): ZoomWebView? {
        return ZoomWebView(context)
    }
}

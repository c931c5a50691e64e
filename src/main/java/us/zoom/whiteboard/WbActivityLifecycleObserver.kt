package us.zoom.whiteboard

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Ties the whiteboard's web views to the activity that shows the canvas: while it lives, the web
 * view memory manager hears the application's memory trims.
 */
class WbActivityLifecycleObserver : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        (owner as? Activity)?.application?.registerComponentCallbacks(WebViewMemoryManager.Singleton.INSTANCE)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        (owner as? Activity)?.application?.unregisterComponentCallbacks(WebViewMemoryManager.Singleton.INSTANCE)
        owner.lifecycle.removeObserver(this)
    }
}

/*
 * Keeps a per-id pool of cached view records tagged with the activity class they belong to,
 * reached through one lazily created shared instance. removeViews drops the records tagged with a
 * host's class. attachMainActivity retags the records whose ids are listed for DismissableHost and
 * walks views to point their context at the given activity. The context swap uses reflection on
 * View's private mContext field; if that lookup fails, the field is null and the walk only counts
 * views.
 */
package us.zoom.whiteboard

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.LazyThreadSafetyMode
import kotlin.collections.ArrayDeque

import us.zoom.video_sdk.Logger2

internal class ViewCacheManager {

    internal companion object {
        /**
         * LazyThreadSafetyMode.NONE adds no locking, so the first access must happen from a single
         * thread.
         */
        val instance by lazy(LazyThreadSafetyMode.NONE) { create() }

        private fun create(): ViewCacheManager {
            return ViewCacheManager()
        }
    }

    class CachedView {
        var contextClass: Class<*>? = null
    }

    /**
     * Maps a view id to its queue of cached records; it is a plain HashMap, so access must stay on
     * one thread.
     */
    private val viewPool = HashMap<Int, ArrayDeque<CachedView>>()

    // View ids cached for each context class
    private val contextViewIds = HashMap<Class<*>, Set<Int>>()

    /**
     * Counts every view visited by replaceContext, children included, and is used only in the log
     * line.
     */
    private var viewCount = 0

    private val pendingViews = ConcurrentHashMap<Int, Any>()

    private val isPreloading = AtomicBoolean(false)

    /**
     * Resolved once per manager; it is null when the field cannot be found or made accessible, and
     * then the context swap is skipped.
     */
    private val viewContextField = runCatching {
        View::class.java.getDeclaredField("mContext").apply { isAccessible = true }
    }.onFailure {
        Logger2.error("ViewCacheManager", "reflection fail : %s", it.stackTrace)
    }.getOrNull()

    /**
     * Matches by exact class, so records tagged with a subclass of the host's class are kept, and
     * emptied queues stay in the pool.
     */
    fun removeViews(context: DismissableHost) {
        viewPool.values.forEach {
            it.removeAll { cachedView -> cachedView.contextClass == context.javaClass }
        }
    }

    fun attachMainActivity(host: DismissableHost) {
        val time = System.currentTimeMillis()
        // Null when no ids were recorded for DismissableHost, and then no record is touched.
        val dismissible = contextViewIds[DismissableHost::class.java]

        viewPool.forEach { (id, views) ->
            views.forEach { cachedView ->
                if (dismissible?.contains(id) == true) {
                    cachedView.contextClass = DismissableHost::class.java
                    replaceContext(null, host as Activity)
                }
            }
        }

        Logger2.debug(
            "ViewCacheManager",
            "attachMainActivity view count: $viewCount, replaceContext: " + false,
        )
        Logger2.debug("ViewCacheManager", "attachMainActivity time: %d", System.currentTimeMillis() - time)
    }

    /**
     * Walks the view tree depth first, visiting each view before its children, and counts every
     * visit.
     */
    private fun replaceContext(view: View?, activity: Activity) {
        viewCount++

        viewContextField?.set(view, activity)
        // With its inflater cleared, a ViewStub creates one from its own context when it is
        // inflated.
        if (view is ViewStub) {
            view.setLayoutInflater(null)
        }

        if (view is ViewGroup) {
            // The range 0..childCount - 1 is empty when the group has no children.
            for (i in 0..view.childCount - 1) {
                replaceContext(view.getChildAt(i), activity)
            }
        }
    }


}

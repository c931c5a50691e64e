package us.zoom.whiteboard

import androidx.fragment.app.Fragment
import us.zoom.video_sdk.Logger2

/**
 * Runs a piece of UI work for a fragment only while it is added to an activity. A failure of the
 * work is logged under its name and goes no further.
 */
object AtomicWorkFlow {
    @JvmStatic
    fun withFragmentContext(fragment: Fragment, name: String, work: (FragmentContext) -> Unit) {
        val activity = fragment.activity
        if (!fragment.isAdded || activity == null) {
            Logger2.warn("AtomicWorkFlow", "$name: fragment is not added, skip")
            return
        }
        try {
            work(FragmentContext(fragment, activity))
        } catch (e: Exception) {
            Logger2.error("AtomicWorkFlow", e, "$name failed")
        }
    }
}

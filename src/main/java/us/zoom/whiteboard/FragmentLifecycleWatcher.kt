/*
 * A one-shot observer that must be added to the same lifecycle it is given, because it unregisters
 * itself from that lifecycle; every event other than ON_DESTROY is ignored.
 */
package us.zoom.whiteboard

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Forgets a fragment's document launcher and writer once the fragment is destroyed. */
class FragmentLifecycleWatcher(private val fragment: Fragment, private val lifecycle: Lifecycle) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            FragmentRegistry.fragmentHolders.remove(fragment)
            FragmentRegistry.fragmentCallbacks.remove(fragment)
            // Removing itself last means the cleanup runs once and the lifecycle stops holding
            // this observer.
            lifecycle.removeObserver(this)
        }
    }
}

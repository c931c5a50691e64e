/*
 * Ties a holder's document launchers to a lifecycle. Launchers are registered when the owner is
 * created. On destroy, each launcher in the holder's documents map is unregistered and the
 * observer detaches itself. Every other lifecycle event is ignored.
 */
package us.zoom.whiteboard

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import us.zoom.video_sdk.Logger2

class ActivityResultObserver(
    val launcherHolder: DocumentLauncher,
    val lifecycle: Lifecycle
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                launcherHolder.registerDocumentLaunchers()
                launcherHolder.config
            }
            Lifecycle.Event.ON_DESTROY -> {
                Logger2.info("ActivityResultLauncher", "unregister")
                // Every value in documents must be an ActivityResultLauncher, or the cast throws
                // ClassCastException.
                for (entry in launcherHolder.documents.entries) {
                    (entry.value as ActivityResultLauncher<*>).unregister()
                }
                // Removing itself stops further callbacks; this only works if lifecycle is the one
                // this observer was added to.
                lifecycle.removeObserver(this)
            }
            else -> return
        }
    }
}

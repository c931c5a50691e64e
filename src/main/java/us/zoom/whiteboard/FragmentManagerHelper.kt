/*
 * Reports whether a FragmentManager is in the middle of running its pending actions by reading a
 * private field reflectively. Any failure is logged and counts as not executing.
 */
package us.zoom.whiteboard

import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import us.zoom.video_sdk.Logger

object FragmentManagerHelper {
    // Reads FragmentManager's private "mExecutingActions" flag via reflection
    @JvmStatic
    fun isExecutingActions(fragmentManager: FragmentManager): Boolean {
        var declaredField: Field? = null
        return try {
            declaredField =
                FragmentManager::class.java.getDeclaredField("mExecutingActions")
            declaredField.setAccessible(true)
            val value = declaredField[fragmentManager]
            // A null or non-Boolean value reads as false.
            val executing = (value as? Boolean ?: false)
            executing
        } catch (e: Exception) {
            Logger.w("FragmentManagerHelper", "[isExecutingActions] exception:$e")
            false
        } finally {
            // Runs even when the lookup or read threw. declaredField stays null if
            // getDeclaredField failed.
            declaredField?.setAccessible(false)
        }
    }
}

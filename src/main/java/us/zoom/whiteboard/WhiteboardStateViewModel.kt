package us.zoom.whiteboard

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class WhiteboardStateViewModel(stateHandle: SavedStateHandle): ViewModel() {

    /** The activity's navigation items, by unique id (NavigationItemHelper runs work on them). */
    val items: MutableMap<String, NavigationItemDelegate> = HashMap()

    fun setUniqueId(uniqueId: String) {
        // withState never runs its action, so no state is looked up or stored here.
        withState { getStateFor(uniqueId) }
    }

    // The action is accepted but never run.
    private fun withState(action: () -> WhiteboardState?) {
    }

    private fun getStateFor(uniqueId: String): WhiteboardState? {
        return null
    }

    companion object {
        private val EMPTY_STATE = Bundle()
    }
}

package us.zoom.whiteboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether the page of a fragment has to be brought up to date (set when the locale changes).
 */
class PendingUpdateViewModel : ViewModel() {
    val intPendingUpdate = MutableLiveData(false)
}

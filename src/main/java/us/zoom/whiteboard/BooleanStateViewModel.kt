/*
 * Holds one observable boolean flag that survives the owner's configuration changes.
 */
package us.zoom.whiteboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

internal class BooleanStateViewModel: ViewModel() {

    @JvmField
    val flag = MutableLiveData<Boolean>()
}

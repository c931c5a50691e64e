/*
 * ViewModel exposing PipAwareMutableLiveData streams for whiteboard web events, messages, keyboard
 * rects, binary data and boolean UI, loading and enabled flags.
 */
package us.zoom.whiteboard

import android.util.Pair
import us.zoom.libtools.lifecycle.viewmodel.ZmBaseViewModel
import us.zoom.video_sdk.PipAwareMutableLiveData

/**
 * ViewModel holding the LiveData of the web whiteboard.
 */
class WebWbViewModel : ZmBaseViewModel() {

    override fun getTag(): String = "WebWbViewModel"

    val webEvent = PipAwareMutableLiveData<Pair<Int, String>>()

    @JvmField
    val messages = PipAwareMutableLiveData<Pair<Int, WebWbMessage>>()

    val sourceInfo = PipAwareMutableLiveData<TimedKeyboardRect>()

    val dataMessages = PipAwareMutableLiveData<Pair<String?, ByteArray?>>()

    val uiEvent = PipAwareMutableLiveData<Boolean>()

    val loadingFlags = PipAwareMutableLiveData<Boolean>()

    val enabledFlags = PipAwareMutableLiveData<Boolean>()

    /**
     * postStatus and postMessage assign value directly instead of posting, and always pair the
     * payload with the constant 2 as the first element.
     */
    fun postStatus(status: String) {
        webEvent.value = Pair(2, status)
    }

    fun postMessage(message: WebWbMessage) {
        messages.value = Pair(2, message)
    }
}

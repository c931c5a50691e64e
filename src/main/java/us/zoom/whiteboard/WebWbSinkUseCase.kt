/*
 * Forwards whiteboard state events and a UI flag to a native API that is looked up on every call.
 * When the lookup yields null, an error is logged and the call is dropped.
 */
package us.zoom.whiteboard

import android.content.Context
import us.zoom.video_sdk.Logger2

class WebWbSinkUseCase(
    apiInvoke: () -> NativeApi?,
    sinkRegistry: WbSessionRegistry,
    appCtx: Context,
) : EventObserver {

    val apiHolder = NativeSinkUseCase(apiInvoke)
    val apiProvider = apiInvoke
    val sinkRegistry = sinkRegistry


    override fun dispatchEvent(
        eventType: Int,
        info: String?,
        userId: Long
    ) {
        // Looked up fresh each time, so an API that becomes available or goes away later is picked
        // up.
        val nativeApi = apiHolder.apiInvoke.invoke()
        if (nativeApi == null) {
            Logger2.error("WebWbNativeSinkUseCase", "api is null")
        }
        nativeApi?.notifyWebWBStateChanged(eventType, info, userId)
    }

    override fun dispatchFlag(param: Boolean) {
        val nativeApi = apiHolder.apiInvoke.invoke()
        if (nativeApi == null) {
            Logger2.error("WebWbNativeSinkUseCase", "api is null")
        }
        nativeApi?.showCloudWhiteboardUI(param)
    }

    /**
     * False when the API is null or not ready. Each read of api logs an error when it is null.
     */
    val isApiReady: Boolean get() = api?.isReady() == true
    val api: NativeApi? get() = apiProvider.invoke().also {
        if (it == null) Logger2.error("ZmWebWbPageController", "api is null")
    }
}

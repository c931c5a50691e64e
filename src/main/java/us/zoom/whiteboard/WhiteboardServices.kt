package us.zoom.whiteboard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Every field is created on first use. dataSource creates mainScope, and store and handler share
 * the same dataSource.
 */
class WhiteboardServices {
    private val mainScope: CoroutineScope by lazy {
        createMainScope()
    }

    val dataSource: WbSessionRegistry by lazy {
        createDataSource()
    }

    val store: ObserverDispatcher by lazy {
        createStore()
    }

    val handler: WebWbSinkUseCase by lazy {
        createHandler()
    }

    /** The session's sink use case, which is also the page controller that registers itself as a sink. */
    @JvmField
    val session: Lazy<WebWbSinkUseCase> = lazy { handler }

    val pageController: Lazy<WebWbSinkUseCase>
        get() = session

    /** Takes the core's whiteboard state from the SDK and dispatches it to the sinks. */
    val bridge: Lazy<WebWhiteboardBridge> = lazy { WebWhiteboardBridge(store) }

    val scope: Lazy<CoroutineScope> = lazy { mainScope }

    private fun createMainScope(): CoroutineScope {
        return MainScope()
    }

    private fun createDataSource(): WbSessionRegistry {
        return WbSessionRegistry(mainScope)
    }

    private fun createStore(): ObserverDispatcher {
        return ObserverDispatcher(dataSource)
    }

    private fun createHandler(): WebWbSinkUseCase {
        val appCtx = WhiteboardState.appCtx
        // Passed as a function reference, so the handler reads the registered API each time
        // it calls it instead of keeping one value.
        return WebWbSinkUseCase(::getSharedConfig, dataSource, appCtx)
    }

    fun getSharedConfig(): NativeApi? {
        return WebWhiteboardManager.api
    }


}

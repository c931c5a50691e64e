/*
 * Runs one initialize/release cycle. initialize creates a lifecycle scope on the main dispatcher
 * and stores the Readiness returned by the generator, and release undoes both. The isInitialized
 * flag makes a repeated initialize, or a release without one, log a warning and return with no
 * other effect. The DI container and the state object are built lazily with no synchronization,
 * and the container receives this manager as its host.
 */
package us.zoom.whiteboard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import us.zoom.uicommon.capture.preventer.base.ICapturePreventerHost
import us.zoom.uicommon.capture.preventer.base.ICapturePreventerMgr
import us.zoom.video_sdk.Logger2
import kotlin.LazyThreadSafetyMode

class CapturePreventerMgrImpl : ICapturePreventerMgr, ICapturePreventerHost {

    override var api: Readiness? = null
        private set

    private val diContainer: CapturePreventerContainer by lazy(LazyThreadSafetyMode.NONE) {
        createDiContainer()
    }

    override var lifecycleScope: ScopeCloseable? = null
        private set

    val stateClient = lazy(LazyThreadSafetyMode.NONE) {
        createState()
    }

    override val state: CapturePreventerStateImpl by stateClient

    override val di: Marker
        get() = diContainer

    override fun initialize(apiGenerator: () -> Readiness?) {
        if (isInitialized) {
            Logger2.warn("CapturePreventerMgrImpl","[initialize] already isInitialized")
            return
        }

        Logger2.info("CapturePreventerMgrImpl","[initialize]")

        isInitialized = true

        lifecycleScope = ScopeCloseable(SupervisorJob() + Dispatchers.Main.immediate)
        this.api = apiGenerator()
    }

    override fun release() {
        if (isInitialized.not()) {
            Logger2.warn("CapturePreventerMgrImpl","[release] not initialized")
            return
        }
        Logger2.info("CapturePreventerMgrImpl","[release]")

        isInitialized = false

        // Reading diContainer here creates it if nothing has touched it yet. The release job is
        // launched before this manager's own lifecycleScope is closed and cleared.
        diContainer.host.lifecycleScope?.launch {
            diContainer.releaseComponents()
        } ?: Logger2.warn("CapturePreventerDiContainerImpl","[release] lifecycleScope is null")

        lifecycleScope?.close()
        lifecycleScope = null

        this.api = null
    }

    private var isInitialized = false

    private fun createDiContainer() = CapturePreventerContainer(this)

    private fun createState() = CapturePreventerStateImpl()
}

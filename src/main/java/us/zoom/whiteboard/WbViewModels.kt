package us.zoom.whiteboard

import android.util.Pair

/**
 * The whiteboard's shared models: the current session's sink use case (its native API), the sink
 * that refreshes the shown whiteboard and the dashboard's event slot.
 */
object WbViewModels {
    @JvmField
    val instance: WbViewModels = this

    private object CurrentSinkUseCase : Lazy<WebWbSinkUseCase> {
        override val value: WebWbSinkUseCase
            get() = WhiteboardState.eventBus.session.value

        override fun isInitialized() = true
    }

    @JvmField
    val webWbSinkUseCase: Lazy<WebWbSinkUseCase> = CurrentSinkUseCase

    @JvmField
    val sinkUseCase: Lazy<WebWbSinkUseCase> = CurrentSinkUseCase

    val currentWbApiModel: WebWbSinkUseCase
        get() = CurrentSinkUseCase.value

    private val sink = lazy { Sink() }
    private val dashboard = lazy { Dashboard() }

    @JvmStatic
    fun getInstance(): WbViewModels = this

    fun getSink(): Lazy<Sink> = sink

    fun getDashboard(): Lazy<Dashboard> = dashboard

    /** Shows the whiteboard again, so the canvas loads its page anew. */
    class Sink {
        fun refresh() {
            WebWhiteboardManager.api?.showCloudWhiteboardUI(true)
        }
    }

    /** Asks the attached activity to open (type 1) or close (type 2) the dashboard. */
    class Dashboard {
        fun notifyEvent(open: Boolean) {
            val manager = WbManager.getInstance()
            val viewModel = if (manager.initialized) manager.viewModel else null
            viewModel?.webEvent?.value = Pair(if (open) 1 else 2, WebWhiteboardManager.api?.url)
        }
    }
}

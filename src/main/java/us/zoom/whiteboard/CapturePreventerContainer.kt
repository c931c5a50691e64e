package us.zoom.whiteboard

import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.uicommon.capture.preventer.base.ICapturePreventerHost
import us.zoom.uicommon.capture.preventer.state.ICapturePreventerStateHost
import us.zoom.uicommon.fragment.ZMBaseBottomSheetFragment
import us.zoom.uicommon.fragment.ZMDialogFragment
import us.zoom.uicommon.fragment.ZmBaseActionSheet
import us.zoom.video_sdk.Logger2

/**
 * Dependency-injection container for the capture preventer.
 *
 * Provides enrollment methods that observe shared-state changes and apply
 * `FLAG_SECURE` to the host activity or its dialogs/bottom sheets.
 *
 * @property host The parent capture-preventer manager that owns the screen-share state.
 */
class CapturePreventerContainer(val host: CapturePreventerMgrImpl) :
    CapturePreventerDiContainer, ICapturePreventerHost {

    companion object {
        /**
         * Applies or removes [WindowManager.LayoutParams.FLAG_SECURE]
         * on the dialog window of the given [fragment], only when the
         * host's api is present and ready.
         *
         * @param container The capture-preventer container.
         * @param fragment  The fragment whose dialog window is affected.
         * @param secure    `true` to prevent screenshots, `false` to allow them.
         */
        fun applySecureFlag(container: CapturePreventerContainer, fragment: DialogFragment, secure: Boolean) {
            // Does nothing if the fragment has no dialog or the dialog has no window yet.
            val window = fragment.dialog?.window ?: return
            // With an absent or unready api, the window keeps whatever FLAG_SECURE state it
            // already had.
            if (container.host.api?.isReady() != true) {
                return
            }

            if (secure) {
                // Passing FLAG_SECURE as both value and mask changes only that flag and leaves
                // other window flags alone.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    /** API handle of [host], may be absent. */
    override val api: Readiness?
        get() = host.api

    /** Delegates to [host]'s lifecycle scope for coroutine launches. */
    override val lifecycleScope: CoroutineScope?
        get() = host.lifecycleScope

    /** Returns the state holder from the host's state container. */
    override val state: ICapturePreventerStateHost
        get() = host.stateClient.value

    /**
     * Enrolls an [activity] so that capture prevention is applied/removed
     * dynamically as the shared-state mode changes.
     */
    fun enrollActivity(activity: ZMActivity) {
        Logger2.debug("CapturePreventerDiContainerImpl", "[enrollCapturePreventer] activity ($activity)")
        // repeatOnLifecycle cancels collection when the activity drops below STARTED and restarts
        // it on each start, so the current mode is re-applied after returning to the foreground.
        val minState = Lifecycle.State.STARTED
        activity.lifecycleScope.launch {
            activity.lifecycle.repeatOnLifecycle(minState) {
                // stateClient.value is read again each time the block restarts, and readiness is
                // checked again for every emitted mode.
                host.stateClient.value.state.collect { mode ->
                    if (host.api?.isReady() != true) return@collect
                    val window = activity.window
                    // Modes other than the three listed leave the window flag unchanged.
                    when (mode) {
                        ShareMode.SecureModeState.INSTANCE -> {
                            window.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                            )
                        }
                        ShareMode.UnrestrictedModeState.INSTANCE, ShareMode.ScreenShareModeState.INSTANCE -> {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Enrolls a [dialogFragment] for capture prevention, unless it explicitly
     * ignores the capture preventer.
     */
    fun enrollDialogFragment(dialogFragment: ZMDialogFragment) {
        // Ignored fragments never get a collector, so this container never changes their window
        // flag.
        if (dialogFragment.ignoreCapturePreventer()) {
            Logger2.debug(
                "CapturePreventerDiContainerImpl",
                "[enrollCapturePreventer] skip for ignore dialogFragment ($dialogFragment)"
            )
            return
        }
        Logger2.debug("CapturePreventerDiContainerImpl", "[enrollCapturePreventer] dialogFragment ($dialogFragment)")
        // The cast throws ClassCastException if the object is not a DialogFragment.
        enrollFragment(dialogFragment as DialogFragment)
    }

    /**
     * Enrolls a [bottomSheetFragment] for capture prevention, unless it
     * explicitly ignores the capture preventer.
     */
    fun enrollBottomSheetFragment(bottomSheetFragment: ZMBaseBottomSheetFragment) {
        // Same skip rule as for dialog fragments.
        if (bottomSheetFragment.ignoreCapturePreventer()) {
            Logger2.debug(
                "CapturePreventerDiContainerImpl",
                "[enrollCapturePreventer] skip for ignore bottomSheetFragment ($bottomSheetFragment)"
            )
            return
        }
        Logger2.debug("CapturePreventerDiContainerImpl", "[enrollCapturePreventer] bottomSheetFragment ($bottomSheetFragment)")
        enrollFragment(bottomSheetFragment as DialogFragment)
    }

    /**
     * Enrolls an [actionSheet] for capture prevention, unless it explicitly
     * ignores the capture preventer.
     */
    fun enrollActionSheet(actionSheet: ZmBaseActionSheet) {
        // Same skip rule as for dialog fragments.
        if (actionSheet.ignoreCapturePreventer()) {
            Logger2.debug(
                "CapturePreventerDiContainerImpl",
                "[enrollCapturePreventer] skip for ignore actionSheet ($actionSheet)"
            )
            return
        }
        Logger2.debug("CapturePreventerDiContainerImpl", "[enrollCapturePreventer] actionSheet ($actionSheet)")
        enrollFragment(actionSheet as DialogFragment)
    }

    /**
     * Core enrollment logic: if the fragment's view is available, collects
     * the shared-state flows so that `FLAG_SECURE` is toggled whenever the
     * screen-share mode transitions.
     */
    fun enrollFragment(dialogFragment: DialogFragment) {
        val minState = Lifecycle.State.STARTED
        // getViewLifecycleOwner throws when the fragment has no view, so the view is checked
        // first. Enrolling before the view exists does nothing.
        val viewLifecycleOwner: LifecycleOwner? = if (dialogFragment.view != null) dialogFragment.getViewLifecycleOwner() else null
        if (viewLifecycleOwner == null) return

        // The launch is tied to the view lifecycle, so collection is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // The view lifecycle owner is looked up again once the coroutine runs.
            val currentOwner: LifecycleOwner? =
                if (dialogFragment.view != null) dialogFragment.getViewLifecycleOwner() else null
            // The view may be gone by the time the coroutine starts. In that case nothing is
            // collected.
            val lifecycle = currentOwner?.getLifecycle() ?: return@launch
            lifecycle.repeatOnLifecycle(minState) {
                // Each enrolled fragment gets its own collector. The collector routes every mode
                // through applySecureFlag, which checks the window and readiness again.
                host.stateClient.value.state.collect(
                    CapturePreventerEventCollector(this@CapturePreventerContainer, dialogFragment)
                )
            }
        }
    }

    /** Puts the shared state back to NotReadyState when the manager is released. */
    suspend fun releaseComponents() {
        ReleaseCapturePreventerAction(this).release()
    }
}

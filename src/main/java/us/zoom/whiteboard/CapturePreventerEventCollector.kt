package us.zoom.whiteboard

import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reacts to [ShareMode] transitions by toggling `FLAG_SECURE` on the
 * dialog window of a specific [DialogFragment].
 *
 * @property container    The capture-preventer container.
 * @property dialogFragment The dialog fragment whose window is affected.
 */
class CapturePreventerEventCollector(
    private val container: CapturePreventerContainer,
    private val dialogFragment: DialogFragment
) : FlowCollector<ShareMode> {

    /**
     * Applies or clears `FLAG_SECURE` on the dialog's window depending on
     * the new [value].
     *
     * @param value  The new screen-share mode.
     */
    override suspend fun emit(value: ShareMode) {
        // Modes other than these three fall to the else branch and leave the dialog window's flag
        // unchanged.
        when (value) {
            ShareMode.SecureModeState.INSTANCE -> {
                // Window and readiness checks happen inside applySecureFlag, so a missing dialog
                // window or an unready api makes this a no-op.
                CapturePreventerContainer.applySecureFlag(container, dialogFragment, true)
            }
            ShareMode.UnrestrictedModeState.INSTANCE, ShareMode.ScreenShareModeState.INSTANCE -> {
                CapturePreventerContainer.applySecureFlag(container, dialogFragment, false)
            }
            else -> {}
        }
    }
}

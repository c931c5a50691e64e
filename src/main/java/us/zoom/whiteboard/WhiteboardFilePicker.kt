package us.zoom.whiteboard

import android.net.Uri
import androidx.fragment.app.Fragment

import us.zoom.component.features.webwhiteboard.ui.canvas.ZMWbCanvasFragmentKt

/**
 * Registers a PDF-only document launcher for each canvas fragment.
 */
internal object WhiteboardFilePicker {

    internal var picker: MediaStoreWriter? = null

    @JvmStatic
    internal fun registerPdfPicker(fragment: ZMWbCanvasFragmentKt) {
        val contracts = DocumentLauncher.ContractsConfig(
            DocumentLauncher.DocumentConfig(arrayListOf(MediaStoreWriter.ExportFormat.PDF.format)) { uri ->
                onPdfPicked(
                    fragment = fragment,
                    uri = uri
                )
            },
            2
        )

        // Launchers are keyed by fragment, and a watcher tied to that fragment is added to its
        // lifecycle.
        FragmentRegistry.fragmentHolders[fragment] = DocumentLauncher(fragment, contracts)
        val lifecycle = fragment.lifecycle
        lifecycle.addObserver(FragmentLifecycleWatcher(fragment, lifecycle))
    }

    private fun onPdfPicked(fragment: Fragment, uri: Uri?) {
        if (uri != null && FragmentRegistry.fragmentCallbacks[fragment] != null) {
            throw NullPointerException()
        }
    }
}

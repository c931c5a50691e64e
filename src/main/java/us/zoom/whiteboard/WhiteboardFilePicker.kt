/*
 * Connects a whiteboard canvas fragment to a PDF document picker. registerPdfPicker builds a
 * launcher config that accepts the PDF export format, stores the launcher in FragmentRegistry
 * keyed by the fragment and attaches a lifecycle watcher. When a document is chosen, onPdfPicked
 * looks up that fragment's writer in FragmentRegistry.fragmentCallbacks and runs
 * SaveFileFromUriCoroutine in the fragment's lifecycleScope.
 */
package us.zoom.whiteboard

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import us.zoom.component.features.webwhiteboard.ui.canvas.ZMWbCanvasFragmentKt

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

        FragmentRegistry.fragmentHolders[fragment] = DocumentLauncher(fragment, contracts)
        val lifecycle = fragment.lifecycle
        lifecycle.addObserver(FragmentLifecycleWatcher(fragment, lifecycle))
    }

    /** The document chosen for the export receives it, written by the fragment's writer. */
    private fun onPdfPicked(fragment: Fragment, uri: Uri?) {
        val writer = FragmentRegistry.fragmentCallbacks[fragment]
        // A cancelled pick gives a null uri, and a fragment without a registered writer is also
        // skipped; both do nothing.
        if (uri != null && writer != null) {
            // The save runs in lifecycleScope, so it is cancelled when the fragment is destroyed,
            // and requireActivity throws if the fragment is detached.
            fragment.lifecycleScope.launch {
                SaveFileFromUriCoroutine(uri, fragment.requireActivity(), writer).run()
            }
        }
    }
}

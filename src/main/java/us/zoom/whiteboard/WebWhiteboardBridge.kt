package us.zoom.whiteboard

import android.util.Pair
import us.zoom.internal.SimpleZoomVideoSDKDelegate
import us.zoom.sdk.ZoomVideoSDKExportFormat
import us.zoom.video_sdk.Logger

class WebWhiteboardBridge(private val callback: EventObserver) {

    /**
     * Web whiteboard state changes are forwarded to the observer; an export goes to the shown
     * whiteboard's view model, named as a PDF file, for the canvas to offer it to be saved.
     */
    val delegate = object : SimpleZoomVideoSDKDelegate() {
        override fun notifyWebWBStateChanged(status: Int, error: String?, timestamp: Long) {
            Logger.d("ZmWebWbCallback", "notifyWebWBStateChanged")
            callback.dispatchEvent(status, error, timestamp)
        }

        override fun onWhiteboardExported(format: ZoomVideoSDKExportFormat?, data: ByteArray?) {
            val manager = WbManager.getInstance()
            val viewModel = if (manager.initialized) manager.viewModel else null
            val pdf = MediaStoreWriter.ExportFormat.PDF
            viewModel?.dataMessages?.value = Pair(pdf.preSuffix + System.currentTimeMillis() + pdf.lastSuffix, data)
        }
    }
}

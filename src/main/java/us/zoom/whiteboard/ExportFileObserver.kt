/*
 * Reacts to an export result of path and bytes. A null pair is reported as an error, and a pair
 * with either part null is ignored. Otherwise the whiteboard API is told the export is ready for
 * the attached fragment.
 */
package us.zoom.whiteboard

import android.util.Pair
import androidx.lifecycle.Observer
import us.zoom.video_sdk.ErrorReporter

class ExportFileObserver(private val mWbCanvasLogic: WbCanvasLogic) :
    Observer<Pair<String?, ByteArray?>?> {
    override fun onChanged(value: Pair<String?, ByteArray?>?) {
        if (value == null) {
            ErrorReporter.report("getExportFile")
            return
        }
        val filePath = value.first
        val data = value.second
        if (filePath == null || data == null) {
            return
        }
        // A null or non-WebWbSinkUseCase session value makes this cast throw.
        val wbMgr = WhiteboardState.eventBus.session.value as WebWbSinkUseCase
        val context = mWbCanvasLogic.mAttachedFragment
        val zmwb = wbMgr.api
        // Path and bytes are only checked, not passed on; a null api skips the call.
        zmwb?.onExportFileReady(context)
    }
}

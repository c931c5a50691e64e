package us.zoom.whiteboard

import android.view.PixelCopy
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the waiting capture with PixelCopy's result code.
 */
internal class PixelCopyCallback(private val continuation: Continuation<Int>) :
    PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        continuation.resume(copyResult)
    }
}

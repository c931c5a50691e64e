/*
 * Runs the UriWriteContinuation block for the given URI on the IO dispatcher. Any exception it
 * throws is logged together with the URI and not rethrown, so the caller sees normal completion.
 */
package us.zoom.whiteboard

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import us.zoom.video_sdk.Logger

class SaveFileFromUriCoroutine  (
    private val uri: Uri,
    private val activity: FragmentActivity,
    private val fileSaver: MediaStoreWriter
) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO, UriWriteContinuation(uri,activity,fileSaver))
        } catch (e: Exception) {
            Logger.e("SaverFactory", e, "saveFileByUri failed uri=%s", uri)
        }
    }
}

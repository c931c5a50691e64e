package us.zoom.whiteboard

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

/**
 * Writes the whiteboard's last export (the activity's WebWbViewModel.dataMessages) to the
 * document the user chose, through the content resolver; the writer is no longer pending then.
 */
class UriWriteContinuation(
    private val uri: Uri,
    private val activity: FragmentActivity,
    private val fileSaver: MediaStoreWriter,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val export = ViewModelProvider(activity)[WebWbViewModel::class.java].dataMessages.value
        val data = export?.second ?: throw IOException("nothing exported")
        fileSaver.pending = true
        try {
            activity.contentResolver.openOutputStream(uri)?.use { stream ->
                stream.write(data)
                stream.flush()
            } ?: throw IOException("cannot open $uri")
        } finally {
            fileSaver.pending = false
        }
    }
}

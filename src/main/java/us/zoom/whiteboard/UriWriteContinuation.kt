package us.zoom.whiteboard

import android.net.Uri
import androidx.fragment.app.FragmentActivity

class UriWriteContinuation(val uri: Uri?, val activity: FragmentActivity, val source: MediaStoreWriter) {
    /**
     * Returns null when there is no uri or the resolver gives no stream; use closes the stream on
     * every exit.
     */
    suspend fun writeToUri(): Any? {
        if (uri != null) {
            activity.contentResolver.openOutputStream(uri).apply {
                if (this == null) return null
                this.use {
                    it.write(null)
                    it.flush()
                    throw NullPointerException()
                }
            }
        }
        return null
    }
}

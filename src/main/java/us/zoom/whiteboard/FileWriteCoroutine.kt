/*
 * Writes params.exportedData to destination, overwriting the file, and closes the stream even if
 * the write throws.
 */
package us.zoom.whiteboard

import java.io.File

internal class FileWriteCoroutine(
    private val destination: File,
    private val params: MediaStoreWriter.ExportParams,
) {
    suspend fun write() {
        destination.outputStream().use { stream ->
            stream.write(params.exportedData)
            stream.flush()
        }
    }
}

/*
 * Writes exported bytes to shared Downloads storage by one of two routes. clearPendingFlag inserts
 * a MediaStore Downloads row, streams the bytes into it and then publishes it. exportFile builds a
 * File in the public Downloads directory and hands it with the params to FileWriteCoroutine. Both
 * methods raise the shared pending field while they write and lower it when they finish or fail.
 * ExportParams carries the file name and bytes, and ExportFormat pairs each output type with its
 * MIME string and file-name parts.
 */
package us.zoom.whiteboard

import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.IOException
import java.util.Arrays

class MediaStoreWriter {

  /**
   * True from the start of an export until it ends, whichever method runs it; both methods share
   * this one flag.
   */
  var pending = false
  /**
   * Adds the file to the Downloads collection as pending, writes it, then clears the pending flag
   * so that other apps see it.
   */
  suspend fun clearPendingFlag(
      activity: FragmentActivity,
      params: ExportParams
  ) {
      val resolver = activity.contentResolver
      val values = ContentValues()
      values.put(MediaStore.MediaColumns.DISPLAY_NAME, params.fileName)
      values.put(MediaStore.MediaColumns.IS_PENDING, 1)
      // IS_PENDING=1 keeps the new row hidden from other apps until the update below sets it to 0.
      val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
          ?: throw IOException("cannot add ${params.fileName}")
      pending = true
      try {
          resolver.openOutputStream(uri)?.use { stream ->
              stream.write(params.exportedData)
              stream.flush()
          } ?: throw IOException("cannot open $uri")
      } catch (e: Exception) {
          resolver.delete(uri, null, null)
          pending = false
          throw e
      }
      // This is reached only after a complete write. Because values is cleared and reused, the
      // update sends only IS_PENDING=0 and leaves the display name as inserted.
      values.clear()
      values.put(MediaStore.MediaColumns.IS_PENDING, 0)
      resolver.update(uri, values, null, null)
      pending = false
    }

  /** Writes the file into the public Downloads directory (releases before the Downloads collection). */
  suspend fun exportFile(
      params: ExportParams
  ) {
    pending = true
    try {
      val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
      FileWriteCoroutine(File(downloads, params.fileName), params).write()
    } finally {
      pending = false
    }
  }

  enum class ExportFormat(
      val format: String,
      val preSuffix: String,
      val lastSuffix: String
  ){
      PDF( "application/pdf", "PDF_", ".pdf"),
      JPG("image/jpg", "IMG_", ".jpg"),
      PNG("image/png", "IMG_", ".png"),
      JPEG("image/jpeg", "IMG_", ".jpeg")
      ;
      companion object {
          /**
           * True for JPG, PNG and JPEG, false for PDF.
           */
          fun isRasterImage(mime:ExportFormat): Boolean{
              return when(mime){
                  JPG,PNG,JPEG->true
                  else -> false
              }
          }
      }

  }

  class ExportParams(

  ) {
    /** The name of the exported file. */
    var fileName: String? = null

    /** The bytes of the exported file. */
    var exportedData: ByteArray? = null

    /**
     * Compares the byte arrays by content. == on arrays compares references, so two params holding
     * equal bytes in separate arrays would otherwise differ.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ExportParams) return false

      return fileName == other.fileName && Arrays.equals(exportedData, other.exportedData)
    }

    /**
     * Kept consistent with equals; for example, a null name and null data give 31*0 +
     * Arrays.hashCode(null) = 0.
     */
    override fun hashCode(): Int {
      return 31 * (fileName?.hashCode() ?: 0) + Arrays.hashCode(exportedData)
    }

    override fun toString(): String {
      // Prints the byte count rather than the bytes; null data shows as "null bytes".
      return "ExportParams(fileName=$fileName, exportedData=${exportedData?.size} bytes)"
    }
  }
}

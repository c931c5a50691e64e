package us.zoom.whiteboard

import androidx.fragment.app.FragmentActivity
import java.util.Arrays

class MediaStoreWriter {

  var pending = false
  suspend fun clearPendingFlag(
      activity: FragmentActivity,
      params: ExportParams
  ) {
      // ExportParams carries no data, so the export fails before any MediaStore entry is touched
      throw NullPointerException()
    }

  suspend fun exportFile(
      params: ExportParams
  ) {
    // ExportParams carries no data, so the export fails right away
    throw NullPointerException()
  }

  /**
   * format holds the MIME type. The two suffixes hold a name prefix and an extension.
   */
  enum class ExportFormat(
      val format: String,
      private val preSuffix: String,
      private val lastSuffix: String
  ){
      PDF( "application/pdf", "PDF_", ".pdf"),
      JPG("image/jpg", "IMG_", ".jpg"),
      PNG("image/png", "IMG_", ".png"),
      JPEG("image/jpeg", "IMG_", ".jpeg")
      ;
      companion object {
          /**
           * Only JPG, PNG and JPEG count as raster; PDF returns false.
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
    /** The bytes of the exported file. */
    var exportedData: ByteArray? = null

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // With no fields, any two ExportParams instances compare equal.
      if (other !is ExportParams) return false

      return true
    }

    override fun hashCode(): Int {
      Arrays.hashCode(null as ByteArray?)
      throw NullPointerException()
    }

    override fun toString(): String {
      throw NullPointerException()
    }
  }
}

/*
 * Exports a whiteboard as PDF under Robolectric and checks where the bytes end up. The first test
 * joins a session, shares and subscribes the whiteboard in a test activity, and asks for a PDF
 * export. It then answers the create-document request with a captured content URI and polls until
 * the canvas's writer has finished. Next it grants the write permission to continue a second save
 * into Downloads. The second test runs SaveFileCoroutine directly and checks the MediaStore
 * insert, the write and the update that clears IS_PENDING.
 */
package us.zoom.whiteboard

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Pair
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.norrerel.nativecore.WhiteboardCore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import us.zoom.component.features.webwhiteboard.ui.canvas.ZMWbCanvasFragmentKt
import us.zoom.sdk.SessionTestBase
import us.zoom.sdk.ZoomVideoSDKExportFormat
import us.zoom.uicommon.activity.KitTestActivity

class WhiteboardExportTest : SessionTestBase() {
    /** WB5: the core's export reaches the shown canvas, which asks for a PDF document; the chosen document receives the file. */
    @Test
    fun wb5_exportIsOfferedAndWrittenToTheChosenDocument() {
        // The server address is set first, ahead of every whiteboard call below.
        WhiteboardCore.get().serverUrl = "https://wb.example.com/wb"
        join("room", "alice")
        val whiteboard = sdk.shareHelper.whiteboardHelper
        assertEquals(0, whiteboard.startShareWhiteboard())
        val activity = Robolectric.buildActivity(KitTestActivity::class.java).setup().get()
        assertEquals(0, whiteboard.subscribeWhiteboard(activity, activity.root))
        // Runs the work posted on the main looper, so the subscribed canvas is in place before the
        // export is asked for.
        idle()
        assertEquals(0, whiteboard.exportWhiteboard(ZoomVideoSDKExportFormat.ZoomVideoSDKExportFormat_PDF))
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals("application/pdf", request.type)
        // The title must be PDF_, at least one digit, then .pdf: PDF_12.pdf passes, PDF_.pdf does
        // not.
        assertTrue(request.getStringExtra(Intent.EXTRA_TITLE)!!.matches(Regex("PDF_\\d+\\.pdf")))

        val document = Uri.parse("content://com.example.documents/document/7")
        val file = ByteArrayOutputStream()
        // The shadow resolver hands this buffer to whoever opens the document URI for writing, so
        // the export's bytes can be read back here.
        shadowOf(activity.contentResolver).registerOutputStream(document, file)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(document))
        val canvas = activity.supportFragmentManager.findFragmentByTag("WBHelperWhiteboard") as ZMWbCanvasFragmentKt
        val writer = FragmentRegistry.fragmentCallbacks[canvas]!!
        // Both waits share this deadline: the first loop may take up to 10 s, and the second may
        // go on until 10 s after it.
        val end = System.currentTimeMillis() + 10000
        // Bytes can show up before the writer is done, so the loop waits for both. Sleeping lets
        // work off the main looper run between idles.
        while ((file.size() == 0 || writer.pending) && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        // (?s) lets .* cross newlines. The text must start with the version line, contain a page
        // object and end with %%EOF and a newline.
        assertTrue(String(file.toByteArray(), Charsets.US_ASCII).matches(Regex("(?s)%PDF-1\\.4\n.*/Type /Page .*%%EOF\n")))

        // Granting the write permission that a save asked for continues the save into Downloads.
        ViewModelProvider(activity)[WebWbViewModel::class.java].dataMessages.value = Pair("PDF_2.pdf", "%PDF-1.4 again".toByteArray())
        val saved = ByteArrayOutputStream()
        // The buffer is registered at the row URI that the Downloads insert is expected to return.
        shadowOf(activity.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), saved)
        // Setting the writer as the picker makes the continued save go through the same writer.
        WhiteboardFilePicker.picker = writer
        canvas.onRequestPermissionsResult(4113, PermissionUtils.writePermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The bytes go straight to Downloads here, so only their arrival is waited for.
        while (saved.size() == 0 && System.currentTimeMillis() < end + 10000) {
            idle()
            Thread.sleep(10)
        }
        assertEquals("%PDF-1.4 again", String(saved.toByteArray()))
    }

    /** WB5: saved to MediaStore instead, the export is added to Downloads as pending, written, then no longer pending. */
    @Test
    fun wb5_saveFileCoroutineWritesTheExportToDownloads() {
        val activity = Robolectric.buildActivity(KitTestActivity::class.java).setup().get()
        val pdf = "%PDF-1.4 whiteboard".toByteArray()
        // SaveFileCoroutine saves what dataMessages holds: the first string becomes DISPLAY_NAME,
        // and the bytes are written.
        ViewModelProvider(activity)[WebWbViewModel::class.java].dataMessages.value = Pair("PDF_1.pdf", pdf)
        val file = ByteArrayOutputStream()
        val resolver = shadowOf(activity.contentResolver)
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), file)
        val writer = MediaStoreWriter()
        // runBlocking is needed because run suspends; the test goes on only after the save has
        // finished.
        runBlocking { SaveFileCoroutine(activity, writer).run() }
        assertArrayEquals(pdf, file.toByteArray())
        assertEquals("PDF_1.pdf", resolver.insertStatements[0].contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        // The first update clears IS_PENDING, which makes the finished file visible in Downloads.
        assertEquals(0, resolver.updateStatements[0].contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        assertFalse(writer.pending)
    }
}

package us.zoom.whiteboard

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Pair
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.norrerel.nativecore.WhiteboardCore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import us.zoom.component.features.webwhiteboard.ui.canvas.ZMWbCanvasFragmentKt
import us.zoom.sdk.SessionTestBase
import us.zoom.uicommon.activity.KitTestActivity

class WhiteboardExportTest : SessionTestBase() {
    /** WB5: the canvas asks for a PDF document, and the whiteboard's export is written to the chosen MediaStore entry. */
    @Test
    fun wb5_exportIsWrittenThroughMediaStore() {
        WhiteboardCore.get().serverUrl = "https://wb.example.com/wb"
        join("room", "alice")
        val whiteboard = sdk.shareHelper.whiteboardHelper
        assertEquals(0, whiteboard.startShareWhiteboard())
        val activity = Robolectric.buildActivity(KitTestActivity::class.java).setup().get()
        assertEquals(0, whiteboard.subscribeWhiteboard(activity, activity.root))
        idle()
        val canvas = activity.supportFragmentManager.findFragmentByTag("WBHelperWhiteboard") as ZMWbCanvasFragmentKt
        FragmentRegistry.fragmentHolders[canvas]!!.launch(DocumentLauncher.LauncherType.DOCUMENT, "whiteboard.pdf", "application/pdf")
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals("application/pdf", request.type)
        assertEquals("whiteboard.pdf", request.getStringExtra(Intent.EXTRA_TITLE))

        val pdf = "%PDF-1.4 whiteboard".toByteArray()
        ViewModelProvider(activity)[WebWbViewModel::class.java].dataMessages.value = Pair("whiteboard.pdf", pdf)
        val document = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1")
        val file = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(document, file)
        val writer = MediaStoreWriter()
        // The coroutine ends with the first commit's NullPointerException once the file is written.
        assertThrows(NullPointerException::class.java) {
            runBlocking { SaveFileFromUriCoroutine(document, activity, writer).run() }
        }
        assertArrayEquals(pdf, file.toByteArray())
        assertFalse(writer.pending)
    }
}

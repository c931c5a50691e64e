package us.zoom.unify.webview

import android.net.Uri
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import us.zoom.whiteboard.WebViewEventListener

/** WB7/WB9: a page fetches a byte range of a file that the user picked. */
@RunWith(RobolectricTestRunner::class)
class FileRangeResponseTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theBodyIsTheRequestedRangeAlone() {
        val picked = folder.newFile("clip.txt").apply { writeText("0123456789abcdef") }
        // The core's sink as far as this request asks it: the fetch path and the picked file.
        val core = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewEventListener::class.java)) { _, method, _ ->
            if (method.name == "onGetHttpsFetchInterruptPath") "fetch" else picked.path
        } as WebViewEventListener
        val response = UnifyWebViewUtil.buildFileRangeResponse(RuntimeEnvironment.getApplication().contentResolver,
            Uri.parse("https://page.test/fetch?pathId=7&rangeStart=4&rangeEnd=8"), core)!!
        assertEquals(200, response.statusCode)
        assertEquals("4567", String(response.data.readBytes()))
    }
}

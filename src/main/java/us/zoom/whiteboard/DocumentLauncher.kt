/*
 * Creates save-document launchers for a canvas fragment, one for each configured MIME type, and
 * starts the one matching a requested type. At construction, a lifecycle observer for this object
 * is added to the fragment. registerDocumentLaunchers fills documents, and each picked Uri, or
 * null, goes to the config's result callback.
 */
package us.zoom.whiteboard

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import us.zoom.component.features.webwhiteboard.ui.canvas.ZMWbCanvasFragmentKt
import us.zoom.video_sdk.Logger2

class DocumentLauncher(
    private val fragment: ZMWbCanvasFragmentKt,
    val config: ContractsConfig
) {
    /**
     * Must be set by registerDocumentLaunchers before a DOCUMENT launch, because reading it
     * uninitialized throws.
     */
    lateinit var documents: HashMap<String, ActivityResultLauncher<String>>

    init {
        fragment.lifecycle.addObserver(ActivityResultObserver(this, fragment.lifecycle))
    }

    fun registerDocumentLaunchers() {
        Logger2.e("ActivityResultLauncher","initDocuments")
        // Each call builds a fresh map; with no document config the map stays empty.
        documents = hashMapOf()
        config.document?.let { documentConfig ->
            documentConfig.mimeTypes.forEach { mimeType ->
                documents[mimeType] = fragment.registerForActivityResult(
                    ActivityResultContracts.CreateDocument(mimeType)
                ) {
                    deliverResult(documentConfig, it)
                }
            }
        }
    }

    fun launch(type: LauncherType, title: String?, mimeType: String?) {
        Logger2.e("ActivityResultLauncher","launch type=$type mimeType=$mimeType")
        when (type) {
            LauncherType.DOCUMENT -> {
                // A missing title or MIME type, or a type with no launcher, starts nothing; the
                // title becomes the suggested file name.
                if (mimeType != null && title != null) {
                    documents[mimeType]?.launch(title)
                }
            }

            LauncherType.PERMISSION -> {

            }
        }
    }

    enum class LauncherType {
        DOCUMENT,
        PERMISSION
    }

    private companion object {
        private fun deliverResult(documentConfig: DocumentConfig, uri: Uri?) {
            documentConfig.result.invoke(uri)
        }
    }

    data class ContractsConfig(
        val document: DocumentConfig? = null,
        val permission: Any? = null
    )

    data class DocumentConfig(
        val mimeTypes: ArrayList<String>,
        val result: (uri: Uri?) -> Unit
    )
}

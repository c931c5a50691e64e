package us.zoom.whiteboard

import androidx.webkit.WebViewAssetLoader

/**
 * The offline bundles of a navigation: the asset loader of each bundle, keyed by its local path.
 */
class AssetLoaderRegistry {
    val entries = HashMap<String, Entry>()

    class Entry(val loader: WebViewAssetLoader, val filter: FileInfoHolder?)
}

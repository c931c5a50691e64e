package us.zoom.whiteboard;

/**
 * A safe WebView wrapper kept in WebViewMemoryManager's cache for reuse.
 */
public final class WrapperEntry {
    public final UniteSafeWebViewWrapper2 wrapper;

    public WrapperEntry(UniteSafeWebViewWrapper2 wrapper) {
        this.wrapper = wrapper;
    }
}

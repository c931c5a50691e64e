package us.zoom.whiteboard

/** Where pages' tracks are kept (created on first need by PageCenter). */
class PageTrackCenter {
    class PageTrack

    companion object {
        @Volatile
        var instance: PageTrackCenter? = null
    }
}


/** How a page's data load ended: with data or not. */
class DataStats(val withData: Boolean)

/** What a page tracks. */
class TrackConfig

/** A page view that frees its resources when the page view is destroyed. */
interface ReleasableView {
    fun release()
}

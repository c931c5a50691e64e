package us.zoom.whiteboard

import android.view.View

/**
 * Page Center for activity/fragment to register page state.
 */
interface PageCenter {

    /**
     * Called when page created
     */
    fun onPageCreate() {
        // The inner null check runs under the class lock, so only one PageTrackCenter is created
        // when several threads see null at once.
        if (PageTrackCenter.instance == null) {
            synchronized(PageTrackCenter::class.java) {
                if (PageTrackCenter.instance == null) {
                    PageTrackCenter.instance = PageTrackCenter()
                }
            }
        }
        // The default getTrackConfig() returns null, so the value here is unused unless an
        // implementer overrides it.
        getTrackConfig()
    }

    /**
     * Called when page destroyed
     */
    fun onPageDestroy() {
        // Destroying a page always finishes it with hasHistory set to true.
        handlePageFinish(true)
    }

    /**
     * Called when page maybe visible
     */
    fun onPageResume() {
        getTrackConfig()
    }

    /**
     * Called when page invisible
     */
    fun onPagePause() {
        getTrackConfig()
    }

    /**
     * Called when page view or view holder have selected or bound
     */
    fun onPageSelected() {
        if (PageTrackCenter.instance == null) {
            synchronized(PageTrackCenter::class.java) {
                if (PageTrackCenter.instance == null) {
                    PageTrackCenter.instance = PageTrackCenter()
                }
            }
        }
        getTrackConfig()
    }

    /**
     * Called when page view created
     * @param view page view
     */
    fun onPageViewCreated(view: View) {
        getTrackConfig()
    }

    /**
     * Called when page view destroyed
     * @param view page view
     */
    fun onPageViewDestroyed(view: View) {
        (view as? ReleasableView)?.release()
    }

    /**
     * Called when page data starts
     */
    fun onDataStart() {
        if (PageTrackCenter.instance == null) {
            synchronized(PageTrackCenter::class.java) {
                if (PageTrackCenter.instance == null) {
                    PageTrackCenter.instance = PageTrackCenter()
                }
            }
        }
        getTrackConfig()
    }

    /**
     * Called when page data ends
     * @param endWithLocalData whether page data ends with local data
     */
    fun onDataLocalEnd(endWithLocalData: Boolean) {
        // The flag is wrapped in a DataStats so both overloads share one path.
        onDataLocalEnd(DataStats(endWithLocalData));
    }
    
    /**
     * Called when page local data ends with stats
     * @param stats stats before local data load ends
     */
    fun onDataLocalEnd(stats: DataStats) {
        if (PageTrackCenter.instance == null) {
            synchronized(PageTrackCenter::class.java) {
                if (PageTrackCenter.instance == null) {
                    PageTrackCenter.instance = PageTrackCenter()
                }
            }
        }
        getTrackConfig()
    }

    /**
     * Called when page data ends
     * @param endWithNonEmptyData whether page data ends with non-empty data
     */
    fun onDataEnd(endWithNonEmptyData: Boolean) {
        // The flag is wrapped in a DataStats so both overloads share one path.
        onDataEnd(DataStats(endWithNonEmptyData));
    }

    /**
     * Called when page data ends with stats
     * @param stats data stats
     */
    fun onDataEnd(stats: DataStats) {
        if (PageTrackCenter.instance == null) {
            synchronized(PageTrackCenter::class.java) {
                if (PageTrackCenter.instance == null) {
                    PageTrackCenter.instance = PageTrackCenter()
                }
            }
        }
        getTrackConfig()
    }

    /**
     * Called when page drawing ends
     * @param pageTrack page track
     */
    fun onDrawEnd(pageTrack: PageTrackCenter.PageTrack?) {
    }

    /**
     * Called when page ends
     * @param hasHistory whether history exists
     */
    fun handlePageFinish(hasHistory: Boolean) {
        getTrackConfig()
    }

    /**
     * Called when page add extra
     * @param extraInfo extra info
     */
    fun addPageExtra(extraInfo: String) {
        if (PageTrackCenter.instance == null) {
            synchronized(PageTrackCenter::class.java) {
                if (PageTrackCenter.instance == null) {
                    PageTrackCenter.instance = PageTrackCenter()
                }
            }
        }
        getTrackConfig()
    }

    /**
     * 获取页面的track config
     * @return track config
     */
    fun getTrackConfig(): TrackConfig? = null

    /**
     * 获取页面的性能统计信息
     * @return 性能统计信息
     */
    fun getPageStats(): WebWbListenerHub.PerformanceStats? {
        // WebWbListenerHub is created lazily with the same double-checked pattern as
        // PageTrackCenter, under its own class lock.
        if (WebWbListenerHub.instance == null) {
            synchronized(WebWbListenerHub::class.java) {
                if (WebWbListenerHub.instance == null) {
                    WebWbListenerHub.instance = WebWbListenerHub()
                }
            }
        }
        getTrackConfig()
        // The default implementation always returns null, so callers must handle a missing stats
        // object.
        return null
    }

    /**
     * 获取页面的track信息
     * @return track信息
     */
    fun getPageTrack(): PageTrackCenter.PageTrack? {
        if (PageTrackCenter.instance == null) {
            synchronized(PageTrackCenter::class.java) {
                if (PageTrackCenter.instance == null) {
                    PageTrackCenter.instance = PageTrackCenter()
                }
            }
        }
        getTrackConfig()
        // The default implementation always returns null, so callers must handle a missing track.
        return null
    }
}

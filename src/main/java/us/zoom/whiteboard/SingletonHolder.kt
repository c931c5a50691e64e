package us.zoom.whiteboard

import us.zoom.video_sdk.AppContextHolder

/**
 * The app-wide services of the hybrid pages, by type. The navigation bar height comes from the
 * display of the application context.
 */
class SingletonHolder private constructor() {
    private val services = HashMap<Class<*>, Any>()

    init {
        services[NavBarHeightProvider::class.java] = NavBarHeightProvider {
            AppContextHolder.getContext()?.let { DisplayUtils.getNavigationBarHeight(it) } ?: 0
        }
    }

    fun <T> getService(type: Class<T>): T? = type.cast(services[type])

    companion object {
        private val instance = SingletonHolder()

        @JvmStatic
        fun getInstance(): SingletonHolder = instance
    }
}

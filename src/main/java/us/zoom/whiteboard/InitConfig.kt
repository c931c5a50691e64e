/*
 * Holds the settings an instance is started with; only inMeetingState and themeMode can change
 * after construction.
 */
package us.zoom.whiteboard

data class InitConfig(
    val appType: Int,
    val instName: String,
    val homeUrl: String,
    val enableVerifySourceURL: Boolean = true,
    val isWindowOpenEnabled: Boolean = false,
    val isBlankPageDetectionEnabled: Boolean = true,
    var inMeetingState: Int = -1,
    val isPopup: Boolean = false,
    val featureName: String = "",
    var themeMode: Int = 0
)

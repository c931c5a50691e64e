package us.zoom.whiteboard

import kotlinx.coroutines.delay

/** What a scheduled health check runs: the blank-page check of one web view. */
internal typealias HealthCheckTarget = BlankPageCheckRef

/** Time the page gets to paint after a page change before it is checked for a blank screen. */
private const val HEALTH_CHECK_DELAY_MS = 3000L

/**
 * Waits for the page to paint, then runs the check for pageUrl.
 */
internal suspend fun HealthCheckJob(target: HealthCheckTarget, pageUrl: String) {
    delay(HEALTH_CHECK_DELAY_MS)
    target(pageUrl)
}

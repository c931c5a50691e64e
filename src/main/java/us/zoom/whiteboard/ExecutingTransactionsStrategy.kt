package us.zoom.whiteboard

/** What SafeTransaction does when the manager is already executing transactions (retry later). */
enum class ExecutingTransactionsStrategy {
    DEFAULT
}

package us.zoom.whiteboard

// The Url may contain a query string, which is removed here.
fun String.stripQuery(): String {
    // Keeps the part before the first '?'. For "?a=1" that part is empty, so the whole string is
    // returned.
    return split("?")[0].takeIf { it.isNotEmpty() } ?: this
}

package us.zoom.whiteboard

/** A state the core reported for the whiteboard: code, label (doc id), user. */
typealias WbSourceInfo = TimedKey

/** The view model's state slot holds the same timed state. */
typealias TimedKeyboardRect = TimedKey

/** A message to the whiteboard page. */
typealias WebWbMessage = JsResponse

/** The activity side of the whiteboard UI: the weak activity and its view model. */
typealias WebWbUIProxy = ActivityHolder

/** The whiteboard's page view and web client are the unite stack's. */
typealias PageView = WebPageView

typealias BaseWebClient = AbstractJsSinker

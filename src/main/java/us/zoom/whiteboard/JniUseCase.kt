package us.zoom.whiteboard

/**
 * A part of UnifyWebViewJniUseCase that registers itself with the controller when done.
 */
interface JniUseCase : OnDoneListener

/*
 * Forwards touches that land outside a dialog's content area to the dialog, and turns a finger
 * lift outside that area into an outside event.
 */
package us.zoom.whiteboard

import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

class DialogTouchOutsideListener(private val dialog: PrismDialog, insets: Rect): View.OnTouchListener {
    private val insetLeft = insets.left
    private val insetTop = insets.top
    private val touchSlop = ViewConfiguration.get(dialog.context).scaledWindowTouchSlop

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val contentView = view.requireViewById<View>(android.R.id.content)
        // The content rectangle is shifted by the left and top insets; for example, content at
        // left 0 and width 300 with a left inset of 16 spans 16 to 316.
        val left = contentView.left + insetLeft.toFloat()
        val right = contentView.width.toFloat() + left
        val top = contentView.top + insetTop.toFloat()
        val bottom = contentView.height.toFloat() + top
        val contentViewRect = RectF(left, top, right, bottom)

        if (contentViewRect.contains(event.x, event.y)) {
            return false
        }

        // A copy is sent so the original event is not altered, and the copy is recycled after
        // dispatch.
        val eventNoLocation = MotionEvent.obtain(event)

        if (event.action == MotionEvent.ACTION_UP) {
            eventNoLocation.action = MotionEvent.ACTION_OUTSIDE
        }
        view.performClick()
        val result = dialog.onTouchEvent(eventNoLocation)
        eventNoLocation.recycle()
        return result
    }
}

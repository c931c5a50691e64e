/*
 * Draws itself in a container view's overlay at a spot tied to an anchor view: the anchor's
 * on-screen offset from the container plus a settable offset. attach stores both views, records
 * their screen locations and puts one layout listener on both. When either location moves,
 * updateBounds recomputes the bounds at the drawable's intrinsic size. addToOverlay,
 * addToOverlayIfVisible and removeFromOverlay use the attached flag so the drawable is never added
 * twice. detach undoes all of this.
 */
package us.zoom.whiteboard

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

abstract class AnchoredOverlayDrawable : Drawable() {

    internal var contentView: ViewGroup? = null
    internal var anchorView: View? = null

    private var contentLocation: IntArray? = null
    private var anchorLocation: IntArray? = null

    private var offsetX: Int = 0
    private var offsetY: Int = 0

    internal var attached: Boolean = false
        private set

    /**
     * Takes fresh screen snapshots of both views on any layout change; a view that is no longer
     * set gets a null snapshot.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom,
                                                                     oldLeft, oldTop, oldRight, oldBottom ->
        val oldContentLoc = contentLocation
        val oldAnchorLoc = anchorLocation

        contentView?.let {
            contentLocation = IntArray(2).apply { it.getLocationOnScreen(this) }
        } ?: run {
            contentLocation = null
        }

        anchorView?.let {
            anchorLocation = IntArray(2).apply { it.getLocationOnScreen(this) }
        } ?: run {
            anchorLocation = null
        }

        // Bounds are recomputed only when a screen position really changed, not on every layout
        // pass; two null snapshots count as equal.
        if (!oldContentLoc.contentEquals(contentLocation) || !oldAnchorLoc.contentEquals(anchorLocation)) {
            updateBounds()
        }
    }

    fun updateBounds() {
        var x = offsetX
        var y = offsetY

        val cl = contentLocation
        val al = anchorLocation

        // Example: anchor at (300, 500), content at (0, 100) and offset (8, 4) give x = 308, y =
        // 404; if either snapshot is missing, only the offset is used.
        if (cl != null && al != null) {
            x += (al[0] - cl[0])
            y += (al[1] - cl[1])
        }

        val w = intrinsicWidth
        val h = intrinsicHeight

        setBounds(x, y, x + w, y + h)
        invalidateSelf()
    }

    /**
     * Walks up from the anchor through its parents and fails at the first one that is not VISIBLE
     * before the content view is reached; the content view's own visibility is not checked, and an
     * anchor equal to the content view counts as visible.
     */
    fun isAnchorVisible(): Boolean {
        val content = contentView ?: return false
        var cur = anchorView ?: return false
        while (true) {
            if (cur == content) break
            if (cur.visibility != View.VISIBLE) return false
            val parent = cur.parent
            // Reaching the top of the hierarchy without meeting the content view counts as visible
            cur = (parent as? View) ?: return true
        }
        return true
    }

    fun addToOverlay() {
        // Already in the overlay: only redraws, so the drawable is never added twice.
        if (attached) {
            invalidateSelf()
            return
        }
        val content = contentView ?: return
        content.overlay.add(this)
        attached = true
    }

    fun addToOverlayIfVisible() {
        if (attached) {
            invalidateSelf()
            return
        }
        // Unlike addToOverlay, this adds only when the anchor chain is visible; otherwise the
        // drawable stays out of the overlay and attached stays false.
        if (isAnchorVisible()) {
            contentView?.overlay?.add(this)
            attached = true
        }
    }

    fun removeFromOverlay() {
        if (!attached) return
        val content = contentView ?: return
        content.overlay.remove(this)
        attached = false
    }

    fun setOffset(x: Int, y: Int) {
        // An unchanged offset skips the bounds update and the redraw.
        if (offsetX == x && offsetY == y) return
        offsetX = x
        offsetY = y
        updateBounds()
    }

    fun attach(anchor: View, content: ViewGroup) {
        // Attaching again to the same pair does nothing; a different pair first detaches the
        // previous one, so its listeners and overlay entry are removed.
        if (anchorView === anchor && contentView === content) return

        if (contentView != null) {
            detach()
        }

        anchorView = anchor
        contentView = content

        contentLocation = contentView?.let {
            IntArray(2).apply { it.getLocationOnScreen(this) }
        } ?: run {
            null
        }

        anchorLocation = anchorView?.let {
            IntArray(2).apply { it.getLocationOnScreen(this) }
        } ?: run {
            null
        }

        // The same listener watches both views, so a move of either one refreshes both snapshots.
        contentView?.addOnLayoutChangeListener(layoutChangeListener)
        anchorView?.addOnLayoutChangeListener(layoutChangeListener)

        updateBounds()
    }

    fun detach() {
        removeFromOverlay()
        contentView?.removeOnLayoutChangeListener(layoutChangeListener)
        anchorView?.removeOnLayoutChangeListener(layoutChangeListener)
        contentView = null
        anchorView = null
        contentLocation = null
        anchorLocation = null
    }
}

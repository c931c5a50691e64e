/*
 * Wraps another drawable and forwards drawing, state, tint, bounds, level and other settings to
 * it, so the drawn content can be swapped by assigning delegate. While delegate is null, getters
 * fall back to neutral values such as zero, false, an empty state array or transparent opacity,
 * and setters do nothing. As a Drawable.Callback it passes each invalidate or schedule request on
 * through its own invalidateSelf, scheduleSelf and unscheduleSelf, so the request reaches whatever
 * callback this wrapper has.
 */
package us.zoom.whiteboard

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.Drawable

internal open class DrawableDelegate : Drawable(), Drawable.Callback {

    /**
     * The default setter only stores the reference: bounds, level, state and callback are not
     * copied onto the new drawable, which receives them only on later calls.
     */
    open var delegate: Drawable? = null

    override fun draw(canvas: Canvas) {
        delegate?.draw(canvas)
    }

    override fun getChangingConfigurations(): Int {
        return delegate?.changingConfigurations ?: 0
    }

    /**
     * Returns this wrapper when there is no delegate, so the result is never null.
     */
    override fun getCurrent(): Drawable {
        return delegate?.current ?: this
    }

    override fun getMinimumHeight(): Int {
        return delegate?.minimumHeight ?: 0
    }

    override fun getMinimumWidth(): Int {
        return delegate?.minimumWidth ?: 0
    }

    @Deprecated("Deprecated")
    override fun getOpacity(): Int {
        // With no delegate it reports TRANSPARENT, meaning nothing is drawn.
        return delegate?.opacity ?: PixelFormat.TRANSPARENT
    }

    override fun getPadding(padding: Rect): Boolean {
        return delegate?.getPadding(padding) ?: false
    }

    /**
     * An empty array means no state when there is no delegate.
     */
    override fun getState(): IntArray {
        return delegate?.state ?: IntArray(0)
    }

    override fun getTransparentRegion(): Region? {
        return delegate?.transparentRegion
    }

    /**
     * The who argument is ignored, so an invalidation from any drawable redraws the wrapper
     * itself.
     */
    override fun invalidateDrawable(who: Drawable) {
        invalidateSelf()
    }

    override fun isAutoMirrored(): Boolean {
        return delegate?.isAutoMirrored ?: false
    }

    override fun isStateful(): Boolean {
        return delegate?.isStateful ?: false
    }

    override fun jumpToCurrentState() {
        delegate?.jumpToCurrentState()
    }

    /**
     * Keeps the delegate's bounds equal to the wrapper's on each change; a delegate assigned
     * afterwards keeps its own bounds until the next change.
     */
    override fun onBoundsChange(bounds: Rect) {
        delegate?.bounds = bounds
    }

    /**
     * The result is what setLevel returns, so it reports whether the delegate's appearance
     * changed; with no delegate it is false.
     */
    override fun onLevelChange(level: Int): Boolean {
        return delegate?.setLevel(level) ?: false
    }

    /**
     * Routes the request through this drawable's own scheduling, so it goes to the wrapper's
     * callback with the wrapper as the source.
     */
    override fun scheduleDrawable(who: Drawable, what: Runnable, whenMillis: Long) {
        scheduleSelf(what, whenMillis)
    }

    override fun setAlpha(alpha: Int) {
        delegate?.alpha = alpha
    }

    override fun setAutoMirrored(mirrored: Boolean) {
        delegate?.isAutoMirrored = mirrored
    }

    override fun setChangingConfigurations(configurations: Int) {
        delegate?.changingConfigurations = configurations
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        delegate?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated")
    override fun setDither(dither: Boolean) {
        delegate?.setDither(dither)
    }

    override fun setFilterBitmap(filterBitmap: Boolean) {
        delegate?.isFilterBitmap = filterBitmap
    }

    override fun setHotspot(x: Float, y: Float) {
        delegate?.setHotspot(x, y)
    }

    override fun setHotspotBounds(left: Int, top: Int, right: Int, bottom: Int) {
        delegate?.setHotspotBounds(left, top, right, bottom)
    }

    override fun setState(stateSet: IntArray): Boolean {
        return delegate?.setState(stateSet) ?: false
    }

    override fun setTint(tintColor: Int) {
        delegate?.setTint(tintColor)
    }

    override fun setTintList(tint: ColorStateList?) {
        delegate?.setTintList(tint)
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        delegate?.setTintMode(tintMode)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        // super always runs first. The non-short-circuit or means the delegate is always told, and
        // a change in either is reported.
        return super.setVisible(visible, restart) or (delegate?.setVisible(visible, restart) == true)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        unscheduleSelf(what)
    }
}

/*
 * Wraps a replaceable, nullable ScaledDrawable and forwards drawing, bounds, level, state,
 * visibility and size queries to it. Paint setters such as alpha, tint, color filter, hotspot,
 * dither and mirroring go one level deeper, to delegate.delegate. With no delegate, queries return
 * neutral values (transparent opacity, -1 intrinsic size, 0 minimum size, false, an empty state)
 * and draw does nothing. As a Drawable.Callback it passes invalidate and schedule requests up as
 * if they came from itself.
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

class DelegatingDrawable : AnchoredOverlayDrawable(), Drawable.Callback {

    /**
     * Every member reads this fresh, and assigning it pushes nothing across: a new delegate gets
     * bounds, level or state only on the next change of each.
     */
    var delegate: ScaledDrawable? = null

    @Deprecated("Deprecated")
    override fun getOpacity(): Int = delegate?.getOpacity() ?: PixelFormat.TRANSPARENT

    /**
     * The requesting drawable is ignored; the request is raised as this drawable's own, so this
     * drawable's own host redraws or schedules.
     */
    override fun invalidateDrawable(who: Drawable) {
        invalidateSelf()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        scheduleSelf(what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        unscheduleSelf(what)
    }

    override fun isStateful(): Boolean = delegate?.isStateful() ?: false

    public override fun onBoundsChange(bounds: Rect) {
        delegate?.setBounds(bounds)
    }

    public override fun onLevelChange(level: Int): Boolean {
        return delegate?.setLevel(level) ?: false
    }

    override fun getTransparentRegion(): Region? {
        return delegate?.getTransparentRegion()
    }

    override fun setHotspot(x: Float, y: Float) {
        delegate?.delegate?.setHotspot(x, y)
    }

    override fun setHotspotBounds(left: Int, top: Int, right: Int, bottom: Int) {
        delegate?.delegate?.setHotspotBounds(left, top, right, bottom)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        // Uses `or`, not `||`, so both sides always run: the base visibility updates and the
        // delegate is told. The result is true if either side changed.
        return super.setVisible(visible, restart) or (delegate?.setVisible(visible, restart) ?: false)
    }

    override fun setAlpha(alpha: Int) {
        delegate?.delegate?.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        delegate?.delegate?.setColorFilter(colorFilter)
    }

    override fun setTint(tintColor: Int) {
        delegate?.delegate?.setTint(tintColor)
    }

    override fun setTintList(tint: ColorStateList?) {
        delegate?.delegate?.setTintList(tint)
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        delegate?.delegate?.setTintMode(tintMode)
    }

    override fun getCurrent(): Drawable {
        // Falls back to this because getCurrent must return a non-null Drawable.
        return delegate?.getCurrent() ?: this
    }

    override fun getIntrinsicWidth(): Int {
        return delegate?.getIntrinsicWidth() ?: -1
    }

    override fun getIntrinsicHeight(): Int {
        return delegate?.getIntrinsicHeight() ?: -1
    }

    override fun getMinimumWidth(): Int {
        return delegate?.getMinimumWidth() ?: 0
    }

    override fun getMinimumHeight(): Int {
        return delegate?.getMinimumHeight() ?: 0
    }

    override fun setState(stateSet: IntArray): Boolean {
        return delegate?.setState(stateSet) ?: false
    }

    @Deprecated("Deprecated")
    override fun setDither(dither: Boolean) {
        delegate?.delegate?.setDither(dither)
    }

    override fun setFilterBitmap(filter: Boolean) {
        delegate?.delegate?.setFilterBitmap(filter)
    }

    override fun jumpToCurrentState() {
        delegate?.delegate?.jumpToCurrentState()
    }

    override fun setAutoMirrored(mirrored: Boolean) {
        delegate?.delegate?.setAutoMirrored(mirrored)
    }

    override fun setChangingConfigurations(configs: Int) {
        delegate?.delegate?.setChangingConfigurations(configs)
    }

    override fun getChangingConfigurations(): Int {
        return delegate?.getChangingConfigurations() ?: 0
    }

    override fun getState(): IntArray {
        // A fresh empty array stands in for the state when there is no delegate.
        return delegate?.getState() ?: IntArray(0)
    }

    override fun getPadding(padding: Rect): Boolean {
        return delegate?.getPadding(padding) ?: false
    }

    override fun draw(canvas: Canvas) {
        delegate?.draw(canvas)
    }

    override fun isAutoMirrored(): Boolean {
        return delegate?.isAutoMirrored() ?: false
    }
}

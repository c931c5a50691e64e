/*
 * Wraps a Material LinearProgressIndicator and a stop dot view, both inflated from a layout into
 * this frame layout. The constructor inflates and attaches the layout, then looks up both children
 * and throws NullPointerException if either is missing. It applies fixed indicator and track
 * colors, then reads styled attributes to decide whether the stop dot is shown and whether the
 * track corners are rounded. After construction, setProgress and setRoundedTrack act directly on
 * the held indicator.
 */
package us.zoom.prism.indicators

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.res.use
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.belrozo.whiteboard.R
import us.zoom.prism.baseview.ZMPrismView
import us.zoom.prism.layout.ZMPrismFrameLayout
import us.zoom.whiteboard.ProgressBinding

class ZMPrismProgressIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ZMPrismFrameLayout(context, attrs) {

    private val indicator: LinearProgressIndicator
    /**
     * Holds the prismEnableStopIndicator attribute as read in init, and stays false when the
     * attribute is absent.
     */
    var enableStopIndicator = false

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.zm_prism_progress_indicator_layout, this, false)
        // The layout is inflated with attachToRoot false and then added explicitly, so the
        // inflated root becomes a child of this frame layout.
        addView(root)
        val progressBar = ViewBindings.findChildViewById<LinearProgressIndicator>(root, R.id.progressBar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.progressBar)
            )
        val stopDot = ViewBindings.findChildViewById<ZMPrismView>(root, R.id.stopDot)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.stopDot)
            )
        // The binding is created for the inflated layout but not kept; its views are used directly.
        ProgressBinding(root as ZMPrismFrameLayout, progressBar, stopDot)
        indicator = progressBar
        // The dot starts hidden, and the attribute block below is the only place in this class
        // that shows it.
        stopDot.isVisible = false
        indicator.setIndicatorColor(
            resources.getColor(
                R.color.fill_fill_primary,
                null
            )
        )
        indicator.setTrackColor(
            resources.getColor(
                R.color.fill_fill_contrary_subtler_transparent,
                null
            )
        )
        // use recycles the TypedArray when the block ends, even if a read inside it throws.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismProgressIndicatorView
        ).use { attr ->
            if (attr.hasValue(R.styleable.ZMPrismProgressIndicatorView_prismEnableStopIndicator)) {
                enableStopIndicator = attr.getBoolean(
                    R.styleable.ZMPrismProgressIndicatorView_prismEnableStopIndicator,
                    false
                )
                if (enableStopIndicator) {
                    stopDot.isVisible = true
                }
            }
            // prismRoundedTrack defaults to true, so the track corners are rounded unless the
            // layout sets the attribute to false.
            setRoundedTrack(
                attrs = attr.getBoolean(
                    R.styleable.ZMPrismProgressIndicatorView_prismRoundedTrack,
                    true
                )
            )
        }
    }

    /**
     * The value is passed on unchanged, and any range handling is left to the indicator.
     */
    fun setProgress(progress: Int) {
        indicator.progress = progress
    }

    fun setRoundedTrack(attrs: Boolean) {
        // true picks the rounded-track radius dimension converted to whole pixels, and false gives
        // 0, which means square track corners.
        val radius = if (attrs) {
            context.resources.getDimensionPixelSize(R.dimen.zm_prism_progress_indicator_rounded_track_radius)
        } else {
            0
        }
        indicator.trackCornerRadius = radius
    }
}

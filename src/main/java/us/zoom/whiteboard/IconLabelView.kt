/*
 * Builds a vertical tile with a rounded, elevated icon above a single-line scrolling label, and
 * can make the icon wobble. The constructor creates both child views and adds them in order, so
 * iconView is child 0 and labelView is child 1. setShakeEnabled starts or tears down the rotation
 * animator kept in shakeAnimator. onDetachedFromWindow does the same teardown, so no animator or
 * hardware layer outlives the window.
 */
package us.zoom.whiteboard

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belrozo.whiteboard.R

internal class IconLabelView(context: Context) : LinearLayout(context, null) {

    companion object {
        /**
         * Installed as the label's focus listener: whatever the focus change reports, it sets
         * isSelected on the label again.
         */
        @JvmStatic
        fun keepSelected(view: TextView, v: View, hasFocus: Boolean) {
            view.isSelected = true
        }
    }

    val iconView: ImageView
    val labelView: TextView

    /**
     * Non-null only while a shake is running; setShakeEnabled and onDetachedFromWindow both cancel
     * and clear it.
     */
    var shakeAnimator: ObjectAnimator? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Converts dp to px with rounding: at density 2.0, 32 * 2 + 0.5 = 64.5 truncates to 64 px
        // tall, and the next line gives 64 * 1.8 = 115.2, so 115 px wide.
        val iconGeo = (32 * resources.displayMetrics.density + 0.5f).toInt()
        val iconSize = (iconGeo * 1.8f).toInt()
        val iv = ImageView(context).apply {
            layoutParams = LayoutParams(iconSize, iconGeo)
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                val contColor = ContextCompat.getColor(context, R.color.fill_fill_default)
                setColor(contColor)
                // 8 dp corner radius, which is 16 px at density 2; clipToOutline below clips the
                // drawn icon to this rounded shape.
                val insetDp = (8 * this@IconLabelView.resources.displayMetrics.density + 0.5f).toInt()
                cornerRadius = insetDp.toFloat()
            }
            background = bg
            clipToOutline = true
            elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                resources.displayMetrics
            )
            // 4 dp of top and bottom padding inside the icon box shrinks the area the image is
            // drawn into.
            val debugPadding = (this@IconLabelView.resources.displayMetrics.density * 4 + 0.5f).toInt()
            setPadding(0, debugPadding, 0, debugPadding)
        }
        iconView = iv

        val tv = TextView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
            val textNeutral = ContextCompat.getColor(context, R.color.text_text_neutral)
            setTextColor(textNeutral)
            setTextSize(12f)
            isSingleLine = true
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.MARQUEE // 关键：开启 marquee
            marqueeRepeatLimit = -1                 // 无限循环滚动
            isSelected = true                        // 必须 true 才会自动启动滚动
            setOnFocusChangeListener { v, focus -> keepSelected(this, v, focus) }
        }
        labelView = tv
        val paddingDp =
            (4 * resources.displayMetrics.density + 0.5f).toInt()
        // 4 dp of horizontal padding on the whole tile; there is no vertical padding.
        setPadding(paddingDp, 0, paddingDp, 0)
        addView(iconView)
        addView(labelView)
    }

    /**
     * Mirrors the disable branch of setShakeEnabled, and also drops the focus listener.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val iv = iconView
        val tv = labelView
        tv.setOnFocusChangeListener(null)
        shakeAnimator.also { anim ->
            anim?.let {
                // Listeners are removed before cancel, so none of them receives the cancel or end
                // callbacks.
                it.removeAllListeners()
                it.removeAllUpdateListeners()
                it.cancel()
            }
        }
        shakeAnimator = null
        iv.rotation = 0f
        iv.setLayerType(View.LAYER_TYPE_NONE, null)
    }

    fun setIcon(drawable: Drawable) {
        iconView.setImageDrawable(drawable)
    }

    fun setText(text: CharSequence) {
        labelView.text = text
    }

    fun setShakeEnabled(enabled: Boolean) {
        if (enabled) {
            val iv = iconView
            shakeAnimator?.let { anim ->
                anim.removeAllListeners()
                anim.removeAllUpdateListeners()
                anim.cancel()
            }
            shakeAnimator = null
            iv.rotation = 0f
            iv.setLayerType(View.LAYER_TYPE_NONE, null)
            // shakeAnimator was cleared just above, so this always builds a fresh animator;
            // enabling twice restarts the shake rather than stacking two animators.
            val anim = shakeAnimator ?: run {
                // The hardware layer is set only while shaking and is reset to NONE whenever the
                // shake stops.
                iv.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                // Swings between -3 and +3 degrees, 150 ms each way, reversing forever, so one
                // full back-and-forth takes 300 ms. setAutoCancel stops any other ObjectAnimator
                // on the same target and property when this one starts.
                ObjectAnimator.ofFloat(iv, "rotation", -3f, 3f).apply {
                    duration = 150L
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    interpolator = LinearInterpolator()
                    setAutoCancel(true)
                }
            }
            shakeAnimator = anim
            anim.start()
        } else {
            val iv = iconView
            shakeAnimator?.let { anim ->
                anim.removeAllListeners()
                anim.removeAllUpdateListeners()
                anim.cancel()
            }
            shakeAnimator = null
            // Resets the icon to upright so a stopped shake never leaves it tilted.
            iv.rotation = 0f
            iv.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }
}

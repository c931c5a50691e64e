/*
 * Inflates a banner layout into this frame layout, checks that its required child views exist, and
 * keeps them in a binding that the setters use to change the title, subtitle, action button and
 * close button. Construction either ends with a non-null binding and the inflated view added as
 * the only child, or throws before anything is added. Every setter goes through a safe call on
 * binding, so it does nothing if binding has been set to null.
 */
package us.zoom.android.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.belrozo.whiteboard.R
import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.image.ZMPrismImageView
import us.zoom.prism.layout.ZMPrismFrameLayout
import us.zoom.prism.text.ZMPrismTextView
import us.zoom.whiteboard.NavigationBannerBinding

class ZmNavigationBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismFrameLayoutStyle,
    defStyleRes: Int = 0
) : ZMPrismFrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Assigned once at the end of init; because it is a public var, outside code can replace it,
     * and every setter then acts on whatever binding holds.
     */
    var binding: NavigationBannerBinding? = null

    init {
        // attachToRoot is false, so the layout's own root is returned; it is added as a child only
        // after all required views have been found.
        val view = LayoutInflater.from(context).inflate(R.layout.navigation_banner_layout, this, false)
        // missingId moves forward with each successful lookup, so when the chain stops it names
        // the first view that was absent. For example, if the action and close buttons are found
        // but the subtitle is not, the exception names navigation_banner_subtitle.
        var missingId = R.id.navigation_banner_action
        var bound: NavigationBannerBinding? = null
        val actionButton = ViewBindings.findChildViewById<ZMPrismButton>(view, missingId)
        if (actionButton != null) {
            missingId = R.id.navigation_banner_close
            val closeButton = ViewBindings.findChildViewById<ZMPrismImageView>(view, missingId)
            if (closeButton != null) {
                missingId = R.id.navigation_banner_subtitle
                val subtitleView = ViewBindings.findChildViewById<ZMPrismTextView>(view, missingId)
                if (subtitleView != null) {
                    // optional container, looked up but not required for the binding
                    ViewBindings.findChildViewById<LinearLayout>(view, R.id.navigation_banner_text_container)
                    missingId = R.id.navigation_banner_title
                    val titleView = ViewBindings.findChildViewById<ZMPrismTextView>(view, missingId)
                    if (titleView != null) {
                        // The layout root is cast to ConstraintLayout, so a different root type
                        // fails here with a ClassCastException.
                        bound = NavigationBannerBinding(
                            view as ConstraintLayout,
                            actionButton,
                            closeButton,
                            subtitleView,
                            titleView
                        )
                    }
                }
            }
        }
        if (bound == null) {
            // Thrown before addView, so a failed construction never attaches a partial layout.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        binding = bound
        addView(view)
    }

    fun setActionClickListener(listener: OnClickListener?) {
        binding?.actionButton?.setOnClickListener(listener)
    }

    /**
     * This overload wraps a Kotlin function type; the OnClickListener overload above accepts null
     * to clear the listener, and this one does not.
     */
    fun setActionClickListener(listener: (View) -> Unit) {
        binding?.actionButton?.setOnClickListener {
            listener(it)
        }
    }

    fun setCloseClickListener(listener: OnClickListener?) {
        binding?.closeButton?.setOnClickListener(listener)
    }

    fun setActionText(actionText: String) {
        binding?.actionButton?.text = actionText
    }

    // bit 0: checked, bit 1: pressed, bit 2: disabled
    fun setActionViewStatus(status: Int) {
        binding?.actionButton?.apply {
            // For example, status 5 sets bits 0 and 2, which gives a checkable, checked and
            // disabled button that is not pressed. Status 2 gives an enabled, unchecked, pressed
            // button.
            isCheckable = status and 1 != 0
            isChecked = status and 1 != 0
            isEnabled = status and 4 == 0
            isPressed = status and 2 != 0
        }
    }

    fun setActionVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden action takes no space in the layout.
        binding?.actionButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setActionWithDropDown(withDropdownIcon: Boolean) {
        if (withDropdownIcon) {
            binding?.actionButton?.setIconResource(R.drawable.ic_navigation_banner_action_arrow)
        } else {
            // Resource id 0 is never a real resource, so this requests no icon in place of the
            // arrow.
            binding?.actionButton?.setIconResource(0)
        }
    }

    fun setSubtitle(subtitle: String) {
        binding?.subtitleView?.text = subtitle
    }

    fun setSubtitleVisible(visible: Boolean) {
        // As with the action button, hiding uses GONE, so the subtitle's space collapses.
        binding?.subtitleView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        binding?.titleView?.text = title
    }

}

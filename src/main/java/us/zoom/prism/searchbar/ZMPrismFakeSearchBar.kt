/*
 * A search bar that displays text but does not take input. It inflates a text view and a trailing
 * icon, then styles the text from the ZMPrismFakeSearchBar attributes. It is focusable and
 * announced with a button role. The text property and the two accessibility toggles act on the
 * inner text view directly.
 */
package us.zoom.prism.searchbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings

import com.belrozo.whiteboard.R

import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.layout.ZMPrismConstraintLayout
import us.zoom.prism.text.ZMPrismTextView
import us.zoom.whiteboard.FakeSearchBarBinding

class ZMPrismFakeSearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismSearchBarStyle,
    defStyleRes: Int = 0
): ZMPrismConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val searchText: ZMPrismTextView

    init {
        isFocusable = true
        accessibilityClickRole = context.getString(R.string.zm_prism_acc_role_button)

        LayoutInflater.from(context).inflate(R.layout.zm_prism_fake_search_bar_layout, this)

        // Fails fast with a NullPointerException naming the resource when the inflated layout
        // lacks this child.
        val prismText = ViewBindings.findChildViewById<ZMPrismTextView>(this, R.id.prismText)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.prismText)
            )
        val prismTrailingIcon = ViewBindings.findChildViewById<ZMPrismButton>(this, R.id.prismTrailingIcon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.prismTrailingIcon)
            )
        // The binding is used only to reach prismText; the trailing icon is found but not used
        // afterward.
        val binding = FakeSearchBarBinding(this, prismText, prismTrailingIcon)

        searchText = binding.prismText

        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.ZMPrismFakeSearchBar,
                defStyleAttr,
                defStyleRes
            )

        searchText.setText(typedArray.getText(R.styleable.ZMPrismFakeSearchBar_android_text))

        // A value of 0 means no appearance was given, so the text view keeps its current
        // appearance.
        val textAppearance = typedArray.getResourceId(R.styleable.ZMPrismFakeSearchBar_android_textAppearance, 0)
        if (textAppearance != 0) {
            searchText.setTextAppearance(textAppearance)
        }

        // Runs after setTextAppearance, so the hint color always overrides any color that the
        // appearance sets.
        searchText.setTextColor(
            ResourcesCompat.getColorStateList(context.resources, R.color.zm_prism_default_edit_hint_color, null)
        )

        // Defaults to enabled when the attribute is absent.
        isEnabled = typedArray.getBoolean(R.styleable.ZMPrismFakeSearchBar_android_enabled, true)

        typedArray.getResourceId(
            R.styleable.ZMPrismFakeSearchBar_prismIcon,
            R.drawable.zm_prism_search_bar_search_icon,
        )

        // Recycled after the last read; the TypedArray must not be read after this call.
        typedArray.recycle()
    }

    /**
     * Hides both the bar and its inner text view, so a screen reader skips the text as well as the
     * container.
     */
    fun hideFromAccessibility() {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        searchText.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun showForAccessibility() {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        searchText.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    /**
     * Has no storage of its own; it reads and writes the inner text view.
     */
    var text: CharSequence?
        get() = searchText.text
        set(value) {
            searchText.text = value
        }
}

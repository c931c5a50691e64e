/*
 * An editable search bar that switches between an idle state and a search mode. When the field
 * gains focus, it enters search mode: the back button appears, and the trailing button becomes a
 * clear button that is shown only while there is text. Back returns to idle: it clears the text,
 * drops focus, restores the search icon and hides the keyboard. inSearchMode is the shared flag
 * that the text watcher, the focus handler and the accessibility toggles read to decide the
 * trailing button's behavior.
 */
package us.zoom.prism.searchbar

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBindings

import com.belrozo.whiteboard.R

import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.layout.ZMPrismConstraintLayout
import us.zoom.prism.text.ZMPrismEditText
import us.zoom.whiteboard.SoftKeyboardUtils
import us.zoom.whiteboard.SearchBarBinding
import us.zoom.whiteboard.findWindow

class ZMPrismSearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismSearchBarStyle,
    defStyleRes: Int = 0
) : ZMPrismConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val backButton: ZMPrismButton
    val editText: ZMPrismEditText
    private val trailingButton: ZMPrismButton

    /**
     * The idle-state trailing icon, restored on exit; defaults to the search icon when prismIcon
     * is not set.
     */
    private val searchIconRes: Int

    /**
     * Changed only by enterSearchMode and exitSearchMode.
     */
    var inSearchMode = false
        private set

    var searchFocusChangeListener: OnFocusChangeListener? = null

    init {
        isFocusableInTouchMode = true
        isFocusable = true

        LayoutInflater.from(context).inflate(R.layout.zm_prism_search_bar_layout, this)

        val btnBack = ViewBindings.findChildViewById<ZMPrismButton>(this, R.id.btnBack)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.btnBack)
            )
        val btnTrailing = ViewBindings.findChildViewById<ZMPrismButton>(this, R.id.btnTrailing)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.btnTrailing)
            )
        val editTextView = ViewBindings.findChildViewById<ZMPrismEditText>(this, R.id.editText)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editText)
            )
        val binding = SearchBarBinding(this, btnBack, btnTrailing, editTextView)

        backButton = btnBack

        trailingButton = btnTrailing

        editText = editTextView

        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.ZMPrismSearchBar,
                defStyleAttr,
                defStyleRes
            )

        editText.setText(typedArray.getText(R.styleable.ZMPrismSearchBar_android_text))
        editText.hint = typedArray.getText(R.styleable.ZMPrismSearchBar_android_hint)

        val textAppearance = typedArray.getResourceId(R.styleable.ZMPrismSearchBar_android_textAppearance, 0)
        if (textAppearance != 0) {
            editText.setTextAppearance(textAppearance)
        }

        // The hasValue checks leave the EditText's own defaults in place for attributes that are
        // absent, instead of writing fallback values.
        if (typedArray.hasValue(R.styleable.ZMPrismSearchBar_android_singleLine)) {
            editText.isSingleLine =
                typedArray.getBoolean(R.styleable.ZMPrismSearchBar_android_singleLine, false)
        }

        if (typedArray.hasValue(R.styleable.ZMPrismSearchBar_android_inputType)) {
            editText.inputType =
                typedArray.getInt(R.styleable.ZMPrismSearchBar_android_inputType, InputType.TYPE_CLASS_TEXT)
        }

        if (typedArray.hasValue(R.styleable.ZMPrismSearchBar_android_maxLines)) {
            editText.maxLines = typedArray.getInt(R.styleable.ZMPrismSearchBar_android_maxLines, Int.MAX_VALUE)
        }

        isEnabled = typedArray.getBoolean(R.styleable.ZMPrismSearchBar_android_enabled, true)

        searchIconRes = typedArray.getResourceId(
            R.styleable.ZMPrismSearchBar_prismIcon,
            R.drawable.zm_prism_search_bar_search_icon
        )

        typedArray.recycle()

        backButton.setOnClickListener(::onBackClick)
        trailingButton.setIconResource(searchIconRes)
        trailingButton.setOnClickListener(::onSearchIconClick)
        editText.onFocusChangeListener = OnFocusChangeListener(::onEditFocusChange)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Outside search mode, the trailing button stays visible as the search icon whatever
            // the text is.
            override fun afterTextChanged(s: Editable?) {
                if (inSearchMode) {
                    trailingButton.visibility =
                        if (editText.text.isNullOrEmpty()) {
                            GONE
                        } else {
                            VISIBLE
                        }
                }
            }
        })
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        exitSearchMode()
    }

    private fun onSearchIconClick(@Suppress("UNUSED_PARAMETER") view: View) {
        editText.requestFocus()
        SoftKeyboardUtils.showSoftKeyboard(editText)
    }

    /**
     * Losing focus only hides the keyboard and does not leave search mode; only the back button
     * calls exitSearchMode. The external listener runs after the internal handling.
     */
    private fun onEditFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            enterSearchMode()
        } else {
            SoftKeyboardUtils.hideSoftKeyboard(editText)
        }
        searchFocusChangeListener?.onFocusChange(view, hasFocus)
    }

    private fun enterSearchMode() {
        // The guard makes repeated focus gains a no-op, so the button setup runs once per entry.
        if (inSearchMode) {
            return
        }
        inSearchMode = true
        backButton.visibility = VISIBLE
        trailingButton.setIconResource(R.drawable.zm_prism_icon_close_medium_fill)
        trailingButton.setOnClickListener(::onClearClick)
        trailingButton.contentDescription = context.getString(R.string.zm_prism_acc_clear)
        trailingButton.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO

        // For example, if text was already present when focus arrived, the clear button appears at
        // once; empty text hides it.
        trailingButton.visibility =
            if (editText.text.isNullOrEmpty()) {
                GONE
            } else {
                VISIBLE
            }
    }

    private fun exitSearchMode() {
        if (!inSearchMode) {
            return
        }
        inSearchMode = false
        // This runs after inSearchMode is set to false, so the text watcher triggered by clearing
        // the text leaves the trailing button alone.
        editText.text = null
        // Clearing focus fires onEditFocusChange with hasFocus false, which also notifies
        // searchFocusChangeListener.
        editText.clearFocus()
        backButton.visibility = GONE
        trailingButton.setIconResource(searchIconRes)
        trailingButton.setOnClickListener(::onSearchIconClickInSearch)
        trailingButton.contentDescription = null
        trailingButton.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        trailingButton.visibility = VISIBLE

        // Hide the soft keyboard, preferring the window insets controller and falling back to the IME service.
        val view: View = editText
        // findWindow may give null, in which case the controller is looked up from the view.
        val window: Window? = view.context.findWindow()
        val insetsController =
            if (window != null) {
                WindowCompat.getInsetsController(window, view)
            } else {
                ViewCompat.getWindowInsetsController(view)
            }
        // The input method service is used only when no insets controller is available.
        if (insetsController != null) {
            insetsController.hide(WindowInsetsCompat.Type.ime())
            return
        }
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * While in search mode, the text watcher then hides this button because the text is empty.
     */
    private fun onClearClick(@Suppress("UNUSED_PARAMETER") view: View) {
        editText.text = null
    }

    private fun onSearchIconClickInSearch(@Suppress("UNUSED_PARAMETER") view: View) {
        editText.requestFocus()
        SoftKeyboardUtils.showSoftKeyboard(editText)
    }

    fun showForAccessibility() {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
        editText.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
        backButton.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
        // The trailing button is exposed only in search mode, matching what enterSearchMode and
        // exitSearchMode set.
        trailingButton.importantForAccessibility = if (inSearchMode) IMPORTANT_FOR_ACCESSIBILITY_AUTO else IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun hideFromAccessibility() {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        editText.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        backButton.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        trailingButton.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    // Always reports no listener; assigned values are ignored.
    var searchModeStateListener: SearchModeStateListener?
        get() = null
        set(@Suppress("UNUSED_PARAMETER") value) {}

    interface SearchModeStateListener {
    }
}

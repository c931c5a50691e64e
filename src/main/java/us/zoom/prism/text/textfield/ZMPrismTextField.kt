/*
 * Builds a vertical text input control around a ZMPrismEditText, adding label, trailing icon,
 * prefix, suffix, error message and character counter views that stay as ViewStubs until first
 * used. The constructor inflates the layout, finds the edit text and the stubs, then applies
 * styled attributes through the same setters callers use, so XML and code take one path. Prefix
 * and suffix lists show their first entry; with more than one entry the view gets a stepper icon,
 * and a click opens a WhiteboardMenuPopup built by the companion helpers, whose selection writes
 * back into the view's text. A TextWatcher keeps the counter in step with the text length and
 * maxLength, and text, label and error message survive state saving through SavedState.
 */
package us.zoom.prism.text.textfield

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.customview.view.AbsSavedState
import androidx.viewbinding.ViewBindings
import com.belrozo.whiteboard.R
import us.zoom.prism.image.ZMPrismImageView
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.prism.text.ZMPrismEditText
import us.zoom.prism.text.ZMPrismTextView
import us.zoom.whiteboard.DrawableHolder
import us.zoom.whiteboard.TextFieldAccessibilityDelegate
import us.zoom.whiteboard.TextFieldAccessibilityDelegate2
import us.zoom.whiteboard.TextFieldAccessibilityDelegate3
import us.zoom.whiteboard.TitledItem
import us.zoom.whiteboard.WhiteboardMenuPopup

open class ZMPrismTextField : ZMPrismLinearLayout {

    private companion object {

        /**
         * Runs when a prefix menu item is clicked: shows the item's title in the prefix view and
         * rebuilds its content description from a format string, with the new text as the
         * argument. It changes only the displayed text, so prefixList keeps its order and
         * prefixList[0] can differ from what is shown.
         */
        private fun bindPrefixMenuItem(
            anchor: ZMPrismTextView,
            textField: ZMPrismTextField,
            item: TitledItem,
        ) {
            anchor.text = item.title
            anchor.contentDescription =
                textField.context.getString(R.string.zm_prism_acc_button_suffix, anchor.text)
        }

        /**
         * Suffix counterpart of bindPrefixMenuItem, called from the suffix menu's click listener;
         * prefixList/suffixList contents are not touched.
         */
        private fun bindSuffixMenuItem(
            anchor: ZMPrismTextView,
            textField: ZMPrismTextField,
            item: TitledItem,
        ) {
            anchor.text = item.title
            anchor.contentDescription =
                textField.context.getString(R.string.zm_prism_acc_button_suffix, anchor.text)
        }

        /**
         * Fills the popup with one checkmarked item per prefix and marks as selected the item
         * equal to the text shown now, so reopening the menu after a pick highlights that pick.
         * The popup opens toward the start edge, and unlike the suffix menu no maximum height is
         * applied.
         */
        private fun buildPrefixMenu(
            textField: ZMPrismTextField,
            anchor: ZMPrismTextView,
            prefixes: List<CharSequence>,
            menuPopup: WhiteboardMenuPopup,
        ) {
            menuPopup.gravity = Gravity.START
            val titledItems =
                prefixes.mapTo(ArrayList(prefixes.size)) { prefix ->
                    val titledItem = TitledItem(prefix)
                    titledItem.itemState.apply { visible = true; selected = (prefix == anchor.text) }
                    titledItem.leftItem = DrawableHolder(R.drawable.zm_prism_icon_checkmark_fill)
                    titledItem.itemState.apply { enabled = true }
                    titledItem
                }
            menuPopup.setItems(titledItems)
            menuPopup.adapter.apply {
                keepSpaceEnabled = true
                // A popup created fresh by showPrefixMenu is not showing yet, so the refresh only
                // matters if a caller rebuilds a menu that is already on screen.
                if (menuPopup.popupWindow.isShowing) {
                    notifyDataSetChanged()
                }
            }
            menuPopup.adapter.onItemClickListener = WhiteboardMenuPopup.ItemSelectListener { item ->
                bindPrefixMenuItem(anchor, textField, item)
            }
        }

        /**
         * Same as buildPrefixMenu but anchored toward the end edge and capped in height by a
         * dimension resource.
         */
        private fun buildSuffixMenu(
            textField: ZMPrismTextField,
            anchor: ZMPrismTextView,
            suffixes: List<CharSequence>,
            menuPopup: WhiteboardMenuPopup,
        ) {
            menuPopup.gravity = Gravity.END
            val titledItems =
                suffixes.mapTo(ArrayList(suffixes.size)) { suffix ->
                    val titledItem = TitledItem(suffix)
                    titledItem.itemState.apply { visible = true; selected = (suffix == anchor.text) }
                    titledItem.leftItem = DrawableHolder(R.drawable.zm_prism_icon_checkmark_fill)
                    titledItem.itemState.apply { enabled = true }
                    titledItem
                }
            menuPopup.setItems(titledItems)

            val maxHeight = textField.context.resources
                .getDimensionPixelSize(R.dimen.zm_prism_text_field_affix_menu_max_height)
            menuPopup.maxHeight = maxHeight
            // Shrinks the window only when the cap is positive and smaller than the current
            // height: with a cap of 300 px a 500 px window becomes 300, a 200 px window stays 200,
            // and a cap of 0 leaves the height alone.
            if (maxHeight in 1..<menuPopup.popupWindow.height) {
                menuPopup.popupWindow.height = maxHeight
            }
            menuPopup.adapter.apply {
                keepSpaceEnabled = true
                if (menuPopup.popupWindow.isShowing) {
                    notifyDataSetChanged()
                }
            }
            menuPopup.adapter.onItemClickListener = WhiteboardMenuPopup.ItemSelectListener { item ->
                bindSuffixMenuItem(anchor, textField, item)
            }
        }
    }

    /**
     * The wrapped input; text, hint, filters, focusability and the counter all read or write this
     * view.
     */
    val editText: ZMPrismEditText

    /**
     * Each stub can be inflated only once; the setup*IfNeeded methods check the matching view
     * field so a second call does not inflate again.
     */
    private val stubLabel: ViewStub

    private val stubTrailingIcon: ViewStub

    private val stubPrefix: ViewStub

    private val stubSuffix: ViewStub

    private val stubErrorMsg: ViewStub

    /**
     * Null until the label stub is inflated; the other optional views follow the same rule.
     */
    internal var tvLabel: ZMPrismTextView? = null

    private var ivTrailingIcon: ZMPrismImageView? = null
    internal var tvPrefix: ZMPrismTextView? = null

    internal var tvSuffix: ZMPrismTextView? = null

    internal var tvErrorMsg: ZMPrismTextView? = null

    /**
     * Passes no attributes, so styling comes only from the default style attribute chosen by the
     * two-argument constructor.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.ZMPrismTextFieldStyle
    )

    /**
     * Uses 0 as the default style resource, so only the theme attribute supplies defaults.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Inflates with this as the parent, so the layout's children become direct children and
        // findChildViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.zm_prism_text_field_layout, this)

        // Look up the inflated children in order; the first missing one fails the construction.
        val foundEditText = ViewBindings.findChildViewById<ZMPrismEditText>(this, R.id.editText)
            ?: throw missingViewException(R.id.editText)
        val stubCounter = ViewBindings.findChildViewById<ViewStub>(this, R.id.stubCounter)
            ?: throw missingViewException(R.id.stubCounter)
        val foundStubErrorMsg = ViewBindings.findChildViewById<ViewStub>(this, R.id.stubErrorMsg)
            ?: throw missingViewException(R.id.stubErrorMsg)
        val foundStubLabel = ViewBindings.findChildViewById<ViewStub>(this, R.id.stubLabel)
            ?: throw missingViewException(R.id.stubLabel)
        val foundStubPrefix = ViewBindings.findChildViewById<ViewStub>(this, R.id.stubPrefix)
            ?: throw missingViewException(R.id.stubPrefix)
        val foundStubSuffix = ViewBindings.findChildViewById<ViewStub>(this, R.id.stubSuffix)
            ?: throw missingViewException(R.id.stubSuffix)
        val foundStubTrailingIcon = ViewBindings.findChildViewById<ViewStub>(this, R.id.stubTrailingIcon)
            ?: throw missingViewException(R.id.stubTrailingIcon)
        // The fields are assigned only after every lookup has passed, so a missing view throws
        // before any field holds a partial set.
        editText = foundEditText
        stubLabel = foundStubLabel
        stubTrailingIcon = foundStubTrailingIcon
        stubPrefix = foundStubPrefix
        stubSuffix = foundStubSuffix
        stubErrorMsg = foundStubErrorMsg

        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismTextField,
            defStyleAttr,
            defStyleRes
        )

        // Going through the text and hint properties writes straight into editText; setting text
        // here also fires no counter update because the TextWatcher is added later.
        text = a.getString(R.styleable.ZMPrismTextField_android_text)

        hint = a.getString(R.styleable.ZMPrismTextField_android_hint)

        a.getResourceId(R.styleable.ZMPrismTextField_android_textAppearance, 0).takeIf { it != 0 }
            ?.let {
                editText.setTextAppearance(it)
            }


        // Each of these attributes is applied only when present in XML or style, so the edit text
        // keeps its own defaults otherwise; the fallback values passed to getBoolean/getInt are
        // never used.
        a.takeIf { it.hasValue(R.styleable.ZMPrismTextField_android_singleLine) }?.let {
            editText.setSingleLine(it.getBoolean(R.styleable.ZMPrismTextField_android_singleLine, false))
        }

        a.takeIf { it.hasValue(R.styleable.ZMPrismTextField_android_inputType) }?.let {
            editText.inputType =
                it.getInt(
                    R.styleable.ZMPrismTextField_android_inputType,
                    InputType.TYPE_CLASS_TEXT
                )
        }

        a.takeIf { it.hasValue(R.styleable.ZMPrismTextField_android_maxLines) }?.let {
            editText.maxLines =
                it.getInt(R.styleable.ZMPrismTextField_android_maxLines, Int.MAX_VALUE)
        }

        a.takeIf { it.hasValue(R.styleable.ZMPrismTextField_android_textAlignment) }?.let {
            editText.textAlignment = it.getInt(
                R.styleable.ZMPrismTextField_android_textAlignment,
                View.TEXT_ALIGNMENT_TEXT_START
            )
        }

        // A negative maxLength from XML is dropped here, and the setter rejects negatives too, so
        // maxLength stays at Int.MAX_VALUE unless a non-negative value is given.
        a.takeIf { it.hasValue(R.styleable.ZMPrismTextField_android_maxLength) }?.let {
            it.getInt(R.styleable.ZMPrismTextField_android_maxLength, -1)
                .takeIf { max -> max >= 0 }
                ?.let {
                    // At this point counterView is still null, so the setter installs a hard
                    // LengthFilter(maxLength) and its counter update does nothing.
                    this.maxLength = it
                }
        }

        this.isEnabled =
            a.getBoolean(R.styleable.ZMPrismTextField_android_enabled, true)


        // Setting labelText inflates the label stub even for an empty value, leaving it hidden.
        a.takeIf { it.hasValue(R.styleable.ZMPrismTextField_prismLabelText) }?.let {
            labelText = it.getString(R.styleable.ZMPrismTextField_prismLabelText)
        }

        a.takeIf { it.hasValue(R.styleable.ZMPrismTextField_prismLabelMinWidth) }?.let {
            val defLabelMinWidth = context.resources.getDimensionPixelSize(
                R.dimen.zm_prism_text_field_default_label_min_width
            )
            val minWidth = it.getDimensionPixelSize(
                R.styleable.ZMPrismTextField_prismLabelMinWidth,
                defLabelMinWidth
            )
            setLabelMinWidth(minWidth)
        }

        // getLayoutDimension accepts match_parent and wrap_content as well as sizes, which
        // setInputFieldHeight writes into the edit text's layout params unchanged.
        a.takeIf { it.hasValue(R.styleable.ZMPrismTextField_prismInputFieldHeight) }?.let {
            val defInputFieldHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            setInputFieldHeight(
                it.getLayoutDimension(
                    R.styleable.ZMPrismTextField_prismInputFieldHeight,
                    defInputFieldHeight
                )
            )
        }

        val showCounter = a.getBoolean(
            R.styleable.ZMPrismTextField_prismShowCounter,
            false
        )
        // Inflating the counter and then calling applyMaxLengthFilter swaps the hard limit for an
        // unlimited filter, so the counter can show overflow such as 12/10 in the error colour.
        if (showCounter) {
            if (counterView == null) {
                // The counter stub is a local and not a field, so this is the only place it can be
                // inflated; a counter can be turned on only from attributes.
                counterView = stubCounter.inflate()
                    .findViewById<ZMPrismTextView>(R.id.tvCounter)
            }
            counterView?.let {
                it.isVisible = true
                it.text = counterText
            }
            applyMaxLengthFilter()
        }

        setReadOnly(
            a.getBoolean(
                R.styleable.ZMPrismTextField_prismReadOnly,
                false
            )
        )
        // The TypedArray must be recycled once and not read afterwards.
        a.recycle()

        // Forces vertical stacking whatever the XML orientation says.
        orientation = VERTICAL

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Every change, typed or set through text, recounts; the other two callbacks do
            // nothing.
            override fun afterTextChanged(s: Editable?) {
                updateCounter()
            }

        })
        // Runs for every construction, so a field with no counter and a maxLength attribute ends
        // with the hard LengthFilter.
        applyMaxLengthFilter()

        editText.accessibilityDelegate = TextFieldAccessibilityDelegate3(this)
    }

    /**
     * Reports the resource name of the missing id, for example the name for R.id.stubLabel, rather
     * than its number.
     */
    private fun missingViewException(id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    private fun setupStubLabelViewIfNeeded() {
        if (tvLabel == null) {
            tvLabel = stubLabel.inflate().findViewById(R.id.tvLabel)
        }
    }

    private fun setupStubTrailingIconViewIfNeeded() {
        if (ivTrailingIcon == null) {
            ivTrailingIcon = stubTrailingIcon.inflate().findViewById(R.id.ivTrailingIcon)
        }
    }

    /**
     * The prefix view gets its own accessibility delegate, which receives this field; the suffix
     * view gets a different delegate type.
     */
    private fun setupStubPrefixIfNeeded() {
        if (tvPrefix == null) {
            tvPrefix = stubPrefix.inflate().findViewById<ZMPrismTextView>(R.id.tvPrefix)
                ?.apply {
                    accessibilityDelegate = TextFieldAccessibilityDelegate(this@ZMPrismTextField)
                }
        }
    }

    private fun setupStubSuffixIfNeeded() {
        if (tvSuffix == null) {
            tvSuffix = stubSuffix.inflate().findViewById<ZMPrismTextView>(R.id.tvSuffix)
                ?.apply {
                    accessibilityDelegate = TextFieldAccessibilityDelegate2(this@ZMPrismTextField)
                }
        }
    }

    private fun setupStubErrorMsgIfNeeded() {
        if (tvErrorMsg == null) {
            tvErrorMsg = stubErrorMsg.inflate().findViewById(R.id.tvErrorMsg)
        }
    }

    /**
     * Reads return null until the label has been set once; an empty or null value hides the label
     * but still stores it.
     */
    var labelText: CharSequence?
        get() = tvLabel?.text
        set(value) {
            setupStubLabelViewIfNeeded()
            tvLabel?.let {
                it.isVisible = value.isNullOrEmpty().not()
                it.text = value
            }
        }

    /**
     * Takes a ready drawable first, otherwise loads the resource id held in value when it is not
     * 0; with neither, the icon is hidden. Each call also clears the content description and click
     * listener, so any set on ivTrailingIcon must be set again after this.
     */
    fun setTrailingIcon(icon: DrawableHolder?) {
        setupStubTrailingIconViewIfNeeded()
        val drawableHolder = icon
        val drawable = drawableHolder?.drawable
            ?: drawableHolder?.value?.takeIf { it != 0 }?.let {
                ContextCompat.getDrawable(
                    context,
                    it
                )
            }
        ivTrailingIcon?.apply {
            isVisible = (drawable != null)
            setImageDrawable(drawable)
            contentDescription = null
            setOnClickListener(null)
        }
    }

    /**
     * An empty value only hides a prefix view that already exists and leaves prefixList as it was;
     * a non-empty value becomes a one-entry prefixList.
     */
    var prefix: CharSequence?
        get() = tvPrefix?.text
        set(value) {
            if (value.isNullOrEmpty()) {
                tvPrefix?.isGone = true
            } else {
                prefixList = listOf(value)
            }
        }


    /**
     * The new list is stored only when the prefix view exists after the stub setup, so the field
     * and the view stay in agreement. One entry shows plain text with no click; two or more show
     * the first entry, a stepper icon at the end and open the menu on click.
     */
    var prefixList: List<CharSequence>? = null
        set(value) {
            setupStubPrefixIfNeeded()
            tvPrefix?.let {
                field = value
                if (value.isNullOrEmpty()) {
                    it.isVisible = false
                } else {
                    it.isVisible = true
                    it.text = value[0]
                    if (value.size == 1) {
                        it.setCompoundDrawablesRelative(null, null, null, null)
                        it.setOnClickListener(null)
                    } else {
                        it.compoundDrawableHelper.setRelativeIntrinsicBounds(
                            0,
                            0,
                            R.drawable.zm_prism_text_field_stepper_icon,
                            0
                        )
                        it.setOnClickListener {
                            showPrefixMenu()
                        }
                    }
                }

            }
        }

    /**
     * Mirrors prefix: empty hides the suffix view without changing suffixList.
     */
    var suffix: CharSequence?
        get() = tvSuffix?.text
        set(value) {
            if (value.isNullOrEmpty()) {
                tvSuffix?.isGone = true
            } else {
                suffixList = listOf(value)
            }
        }

    /**
     * Same rules as prefixList, using the suffix view and menu.
     */
    var suffixList: List<CharSequence>? = null
        set(value) {
            setupStubSuffixIfNeeded()
            tvSuffix?.let {
                field = value
                if (value.isNullOrEmpty()) {
                    it.isVisible = false
                } else {
                    it.isVisible = true
                    it.text = value[0]
                    if (value.size == 1) {
                        it.setCompoundDrawablesRelative(null, null, null, null)
                        it.setOnClickListener(null)
                    } else {
                        it.compoundDrawableHelper.setRelativeIntrinsicBounds(
                            0,
                            0,
                            R.drawable.zm_prism_text_field_stepper_icon,
                            0
                        )
                        it.setOnClickListener {
                            showSuffixMenu()
                        }
                    }
                }

            }
        }

    /**
     * Does nothing if the prefix view was never inflated or the list is empty; each call creates a
     * new popup rather than reusing one.
     */
    private fun showPrefixMenu() {
        val anchor = tvPrefix ?: return
        val prefixes = prefixList
        if (prefixes.isNullOrEmpty()) {
            return
        }
        WhiteboardMenuPopup(context).let {
            buildPrefixMenu(this, anchor, prefixes, it)
            it.showAt(anchor)
        }
    }

    private fun showSuffixMenu() {
        val anchor = tvSuffix ?: return
        val suffixes = this.suffixList
        if (suffixes.isNullOrEmpty()) {
            return
        }
        WhiteboardMenuPopup(context).let {
            buildSuffixMenu(this, anchor, suffixes, it)
            it.showAt(anchor)
        }

    }

    /**
     * Inflates the label stub if needed, so calling this alone creates a label view with no text.
     */
    fun setLabelMinWidth(minWidth: Int) {
        setupStubLabelViewIfNeeded()
        tvLabel?.apply {
            minimumWidth = minWidth
        }
    }

    /**
     * Reassigning the params object makes the edit text lay itself out again; without existing
     * params nothing changes.
     */
    fun setInputFieldHeight(height: Int) {
        val layoutParams = editText.layoutParams ?: return
        layoutParams.height = height
        editText.layoutParams = layoutParams
    }


    /**
     * Shows current length over the limit, for example 5/100; with no limit set it shows the
     * length over Int.MAX_VALUE, such as 5/2147483647.
     */
    private val counterText: String
        get() {
            return editText.length().toString() + "/" + maxLength
        }
    internal var counterView: ZMPrismTextView? = null
    /**
     * Uses the error colour only when the length is over the limit: 10/10 stays neutral, 11/10
     * turns to the error colour.
     */
    private fun updateCounter() {
        counterView?.let {
            it.text = counterText
            if (editText.length() > maxLength) {
                it.setTextColor(context.getColor(R.color.text_text_error))
            } else {
                it.setTextColor(context.getColor(R.color.text_text_neutral))
            }
        }
    }

    /**
     * Assigns a fresh array, so any other InputFilter set on the edit text is removed each time
     * this runs.
     */
    private fun applyMaxLengthFilter() {
        if (maxLength < 0) return
        // With a visible counter, over-long input is allowed and shown in the error colour instead of being cut off.
        if (counterView?.isVisible == true) {
            editText.filters = arrayOf(InputFilter.LengthFilter(Int.MAX_VALUE))
        } else {
            editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
    }

    /**
     * Negative values are ignored; a valid value reapplies the filter and refreshes the counter at
     * once.
     */
    var maxLength: Int = Int.MAX_VALUE
        set(value) {
            if (value < 0) return
            field = value
            applyMaxLengthFilter()
            updateCounter()
        }

    /**
     * Like labelText, the first set inflates the error stub and an empty value hides it.
     */
    var errorMessage: CharSequence?
        get() = tvErrorMsg?.text
        set(value) {
            setupStubErrorMsgIfNeeded()
            tvErrorMsg?.let {
                it.isVisible = value.isNullOrEmpty().not()
                it.text = value
            }
        }

    /**
     * Writing text goes through setText, which fires the TextWatcher and so updates the counter.
     */
    var text: CharSequence?
        get() = editText.text
        set(value) {
            editText.setText(value)
        }

    /**
     * Only focusability changes; the text can still be replaced through the text property.
     */
    fun setReadOnly(readOnly: Boolean) {
        editText.isFocusable = !readOnly
    }

    var hint: CharSequence?
        get() = editText.hint
        set(value) {
            editText.hint = value
        }

    /**
     * Saves plain strings, so spans are lost, and prefix, suffix, maxLength and the trailing icon
     * are not saved. With no parent state, nothing is saved.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState() ?: return null
        return SavedState(superState).apply {
            text = this@ZMPrismTextField.text?.toString()
            labelText = this@ZMPrismTextField.labelText?.toString()
            errorMessage = this@ZMPrismTextField.errorMessage?.toString()
        }
    }

    /**
     * Restoring also inflates the label and error stubs, because their setters run even for null
     * values.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // The parent must restore its own state first, from the state wrapped inside SavedState.
        super.onRestoreInstanceState(state.superState)
        text = state.text
        labelText = state.labelText
        errorMessage = state.errorMessage
    }
    
    class SavedState : AbsSavedState {
        var text: String? = null
        var labelText: String? = null
        var errorMessage: String? = null

        constructor(superState: Parcelable) : super(superState)

        /**
         * Strings are read in the same order writeToParcel writes them: text, label, then error
         * message.
         */
        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            text = source.readString()
            labelText = source.readString()
            errorMessage = source.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeString(text)
            dest.writeString(labelText)
            dest.writeString(errorMessage)
        }

        /**
         * The no-loader variant forwards with a null class loader, so both paths build SavedState
         * the same way.
         */
        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState {
                        return SavedState(source, loader)
                    }
                    override fun createFromParcel(source: Parcel): SavedState {
                        return createFromParcel(source, null) 
                    }
                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}

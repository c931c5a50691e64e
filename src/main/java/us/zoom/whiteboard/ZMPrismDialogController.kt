/*
 * Builds the views of a dialog from a layout chosen by the theme style. The constructor reads the
 * layout resource ids and the title flag from styled attributes. Builder.apply copies the title,
 * the message, the button texts and the listeners (wrapped in handler Messages) and an optional
 * list into the controller. setupContent then inflates the layout and wires those values into its
 * views, so button texts and the list must be applied before it runs. A button click sends the
 * listener's Message and then a dismiss Message through DialogHandler on the main looper. Because
 * the message text becomes a list header, HeaderAwareListView shifts item positions by the number
 * of headers.
 */
package us.zoom.whiteboard

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.AbsListView
import android.widget.ListView
import android.widget.Space
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.belrozo.whiteboard.R
import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.image.ZMPrismImageView
import us.zoom.prism.text.ZMPrismTextView
import java.lang.ref.WeakReference

/**
 * A controller class for constructing the layouts for a [PrismDialog].
 */
class ZMPrismDialogController(
    private val context: Context,
    private val dialog: PrismDialog,
    private val window: Window
) {
    /**
     * These ids are resolved once in init from the theme style, with built-in layouts as
     * fallbacks.
     */
    private val layoutResId: Int
    private val listLayoutResId: Int
    private val messageLayoutResId: Int
    private val listItemLayoutResId: Int
    private var iconView: ZMPrismImageView? = null
    internal var titleView: ZMPrismTextView? = null
    private var messageView: MessageView? = null
    private var listView: ListView? = null
    private var positiveButton: ZMPrismButton? = null
    private var negativeButton: ZMPrismButton? = null
    private var neutralButton: ZMPrismButton? = null
    private var adapter: AccessibleArrayAdapter? = null
    /**
     * -1 means no preselected item; setupContent checks and selects an item only when this is
     * above -1.
     */
    private var checkedItem = -1
    internal var title: CharSequence? = null
    private var message: String? = null
    private var positiveText: CharSequence? = null
    /**
     * This is a template Message that carries the listener. Each click sends a copy made with
     * Message.obtain, so the template itself is never sent.
     */
    private var positiveMessage: Message? = null
    private var negativeText: CharSequence? = null
    private var negativeMessage: Message? = null
    private val showTitle: Boolean
    /**
     * The handler is bound to the main looper and keeps only a weak reference to the dialog.
     */
    private val handler = DialogHandler(dialog)
    /**
     * One listener serves all three buttons; onButtonClick tells them apart by comparing view
     * identity.
     */
    private val buttonClickListener = View.OnClickListener { view: View -> onButtonClick(
        this@ZMPrismDialogController,view
    ) }
    /**
     * Sets the content view and then picks the title, content and button containers, preferring
     * custom sub-panels. It places the list and message, shows only the buttons that have text,
     * hides the title when it is empty or disabled, and then adjusts dividers, padding, scroll
     * indicators, the checked item and accessibility based on which panels ended up visible.
     */
    fun setupContent() {
        dialog.setContentView(layoutResId)
        val parentPanel = window.findViewById<View>(R.id.parentPanel)
        val topPanel = parentPanel?.findViewById<View>(R.id.topPanel)
        val contentPanel = parentPanel?.findViewById<View>(R.id.contentPanel)
        val buttonPanel = parentPanel?.findViewById<View>(R.id.buttonPanel)
        val customPanel = parentPanel?.findViewById<ViewGroup>(R.id.customPanel)
        if (customPanel != null) {
            // Passing the flag as both value and mask turns it on. The custom panel is then hidden
            // here, so the hasCustomPanel check below treats it as absent.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
            customPanel!!.visibility = View.GONE
        }
        // resolveContainer prefers these custom sub-panels and detaches the matching default panel
        // from its parent.
        val customTopPanel = customPanel?.findViewById<View>(R.id.topPanel)
        val customContentPanel = customPanel?.findViewById<View>(R.id.contentPanel)
        val customButtonPanel = customPanel?.findViewById<View>(R.id.buttonPanel)
        val titleContainer = resolveContainer(customTopPanel, topPanel)
        val contentContainer = resolveContainer(customContentPanel, contentPanel)
        val buttonContainer = resolveContainer(customButtonPanel, buttonPanel)
        if (contentContainer != null) {
            val list = listView
            if (list != null) {
                // The placeholder is swapped for the list at the same child index, with -1
                // (MATCH_PARENT) for both width and height.
                val listViewHolder = window.findViewById<View>(R.id.listViewHolder)
                if (listViewHolder != null) {
                    // Inject list view into viewHolder
                    val parent = listViewHolder.parent as ViewGroup
                    val index = parent.indexOfChild(listViewHolder)
                    parent.removeViewAt(index)
                    parent.addView(list, index, ViewGroup.LayoutParams(-1, -1))
                    // The message is added as a non-selectable list header. That header is why
                    // HeaderAwareListView offsets item positions.
                    if (!message.isNullOrEmpty()) {
                        if (messageLayoutResId != 0) {
                            messageView = LayoutInflater.from(context)
                                .inflate(messageLayoutResId, list, false)
                                    as MessageView
                        }
                        messageView?.apply {
                            // Passes true when the adapter has items, which drops the message's
                            // bottom padding.
                            setHasDecor((adapter?.count ?: 0) > 0)
                            text = message
                            list.addHeaderView(this, null, false)
                        }
                    }
                }
            } else {
                contentContainer.visibility = View.GONE
            }
        }
        // Bit flags for the visible buttons: positive is 1 and negative is 2. For example,
        // negative text alone gives 2, and 0 hides the whole button bar.
        var buttonMask = 0
        if (buttonContainer != null) {
            positiveButton = buttonContainer.findViewById(android.R.id.button1)
            if (positiveButton != null) {
                positiveButton!!.setOnClickListener(buttonClickListener)
                if (!positiveText.isNullOrEmpty()) {
                    positiveButton!!.text = positiveText
                    positiveButton!!.visibility = View.VISIBLE
                    buttonMask = buttonMask or BUTTON_POSITIVE_MASK
                } else {
                    positiveButton!!.visibility = View.GONE
                }
            }
            negativeButton = buttonContainer.findViewById(android.R.id.button2)
            if (negativeButton != null) {
                negativeButton!!.setOnClickListener(buttonClickListener)
                if (!negativeText.isNullOrEmpty()) {
                    negativeButton!!.text = negativeText
                    negativeButton!!.visibility = View.VISIBLE
                    buttonMask = buttonMask or BUTTON_NEGATIVE_MASK
                } else {
                    negativeButton!!.visibility = View.GONE
                }
            }
            neutralButton = buttonContainer.findViewById(android.R.id.button3)
            if (neutralButton != null) {
                neutralButton!!.setOnClickListener(buttonClickListener)
                // The neutral button is always hidden, because the controller has no text for it.
                neutralButton!!.visibility = View.GONE
            }
            if (buttonMask == 0) {
                buttonContainer.visibility = View.GONE
            }
        }
        if (titleContainer != null) {
            val hasTextTitle = !title.isNullOrEmpty()
            iconView = window.findViewById(R.id.icon)
            // The title shows only when it has text and the style's showTitle is true, and the
            // icon is hidden in that case. Otherwise the whole title template and its container
            // are hidden.
            if (hasTextTitle && showTitle) {
                titleView = window.findViewById(R.id.alertTitle)
                titleView?.text = title
                iconView?.visibility = View.GONE
            } else {
                window.findViewById<View>(R.id.title_template)?.visibility = View.GONE
                titleContainer.visibility = View.GONE
            }
        }
        val hasCustomPanel = customPanel != null && customPanel.visibility != View.GONE
        val hasTopPanel = titleContainer != null && titleContainer!!.visibility != View.GONE
        val hasButtonPanel = buttonContainer != null && buttonContainer!!.visibility != View.GONE
        // The divider under the title is shown only when a message or a list sits below a visible
        // title.
        if (hasTopPanel && (message != null || listView != null)) {
            titleContainer!!.findViewById<View>(R.id.titleDividerNoCustom)?.visibility =
                View.VISIBLE
        }
        // Top padding is kept only under a visible title. When the button bar is visible, bottom
        // padding is moved into a footer Space of the same height. For example, a paddingBottom of
        // 16 becomes a padding of 0 plus a 16-high spacer.
        if (listView is HeaderAwareListView) {
            val listView1 = (listView as HeaderAwareListView?)!!
            val newPaddingTop = if (hasTopPanel) listView1.paddingTop else 0
            listView1.setPadding(listView1.paddingLeft, newPaddingTop, listView1.paddingRight, 0)
            val newPaddingBottom = if (hasButtonPanel) listView1.paddingBottom else 0
            if (newPaddingBottom > 0) {
                val spacer = Space(listView1.context)
                val params = AbsListView.LayoutParams(-1, newPaddingBottom)
                spacer.layoutParams = params
                listView1.addFooterView(spacer)
            }
        }
        if (!hasCustomPanel && listView != null) {
            // Indicators are set for visible neighbours: a title alone gives SCROLL_INDICATOR_TOP.
            // The mask covers both edges, so the indicator that is not set gets cleared.
            val scrollFlags = (if (hasTopPanel) View.SCROLL_INDICATOR_TOP else 0) or
                    if (hasButtonPanel) View.SCROLL_INDICATOR_BOTTOM else 0
            if (contentContainer != null) {
                ViewCompat.setScrollIndicators(
                    listView!!, scrollFlags,
                    View.SCROLL_INDICATOR_TOP or View.SCROLL_INDICATOR_BOTTOM
                )
            }
        }
        // The adapter must be attached before checking an item. On HeaderAwareListView,
        // setItemChecked and setSelection add the header count to the position.
        if (listView!=null && adapter!=null) {
            listView!!.adapter = adapter
            if (checkedItem > -1) {
                listView!!.setItemChecked(checkedItem, true)
                listView!!.setSelection(checkedItem)
            }
        }
        if (buttonContainer is OrientationAware) {
            buttonContainer.setOrientationChangeListener { }
        }
        if (messageView != null) {
            // Replaces any earlier delegate on the message view with a plain default one.
            messageView!!.accessibilityDelegate = View.AccessibilityDelegate()
        }
        // A missing or empty adapter makes the list ignored by accessibility services.
        if (adapter == null || adapter!!.count == 0) {
            if (listView != null) {
                listView!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        }
    }

    /**
     * Reports its host as a collection item at row itemIndex and column 0, spanning one row and
     * one column, and not a heading. An itemIndex of -1 leaves the node info as the superclass set
     * it.
     */
    class CollectionItemAccessibilityDelegate : View.AccessibilityDelegate() {
        var itemIndex = -1
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            if (itemIndex != -1) {
                AccessibilityNodeInfoCompat.wrap(info)
                    .setCollectionItemInfo(
                        AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                            itemIndex,
                            1, 0, 1, false
                        )
                    )
            }
        }
    }

    /**
     * Collects dialog settings in public fields, which apply then copies into a controller.
     */
    class Builder(@JvmField val context: Context) {
        private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @JvmField var title: String? = null
        @JvmField var message: String? = null
        /**
         * Fixed at -1, so apply always passes -1 and setupContent preselects no item.
         */
        private val checkedItem = -1
        @JvmField var positiveButtonText: CharSequence? = null
        @JvmField var positiveButtonListener: ButtonClickListener? = null
        @JvmField var negativeButtonText: String? = null
        @JvmField var negativeButtonListener: ButtonClickListener? = null
        @JvmField var cancelable = true
        @JvmField var onCancelListener: DialogInterface.OnCancelListener? = null
        @JvmField var onDismissListener: DialogInterface.OnDismissListener? = null

        /**
         * Only non-null builder fields overwrite controller state. Title and message are also
         * pushed into their views if those already exist.
         */
        fun apply(dialog: ZMPrismDialogController) {
            if (title != null) {
                dialog.title = title
                dialog.titleView?.text = title
            }
            if (message != null) {
                dialog.message = message
                dialog.messageView?.text = message
            }
            if (positiveButtonText != null) {
                dialog.positiveText = positiveButtonText
                // The listener travels as the Message obj, with what set to the button constant. A
                // null listener leaves no Message, so a click on that button only dismisses.
                dialog.positiveMessage =
                    if (positiveButtonListener != null) dialog.handler.obtainMessage(
                        DialogInterface
                            .BUTTON_POSITIVE, positiveButtonListener
                    ) else null
            }
            if (negativeButtonText != null) {
                dialog.negativeText = negativeButtonText
                dialog.negativeMessage =
                    if (negativeButtonListener != null) dialog.handler.obtainMessage(
                        DialogInterface
                            .BUTTON_NEGATIVE, negativeButtonListener
                    ) else null
            }
            // The list is created only for a non-empty message. Its adapter starts with an empty
            // array, so setupContent sees a count of 0.
            if (!message.isNullOrEmpty()) {
                val _listView = inflater.inflate(dialog.listLayoutResId, null) as ListView
                val _adapter = AccessibleArrayAdapter(
                    dialog.listItemLayoutResId,
                    context,
                    emptyArray()
                )
                if (_listView != null) {
                    val collectionAccessibilityDelegate: CollectionAccessibilityDelegate =
                        CollectionAccessibilityDelegate(_adapter, this)
                    _listView.accessibilityDelegate = collectionAccessibilityDelegate
                }
                dialog.adapter = _adapter
                dialog.checkedItem = checkedItem
                dialog.listView = _listView
            }
        }
    }

    class CenteredTextView(context: Context, attrs: AttributeSet?) :
        ZMPrismTextView(context, attrs) {
        /**
         * Centers the text both through text alignment and through horizontal gravity.
         */
        fun centerText() {
            textAlignment = TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    class HeaderAwareListView(context: Context, attrs: AttributeSet?) :
        ListView(context, attrs) {

        /**
         * ListView positions include header rows; these overrides convert them to adapter
         * positions and back. With one header, a raw checked position of 3 is reported as 2, and
         * INVALID_POSITION is passed through unchanged.
         */
        override fun getCheckedItemPosition(): Int {
            val pos = super.getCheckedItemPosition()
            return if (pos == INVALID_POSITION) pos else pos - headerViewsCount
        }

        override fun getCheckedItemPositions(): SparseBooleanArray {
            val all = super.getCheckedItemPositions()
            val header = headerViewsCount
            // With no headers the array from the superclass is returned as is; otherwise a new
            // array holds each key minus the header count.
            if (header == 0) {
                return all
            }
            val adjusted = SparseBooleanArray()
            var i = 0
            val count = all.size()
            while (i < count) {
                adjusted.put(all.keyAt(i) - header, all.valueAt(i))
                i++
            }
            return adjusted
        }

        override fun setItemChecked(position: Int, value: Boolean) {
            // Non-negative positions are shifted past the headers; negative ones are passed
            // through unchanged.
            if (position >= 0) {
                super.setItemChecked(headerViewsCount + position, value)
            } else {
                super.setItemChecked(position, value)
            }
        }

        override fun setSelection(position: Int) {
            if (position >= 0) {
                super.setSelection(headerViewsCount + position)
            } else {
                super.setSelection(position)
            }
        }
    }

    class MessageView(context: Context, attrs: AttributeSet?) :
        ZMPrismTextView(context, attrs) {
        fun setHasDecor(hasDecor: Boolean) {
            // Passing false leaves the padding unchanged; nothing restores padding that was
            // removed earlier.
            if (hasDecor) {
                setPadding(paddingLeft, paddingTop, paddingRight, 0)
            }
        }
    }

    private fun onButtonClick(dialogController: ZMPrismDialogController, view: View) {
        var m: Message? = null
        if (view === dialogController.positiveButton && dialogController.positiveMessage != null) {
            // The template is copied, so it stays usable for later clicks after the sent copy is
            // handled.
            m = Message.obtain(dialogController.positiveMessage)
        } else if (view === dialogController.negativeButton && dialogController.negativeMessage!=null) {
            m = Message.obtain(dialogController.negativeMessage)
        }
        m?.sendToTarget()

        // Post a message so we dismiss after the above handlers are executed.
        dialogController.handler.obtainMessage(
            DialogHandler.ACTION_DISMISS,
            dialogController.dialog
        )
            .sendToTarget()
    }

    /**
     * Handles button and dismiss messages on the main thread. The dialog is held weakly, so a
     * button message is dropped once the dialog has been collected, while dismiss uses the dialog
     * carried in msg.obj.
     */
    class DialogHandler(dialog: PrismDialog) :
        Handler(Looper.getMainLooper()) {
        private val dialog: WeakReference<DialogInterface>

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL -> (dialog
                    .get() as? PrismDialog)?.let { dialog ->
                    (msg.obj as ButtonClickListener).onButtonClick(dialog,msg.what)
                }
                // ACTION_DISMISS is 1 and cannot collide with the DialogInterface button
                // constants, which are negative.
                ACTION_DISMISS -> (msg.obj as DialogInterface).dismiss()
            }
        }

        companion object {
            const val ACTION_DISMISS = 1
        }

        init {
            this.dialog = WeakReference(dialog)
        }
    }

    companion object {
        private const val BUTTON_POSITIVE_MASK = 1
        private const val BUTTON_NEGATIVE_MASK = 2
        /**
         * Returns the custom view as a ViewGroup when one exists, after removing the default view
         * from its parent. Otherwise it returns the default view. Either one is inflated first if
         * it is a ViewStub. For example, a null custom view and a ViewStub default give the
         * inflated stub, if that stub is a ViewGroup.
         */
        private fun resolveContainer(customView: View?, defaultView: View?): ViewGroup? {
            var customView = customView
            var defaultView = defaultView
            if (customView == null) {
                if (defaultView is ViewStub) {
                    defaultView = defaultView.inflate()
                }
                return if (defaultView is ViewGroup) defaultView else null
            }
            if (defaultView != null) {
                val parent = defaultView.parent
                if (parent is ViewGroup) {
                    parent.removeView(defaultView)
                }
            }
            if (customView is ViewStub) {
                customView = customView.inflate()
            }
            return if (customView is ViewGroup) customView else null
        }
    }

    init {
        // Reads the attributes from the theme's dialog style attribute, with each lookup falling
        // back to a bundled layout; the TypedArray is recycled afterwards.
        val lp = context.obtainStyledAttributes(
            null, R.styleable.ZMPrismDialog,
            R.attr.ZMPrismDialogStyle, 0
        )
        layoutResId = lp.getResourceId(
            R.styleable.ZMPrismDialog_android_layout,
            R.layout.zm_prism_alert_dialog
        )
        listLayoutResId = lp.getResourceId(
            R.styleable.ZMPrismDialog_prismListLayout,
            R.layout.zm_prism_alert_dialog_list
        )
        messageLayoutResId = lp.getResourceId(
            R.styleable.ZMPrismDialog_prismMessageLayout,
            R.layout.zm_prism_alert_dialog_message
        )
        listItemLayoutResId = lp.getResourceId(
            R.styleable.ZMPrismDialog_prismListItemLayout,
            R.layout.zm_prism_alert_select_dialog_item
        )
        lp.getResourceId(
            R.styleable.ZMPrismDialog_prismMultiChoiceItemLayout,
            R.layout.zm_prism_alert_select_dialog_multi_choice
        )
        lp.getResourceId(
            R.styleable.ZMPrismDialog_prismSingleChoiceItemLayout,
            R.layout.zm_prism_alert_select_dialog_single_choice
        )
        showTitle = lp.getBoolean(R.styleable.ZMPrismDialog_prismShowTitle, true)
        lp.recycle()
        // The no-title feature must be requested before setContentView, which happens later in
        // setupContent.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}

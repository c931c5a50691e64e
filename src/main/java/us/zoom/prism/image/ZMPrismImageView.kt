/*
 * Builds a shaped, optionally checkable image view on top of ShapeImageViewBase. Background and
 * image resource ids go through the same holders used by the image button. Corner radii come from
 * a ShapeCornerDelegate, which reports back through a listener that either clamps radii or pushes
 * them into a ShapeAppearanceModel. The checkable and checked flags drive the drawable state, the
 * accessibility event and node info, and the API 30+ state description taken from a replaceable
 * ViewLabelProvider. Only the checked flag survives save and restore, through the nested
 * SavedState.
 */
package us.zoom.prism.image

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Checkable
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.view.AbsSavedState
import com.google.android.material.shape.ShapeAppearanceModel
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.CheckableStates
import us.zoom.whiteboard.Callback2
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.ImageViewHolder
import us.zoom.whiteboard.ShapeCornerDelegate
import us.zoom.whiteboard.ShapeImageViewBase
import us.zoom.whiteboard.StateDescriptionHelper
import us.zoom.whiteboard.ViewLabelProvider

open class ZMPrismImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeImageViewBase(context, attrs, defStyleAttr), Checkable {

    /**
     * When false, setChecked still stores the flag, but it adds no state description and the
     * checkable drawable state is left out.
     */
    private var checkable: Boolean = false
    private var checked: Boolean = false

    // Background resource handling
    private val backgroundDelegate = DrawableBackgroundHolder(this)
    // Image resource handling
    private val imageDelegate = ImageViewHolder(this)

    // Supplies state descriptions
    private val stateDescriptionHelper = StateDescriptionHelper(this, attrs, defStyleAttr)
    /**
     * This is an explicit description set by callers. While it is non-null, setChecked stops
     * writing descriptions computed from the strategy.
     */
    private var stateDescription: CharSequence? = null

    // Shape corners
    private val shapeDelegate = ShapeCornerDelegate()

    /**
     * Read from prismAccessibilityClickRole and used as the node's role description only under the
     * conditions in onInitializeAccessibilityNodeInfo.
     */
    var accessibilityClickRole: String? = null

    init {
        // The listener is assigned before loadAttributes runs at the end of init, so corner
        // changes raised while attributes load are handled here.
        shapeDelegate.cornerChangeListener = { backgroundChanged ->
            if (backgroundChanged) {
                // Re-apply the radii against the current size
                if (width > 0 && height > 0) {
                    shapeDelegate.clampRadii(width, height)
                }
            } else {
                // Push the resolved corners into the shape model
                setShapeAppearanceModel(
                    ShapeAppearanceModel.builder()
                        .setTopLeftCorner(0, shapeDelegate.resolvedTopLeft)
                        .setTopRightCorner(0, shapeDelegate.resolvedTopRight)
                        .setBottomLeftCorner(0, shapeDelegate.resolvedBottomLeft)
                        .setBottomRightCorner(0, shapeDelegate.resolvedBottomRight)
                        .build()
                )
            }
        }
        val a = context.obtainStyledAttributes(attrs, R.styleable.ZMPrismImageView, defStyleAttr, 0)
        // The checkable flag is applied before the checked flag because setChecked only writes a
        // state description once the view is checkable.
        setCheckable(a.getBoolean(R.styleable.ZMPrismImageView_android_checkable, false))
        setChecked(a.getBoolean(R.styleable.ZMPrismImageView_android_checked, false))
        a.recycle()

        val roleAttrs = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.prismAccessibilityClickRole), defStyleAttr, 0)
        val customRole = roleAttrs.getString(0)
        roleAttrs.recycle()

        accessibilityClickRole = customRole
        shapeDelegate.loadAttributes(context, attrs, defStyleAttr, 0)
    }

    override fun setBackgroundResource(resId: Int) {
        backgroundDelegate.applyBackground(resId)
    }

    override fun setImageResource(resId: Int) {
        // A zero id clears the image; any other id is inflated with no theme.
        if (resId != 0) {
            imageDelegate.view.setImageDrawable(
                ResourcesCompat.getDrawable(imageDelegate.view.context.resources, resId, null)
            )
        } else {
            imageDelegate.view.setImageDrawable(null)
        }
    }

    final override fun isChecked(): Boolean {
        return this.checked
    }

    fun setCornerRadius(radius: Float) {
        shapeDelegate.setCornerRadii(radius, radius, radius, radius)
    }

    /**
     * A non-null value is stored and passed straight to the platform. A null value clears the
     * override and, on API 30+, falls back to the strategy: the label when checked, the
     * description when unchecked.
     */
    override fun setStateDescription(stateDescription: CharSequence?) {
        this.stateDescription = stateDescription
        if (stateDescription != null) {
            super.setStateDescription(stateDescription)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && this.stateDescription == null) {
            val helper = stateDescriptionHelper
            super.setStateDescription(
                if (checked) helper.descriptionStrategy.getLabel(helper.view)
                else helper.descriptionStrategy.getDescription(helper.view)
            )
        }
    }

    fun setOnCheckedChangeListener(listener: Callback2?) {
        // No-op
    }

    /**
     * Replaces the strategy that supplies the checked and unchecked state descriptions.
     */
    fun setStateDescriptionStrategy(provider: ViewLabelProvider) {
        // On API 30+ the description is then reapplied: null for a checkable view, so the new
        // strategy supplies it, or an empty string otherwise.
        stateDescriptionHelper.descriptionStrategy = provider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setStateDescription(if (checkable) null else "")
        }
    }

    /**
     * The drawable state is refreshed only on a real change, but the description is reset on every
     * call.
     */
    fun setCheckable(checkable: Boolean) {
        if (this.checkable != checkable) {
            this.checkable = checkable
            refreshDrawableState()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Example: setCheckable(true) passes null, so the strategy supplies the text.
            // setCheckable(false) stores an empty string, and that later blocks setChecked from
            // writing descriptions.
            setStateDescription(if (checkable) null else "")
        }
    }

    /**
     * The flag is stored even when the view is not checkable, so isChecked, the accessibility
     * output and the saved state report it either way.
     */
    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }

        // An automatic description is written only for a checkable view on API 30+ with no
        // explicit description. Calling super skips storing it, so the field stays null.
        if (checkable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && stateDescription == null) {
            val helper = stateDescriptionHelper
            super.setStateDescription(
                if (this.checked) helper.descriptionStrategy.getLabel(helper.view)
                else helper.descriptionStrategy.getDescription(helper.view)
            )
        }
    }

    final override fun toggle() {
        setChecked(!this.checked)
    }

    final override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Two extra slots are reserved for the checkable and checked states that may be merged
        // below. Without them, mergeDrawableStates would have no room.
        val drawableState = super.onCreateDrawableState(extraSpace + 2)
        if (this.checkable) {
            mergeDrawableStates(drawableState, CheckableStates.checkableState)
        }
        if (this.checked) {
            mergeDrawableStates(drawableState, CheckableStates.checkedState)
        }
        return drawableState
    }

    final override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        event.setChecked(this.checked)
    }

    /**
     * Checkable, checked and clickable are copied into the node so accessibility services see the
     * same flags as the drawable state.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        val nodeInfoCompat = AccessibilityNodeInfoCompat.wrap(info)
        nodeInfoCompat.isCheckable = checkable
        nodeInfoCompat.isChecked = checked
        nodeInfoCompat.isClickable = isClickable

        val role = accessibilityClickRole
        // Example: a role of "toggle" on a clickable view with no click listener is not applied,
        // and neither is an empty role.
        if (!role.isNullOrEmpty() && isClickable && hasOnClickListeners()) {
            nodeInfoCompat.roleDescription = accessibilityClickRole
        }
    }

    final override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // A parcelable of another type goes to the superclass unchanged. Our own state unwraps the
        // superclass state first, then reapplies checked through setChecked so the drawable state
        // and description update too.
        if (parcelable !is SavedState) {
            super.onRestoreInstanceState(parcelable)
        } else {
            super.onRestoreInstanceState(parcelable.superState)
            this.setChecked(parcelable.checked)
        }
    }

    final override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // When the superclass saves nothing, null is returned and the checked flag is not kept.
        return if (superState != null) {
            val state = SavedState(superState)
            state.checked = checked
            state
        } else {
            null
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Corner radii are clamped against every new size, so they stay within the view's current
        // bounds.
        shapeDelegate.clampRadii(w, h)
    }

    /**
     * Holds the superclass state plus the checked flag. The flag is written after the superclass
     * data, and the read must follow the same order.
     */
    internal class SavedState : AbsSavedState {

        var checked: Boolean = false

        /**
         * Restores the superclass state and then reads the checked flag.
         */
        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            // The flag is read back as an int, with 1 meaning checked. Any other value gives
            // unchecked.
            checked = source.readInt() == 1
        }

        /**
         * Wraps the state of the superclass of this view.
         *
         * @param superState The state of the superclass of this view
         */
        constructor(superState: Parcelable) : super(superState)

        public override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // The flag is written as an int, 1 or 0, matching the read in the parcel constructor.
            out.writeInt(if (checked) 1 else 0)
        }

        companion object {
            /**
             * The ClassLoaderCreator form lets the platform pass a class loader through. The plain
             * overload uses null.
             */
            @JvmField val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source, null)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }

                override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState {
                    return SavedState(source, loader)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}

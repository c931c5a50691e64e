/*
 * An image view that shows a profile picture, or a bundled default avatar, and draws a presence
 * badge for it. A style object chosen from the avatar size controls masking, badge layout and
 * corner radius. Changing the size or presence status rebuilds the displayed drawable through
 * setProfileDrawable or applyDefaultProfile, often as a MaskedDrawable that layers the picture
 * over a style-supplied background. The badge is a DelegatingDrawable wrapping a ScaledDrawable
 * wrapping the status icon; it is attached to an ancestor ViewGroup when the view attaches to a
 * window and detached when it detaches. The public setImageDrawable and setImageResource do
 * nothing, so image changes happen only through super.setImageDrawable.
 */
package us.zoom.prism.avatar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.content.res.ResourcesCompat
import com.belrozo.whiteboard.R
import us.zoom.prism.image.ZMPrismImageView
import us.zoom.whiteboard.AvatarPresenceStyle
import us.zoom.whiteboard.AvatarPresenceStyle2
import us.zoom.whiteboard.DefaultAvatarPresenter
import us.zoom.whiteboard.DefaultAvatarStyle
import us.zoom.whiteboard.DelegatingDrawable
import us.zoom.whiteboard.LargeAvatarStyle
import us.zoom.whiteboard.MaskedDrawable
import us.zoom.whiteboard.PresenceAvatarStyler
import us.zoom.whiteboard.PresenceStatus
import us.zoom.whiteboard.PrismAvatarStyle
import us.zoom.whiteboard.ScaledDrawable
import us.zoom.whiteboard.SmallAvatarStyle
import us.zoom.whiteboard.WhiteboardAvatarProvider

public class ZMPrismAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismAvatarStyle
) : ZMPrismImageView(context, attrs, defStyleAttr) {

    /**
     * Created lazily by the first status that has an icon, and dropped by refreshSizeSpec when the
     * chosen style hides presence.
     */
    private var presenceBadge: DelegatingDrawable? = null
    /**
     * Starts as the style that refreshSizeSpec maps to size 24, which is also the default size.
     */
    private var sizeSpec: WhiteboardAvatarProvider = AvatarPresenceStyle
    private var currentPresenceStatus: PresenceStatus = PresenceStatus.Empty.EMPTY
    /**
     * Non-null only while inactive; onDraw uses it only when the current drawable is not a
     * MaskedDrawable.
     */
    private var inactivePaint: Paint? = null

    private var size: Int = 24

    /**
     * Resource id of an ancestor that should host the badge; 0 means the direct parent hosts it.
     */
    private val presenceStatusContainer: Int

    public val name: String?
        get() = null

    public var inactive: Boolean = false
        set(value) {
            // Returning early skips reallocating the paint and redundant redraws.
            if (field == value) return
            field = value

            val drawable = drawable
            // A MaskedDrawable draws the tint through its own fill paint, so it is updated here;
            // other drawables rely on inactivePaint in onDraw.
            if (value) {
                val fillColor = context.getColor(R.color.state_state_inactive)
                if (drawable is MaskedDrawable) {
                    drawable.fillPaint.color = fillColor
                    drawable.invalidateSelf()
                }
                inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = fillColor
                }
            } else {
                if (drawable is MaskedDrawable) {
                    drawable.fillPaint.color = Color.TRANSPARENT
                    drawable.invalidateSelf()
                }
                inactivePaint = null
            }

            // Needed so onDraw adds or removes the rounded-rect tint.
            invalidate()
        }

    public var customContentDescription: CharSequence? = null
        set(value) {
            field = value
            updateContentDescription()
        }

    public var avatarSize: Int
        get() = size
        set(value) {
            // A new size rebuilds the drawable under the new style first, then the style rebinds
            // this view.
            if (value == size) return
            size = value
            refreshSizeSpec()
            sizeSpec.bindAvatarView(context, this)
        }

    public var profilePicture: Drawable? = null
        set(value) {
            field = value
            // A null picture falls back to the bundled default avatar.
            if (value != null) {
                setProfileDrawable(value)
            } else {
                applyDefaultProfile()
            }
        }

    public var presenceStatus: PresenceStatus
        get() = currentPresenceStatus
        set(value) {
            // Styles that hide presence ignore all status changes, so the status stays EMPTY as
            // refreshSizeSpec set it.
            if (!sizeSpec.isAvatarVisible()) return
            if (this.currentPresenceStatus == value) return

            currentPresenceStatus = value
            updateContentDescription()
            val drawable = this.drawable

            // A badge is shown only for a non-empty status whose icon resource is non-zero; any
            // other status removes it from the overlay.
            if (value !is PresenceStatus.Empty && value.iconRes != 0) {
                // If the view is already in a window, onAttachedToWindow will not run again, so
                // the new badge is attached here.
                val delegate = presenceBadge ?: DelegatingDrawable().also {
                    presenceBadge = it
                    if (isAttachedToWindow) {
                        attachPresenceBadge()
                    }
                }
                // The existing ScaledDrawable is reused; otherwise a new one replaces the old
                // delegate, whose callback is cleared so it no longer invalidates the badge.
                val scaledDrawable = delegate.delegate.takeIf { it is ScaledDrawable } as? ScaledDrawable
                    ?: ScaledDrawable().also {
                        delegate.delegate?.callback = null
                        delegate.delegate = it
                        it.callback = delegate
                        it.bounds = delegate.bounds
                    }
                val statusDrawable = ResourcesCompat.getDrawable(context.resources, value.iconRes, null)
                // The previous icon's callback is cleared before the newly loaded icon takes over
                // the scaled wrapper's bounds.
                scaledDrawable.delegate?.callback = null
                scaledDrawable.delegate = statusDrawable
                statusDrawable?.callback = scaledDrawable
                statusDrawable?.bounds = scaledDrawable.bounds
                // The style sizes and places the badge from the current view width and height.
                sizeSpec.applyAvatar(context, value, width, height, delegate)
                // Clearing the image first makes the helpers build a MaskedDrawable if the style
                // now returns a background for this status.
                if (drawable !is MaskedDrawable) {
                    super.setImageDrawable(null)
                    if (profilePicture != null) {
                        setProfileDrawable(profilePicture!!)
                    } else {
                        applyDefaultProfile()
                    }
                } else {
                    // An existing mask keeps its top layer and only swaps its background; if the
                    // style returns null for this status, the image is rebuilt unmasked.
                    val avatarDrawable = sizeSpec.getAvatarDrawable(context, value)
                    if (avatarDrawable != null) {
                        drawable.background?.callback = null
                        drawable.background = avatarDrawable
                        avatarDrawable.callback = drawable
                        avatarDrawable.bounds = drawable.bounds
                        drawable.invalidateSelf()
                    } else {
                        super.setImageDrawable(null)
                        if (profilePicture != null) {
                            setProfileDrawable(profilePicture!!)
                        } else {
                            applyDefaultProfile()
                        }
                    }
                }
                delegate.addToOverlayIfVisible()
            } else {
                // A masked image is rebuilt so the style's background for the new status, or none,
                // applies.
                if (drawable is MaskedDrawable) {
                    super.setImageDrawable(null)
                    if (profilePicture != null) {
                        setProfileDrawable(profilePicture!!)
                    } else {
                        applyDefaultProfile()
                    }
                }
                presenceBadge?.removeFromOverlay()
            }
        }

    /**
     * Comes from the style, not from avatarSize directly.
     */
    public val targetSize: Int
        get() = sizeSpec.getAvatarSize(context)

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismAvatarView,
            defStyleAttr,
            0
        )

        // Falls back to 24 when the attribute is absent.
        size = typedArray.getInt(R.styleable.ZMPrismAvatarView_prismAvatarSize, 24)
        presenceStatusContainer = typedArray.getResourceId(R.styleable.ZMPrismAvatarView_prismPresenceStatusContainer, 0)
        typedArray.recycle()

        refreshSizeSpec()

        applyDefaultProfile()

        // Assigning through the setter runs updateContentDescription.
        customContentDescription = ""
    }

    /**
     * Outside callers cannot replace the image; internal code goes through super.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        // no op
    }

    override fun setImageResource(resId: Int) {
        // no op
    }

    /**
     * An existing MaskedDrawable only gets its top layer replaced, keeping its background and
     * fill. Otherwise the style's background for the current status decides: null shows the
     * picture unmasked, non-null wraps it in a new mask.
     */
    private fun setProfileDrawable(profile: Drawable) {
        val drawable = drawable
        if (drawable is MaskedDrawable) {
            drawable.setTopDrawable(profile)
            return
        }

        val avatarDrawable = sizeSpec.getAvatarDrawable(context, presenceStatus)
        if (avatarDrawable == null) {
            super.setImageDrawable(profile)
            return
        }

        val maskedDrawable = MaskedDrawable(profile, avatarDrawable)

        // A newly built mask gets the inactive tint so the tint survives rebuilds.
        if (inactive) {
            val fillColor = context.getColor(R.color.state_state_inactive)
            maskedDrawable.fillPaint.color = fillColor
            maskedDrawable.invalidateSelf()
        }
        super.setImageDrawable(maskedDrawable)
    }

    /**
     * Mirrors setProfileDrawable using the bundled default drawable, which ResourcesCompat may
     * return as null.
     */
    private fun applyDefaultProfile() {
        val defaultDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_default_avatar, null)
        val drawable = drawable
        if (drawable is MaskedDrawable) {
            drawable.setTopDrawable(defaultDrawable)
            return
        }

        val avatarDrawable = sizeSpec.getAvatarDrawable(context, presenceStatus)
        if (avatarDrawable == null) {
            super.setImageDrawable(defaultDrawable)
            return
        }

        val maskedDrawable = MaskedDrawable(defaultDrawable, avatarDrawable)

        if (inactive) {
            val fillColor = context.getColor(R.color.state_state_inactive)
            maskedDrawable.fillPaint.color = fillColor
            maskedDrawable.invalidateSelf()
        }
        super.setImageDrawable(maskedDrawable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachPresenceBadge()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The badge object is kept, so a later attach reuses it.
        presenceBadge?.detach()
    }

    private fun attachPresenceBadge() {
        // Nothing to attach until a status has created the badge.
        val status = presenceBadge ?: return

        // Prefer the configured ancestor container, else fall back to the direct parent.
        val targetView = if (presenceStatusContainer != 0) {
            // Walks up the ancestors only while they are Views and matches by id; if none matches,
            // the direct parent is used.
            generateSequence<ViewParent>(parent) { it.parent }
                .takeWhile { it is View }
                .filterIsInstance<View>()
                .firstOrNull { it.id == presenceStatusContainer }
        } else {
            null
        } ?: parent?.takeIf { it is View } as? View

        // The badge needs a ViewGroup host; otherwise it stays unattached.
        if (targetView !is ViewGroup) return

        status.attach(this, targetView)

        // Same display rule as the presenceStatus setter.
        if (presenceStatus !is PresenceStatus.Empty && presenceStatus.iconRes != 0) {
            status.addToOverlayIfVisible()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A MaskedDrawable already tints through its fill paint, so the rectangle is drawn only
        // over other drawables, using the style's corner radius.
        if (inactive && inactivePaint != null && drawable !is MaskedDrawable) {
            val radius = sizeSpec.getAvatarCornerRadius(context)
            canvas.drawRoundRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                radius,
                radius,
                inactivePaint!!
            )
        }
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // A null class name stops the node from reporting the image view's widget type.
        info.className = null
    }

    /**
     * An explicit status label wins over descriptionRes. For example, a custom description "Host"
     * with a label "Away" gives "Host, Away"; an empty custom description gives just "Away".
     */
    private fun updateContentDescription() {
        val builder = StringBuilder()
        customContentDescription?.let { builder.append(it) }
        val value = presenceStatus
        val label = when {
            !value.label.isNullOrEmpty() -> value.label!!
            value.descriptionRes != 0 -> context.getString(value.descriptionRes)
            else -> null
        }
        if (!label.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append(", ")
            }
            builder.append(label)
        }
        contentDescription = builder.toString()
    }

    private fun refreshSizeSpec() {
        // Only these exact sizes have their own style; for example, 36 falls through to the same
        // style as 40.
        sizeSpec = when (size) {
            20 -> DefaultAvatarStyle
            24 -> AvatarPresenceStyle
            32 -> AvatarPresenceStyle2
            40 -> PresenceAvatarStyler
            48 -> DefaultAvatarPresenter
            64 -> SmallAvatarStyle
            80 -> LargeAvatarStyle
            110 -> PrismAvatarStyle
            else -> PresenceAvatarStyler // Default
        }
        // Sets the backing field directly because the setter would return early once the style
        // hides presence.
        if (!sizeSpec.isAvatarVisible()) {
            currentPresenceStatus = PresenceStatus.Empty.EMPTY
            updateContentDescription()
            presenceBadge?.detach()
            presenceBadge = null
        }
        // Clearing first makes the helpers build a fresh drawable for the new style instead of
        // only swapping the top layer of the old mask.
        super.setImageDrawable(null)
        if (profilePicture != null) {
            setProfileDrawable(profilePicture!!)
        } else {
            applyDefaultProfile()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        presenceBadge?.let {
            // Re-lays out the badge for the new dimensions.
            sizeSpec.applyAvatar(context, currentPresenceStatus, w, h, it)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        // The style is reapplied every time layout params are set, including during inflation.
        sizeSpec.bindAvatarView(context, this)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        presenceBadge?.let {
            // The badge shows only when the status is displayable and the anchor view reports
            // itself visible.
            if (presenceStatus !is PresenceStatus.Empty && presenceStatus.iconRes != 0 && it.isAnchorVisible()) {
                it.addToOverlay()
            } else {
                it.removeFromOverlay()
            }
        }
    }
}

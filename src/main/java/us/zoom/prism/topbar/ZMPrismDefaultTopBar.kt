/*
 * Top bar view that sits inside an AppBarLayout and reacts to its offset callbacks. It keeps the
 * title row pinned while the optional search bar scrolls away, and blends the background from the
 * expanded color to the collapsed color. Construction inflates a fixed layout, resolves the
 * required child views and applies the styled attributes. The real or fake search bar is inflated
 * lazily from its ViewStub, and the chosen one decides the scroll flags. Children tagged as title
 * or trailing elements are redirected into the inner title bar and registered with its Flow
 * helper, and removal follows the same routing.
 */
package us.zoom.prism.topbar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Space
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.belrozo.whiteboard.R
import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.layout.ZMPrismConstraintLayout
import us.zoom.prism.searchbar.ZMPrismFakeSearchBar
import us.zoom.prism.searchbar.ZMPrismSearchBar
import us.zoom.prism.text.ZMPrismTextView
import us.zoom.video_sdk.Logger2
import us.zoom.whiteboard.AppBarAwareConstraintLayout
import us.zoom.whiteboard.ColorAttributeReader
import us.zoom.whiteboard.TopBarBinding
import us.zoom.whiteboard.TopBarAccessibilityDelegate

/**
 * A default top bar with a navigation button, a title and an optional search bar.
 *
 * This component follows the offset of the hosting [AppBarLayout] and blends its background
 * between the expanded and the collapsed color.
 *
 * The search bar and the fake search bar are inflated from view stubs only when needed.
 *
 * @param context The current context
 * @param attrs The Attribute set from XML.
 * @param defStyleAttr The default style to apply to this component. `R.attr.ZMPrismDefaultTopBarStyle` for default.
 * @param defStyleRes The default style resource ID.
 */
class ZMPrismDefaultTopBar
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.ZMPrismDefaultTopBarStyle,
    @StyleRes defStyleRes: Int = 0,
) : AppBarAwareConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    interface ActionListener {
        /** The navigation button was tapped while it shows the back action. */
        fun onBackClick()
    }

    // Both colors are read by onOffsetChanged on every offset, so a change to either only shows
    // once an offset is pushed again, which the setters do themselves.
    private var collapseBackgroundColor = 0
    private var expansionBackgroundColor = 0
    private var searchBar: ZMPrismSearchBar? = null
    private var searchHint: CharSequence? = null
    // Holds one of the NAV_ACTION_* constants; onBackClicked checks it to decide whether a click
    // reaches the listener.
    private var navigationAction = NAV_ACTION_BACK
    private val defStyleResId = defStyleRes

    // ViewBinding
    private lateinit var titleBar: ZMPrismConstraintLayout
    private lateinit var navigationButton: ZMPrismButton
    private lateinit var title: ZMPrismTextView
    private lateinit var trailingFlow: Flow
    private lateinit var fakeSearchBarStub: ViewStub
    private lateinit var searchBarStub: ViewStub

    // Stays null until inflateFakeSearchBar runs, so every use goes through a null-safe call.
    private var fakeSearchBar: ZMPrismFakeSearchBar? = null
    var actionListener: ActionListener? = null

    init {
        bindViews(context, attrs, defStyleAttr)
    }

    fun inflateSearchBar() {
        // A ViewStub drops its parent once inflated, so a null parent means the stub was already
        // used and cannot be inflated a second time.
        if (searchBar == null && searchBarStub.parent != null) {
            // If the inflated view is not a ZMPrismSearchBar, the safe cast gives null and the
            // check below throws IllegalStateException. The hint stored earlier by setSearchHint
            // is copied in, so setting a hint before inflation is not lost.
            searchBar = (searchBarStub.inflate() as? ZMPrismSearchBar)?.apply {
                editText?.hint = searchHint
            }
        }
        checkNotNull(searchBar) { "Unable to inflate searchBar from ViewStub." }
    }

    fun inflateFakeSearchBar() {
        if (fakeSearchBar == null && fakeSearchBarStub.parent != null) {
            // Gets the stored hint as its display text and forwards clicks to
            // onFakeSearchBarClicked.
            fakeSearchBar = (fakeSearchBarStub.inflate() as? ZMPrismFakeSearchBar)?.apply {
                text = searchHint
                setOnClickListener {
                    onFakeSearchBarClicked()
                }
            }
        }
        checkNotNull(fakeSearchBar) { "Unable to inflate fakeSearchBar from ViewStub." }
    }

    /**
     * The inflated search component.
     *
     * Note:
     * This getter will inflate the component if it has not been inflated yet.
     * Call [inflateSearchBar] to proactively inflate the search component.
     */
    fun getSearchBar(): ZMPrismSearchBar {
        if (searchBar == null) {
            inflateSearchBar()
        }
        return checkNotNull(searchBar)
    }

    /**
     * The navigation button component.
     */
    fun getBtnNavigation() = navigationButton

    /**
     * Set the background color of the content on the collapsed state.
     * The background color on expanded state is controlled by [setExpansionBackgroundColor].
     */
    fun setCollapseBackgroundColor(@ColorInt color: Int) {
        collapseBackgroundColor = color
        val appBarLayout = appBarLayout
        if (appBarLayout != null) {
            // onOffsetChanged stores translationY as the negated vertical offset, so negating it
            // again recovers the current offset. For example, translationY 50 replays offset -50,
            // and the blend is redone with the new color at the same scroll position.
            onOffsetChanged(appBarLayout, -translationY.toInt())
        }
    }

    override fun addView(
        child: View,
        index: Int,
        params: ViewGroup.LayoutParams,
    ) {
        // Flow references its members by view id, so a child without an id gets a generated one
        // before it can be registered.
        if (child.id == View.NO_ID) {
            child.id = generateViewId()
        }
        // Plain layout params are wrapped in the copy constructor, which leaves the element at
        // ELEMENT_UNDEFINED, so such children take the super branch.
        val layoutParams = if (params is TopBarLayoutParams) {
            params
        } else {
            TopBarLayoutParams(params)
        }
        if (layoutParams.element == TopBarLayoutParams.ELEMENT_TITLE ||
            layoutParams.element == TopBarLayoutParams.ELEMENT_TRAILING
        ) {
            // Title and trailing children are placed in the inner title bar rather than in this
            // layout, and the requested index is not used on this path.
            titleBar.addView(child, layoutParams)
            trailingFlow.addView(child)
        } else {
            super.addView(child, index, params)
        }
    }

    override fun getScrollFlags(): Int {
        // Either search bar, when visible, adds SNAP, so a half-scrolled bar settles fully
        // expanded or collapsed. Without a visible search bar the bar only scrolls until
        // collapsed.
        val scrollFlags = if (null != searchBar && searchBar?.visibility == View.VISIBLE) {
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        } else if (null != fakeSearchBar && fakeSearchBar?.visibility == View.VISIBLE) {
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        } else {
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        }
        return scrollFlags
    }

    /**
     * Set the background color of the content on the expanded state.
     * The background color on collapsed state is controlled by [setCollapseBackgroundColor].
     */
    fun setExpansionBackgroundColor(@ColorInt color: Int) {
        expansionBackgroundColor = color
        val appBarLayout = appBarLayout
        if (appBarLayout != null) {
            // When attached to an app bar, the color goes through the blend at the current offset.
            // When detached, it is applied directly as the expanded state.
            onOffsetChanged(appBarLayout, -translationY.toInt())
        } else {
            setBackgroundColor(expansionBackgroundColor)
            titleBar.setBackgroundColor(expansionBackgroundColor)
        }
    }

    fun setNavigationAction(action: Int) {
        // An unchanged action returns early, so the button is not restyled.
        if (navigationAction == action) {
            return
        }
        navigationAction = action
        applyNavigationAction(action)
    }

    override fun onOffsetChanged(
        appBarLayout: AppBarLayout,
        verticalOffset: Int,
    ) {
        // The negated offset is applied as a translation, for example +50 for offset -50. This
        // cancels the app bar's upward shift and keeps the title row on screen. The search bars
        // get the offset back, so they move with the app bar and scroll out of view.
        translationY = -verticalOffset.toFloat()
        searchBar?.translationY = verticalOffset.toFloat()
        fakeSearchBar?.translationY = verticalOffset.toFloat()
        // A zero scroll range would divide by zero, so that case stays at fraction 0, which is the
        // fully expanded color. For example, a range of 200 and offset -50 give 0.25, a quarter of
        // the way to the collapse color.
        val fraction = if (appBarLayout.totalScrollRange != 0) {
            -verticalOffset.toFloat() / appBarLayout.totalScrollRange
        } else {
            0f
        }
        // The background is repainted with the blend of both colors on every offset.
        val blendedColor = ColorUtils.blendARGB(
            expansionBackgroundColor,
            collapseBackgroundColor,
            fraction,
        )
        setBackgroundColor(blendedColor)
        titleBar.setBackgroundColor(blendedColor)
        // The search bars are offered to accessibility services only while fully expanded, because
        // at any other offset they are partly or wholly scrolled away.
        if (verticalOffset == 0) {
            searchBar?.showForAccessibility()
            fakeSearchBar?.showForAccessibility()
        } else {
            searchBar?.hideFromAccessibility()
            fakeSearchBar?.hideFromAccessibility()
        }
    }

    override fun removeView(view: View) {
        val layoutParams = view.layoutParams
        // Removal uses the same routing as addView. Views without TopBarLayoutParams are removed
        // from this layout directly.
        if (layoutParams is TopBarLayoutParams &&
            (
                layoutParams.element == TopBarLayoutParams.ELEMENT_TITLE ||
                    layoutParams.element == TopBarLayoutParams.ELEMENT_TRAILING
                )
        ) {
            titleBar.removeView(view)
            trailingFlow.removeView(view)
        } else {
            super.removeView(view)
        }
    }

    override fun removeViewInLayout(view: View) {
        val layoutParams = view.layoutParams
        if (layoutParams is TopBarLayoutParams &&
            (
                layoutParams.element == TopBarLayoutParams.ELEMENT_TITLE ||
                    layoutParams.element == TopBarLayoutParams.ELEMENT_TRAILING
                )
        ) {
            titleBar.removeViewInLayout(view)
            trailingFlow.removeView(view)
        } else {
            super.removeViewInLayout(view)
        }
    }

    override fun setPadding(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.setPadding(left, top, right, bottom)
        // The minimum height grows by the top padding. With a base dimension of 56 px and a top
        // padding of 24 px, for example, it becomes 80 px, so the padded area does not shrink the
        // bar itself.
        minimumHeight =
            context.resources.getDimensionPixelSize(R.dimen.zm_prism_default_top_bar_min_height) + top
    }

    fun setSearchHint(hint: CharSequence?) {
        // Kept in a field so that a search bar inflated later can pick up the hint.
        this.searchHint = hint
        fakeSearchBar?.text = hint
        searchBar?.editText?.hint = hint
    }

    fun setTitle(header: CharSequence?) {
        title.text = header
        // A null or empty title is made non-focusable, so focus navigation skips a blank label.
        title.isFocusable = !(header.isNullOrEmpty())
        title.tooltipText = header
    }

    fun setSearchBarVisible(show: Boolean) {
        // Only the bar about to be shown is inflated. The other one stays null if it was never
        // inflated, and hiding it is then a no-op.
        if (show) {
            inflateSearchBar()
        } else {
            inflateFakeSearchBar()
        }
        fakeSearchBar?.visibility = if (show) View.GONE else View.VISIBLE
        searchBar?.visibility = if (show) View.VISIBLE else View.GONE
        (layoutParams as? AppBarLayout.LayoutParams)?.run {
            // Assigning the layout params back makes the AppBarLayout see the new flags. Changing
            // the object in place alone would not request a new layout.
            scrollFlags = this@ZMPrismDefaultTopBar.getScrollFlags()
            layoutParams = this
        }
    }

    private fun bindViews(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) {
        // This is the base minimum height; setPadding later adds the top padding to it.
        minimumHeight = context.resources.getDimensionPixelSize(
            R.dimen.zm_prism_default_top_bar_min_height,
        )
        LayoutInflater.from(context).inflate(R.layout.zm_prism_default_top_bar_layout, this)

        val binding = run {
            // Id of the view looked up last; reported when that view is missing.
            var id = R.id.navigation
            val navigation = ViewBindings.findChildViewById<ZMPrismButton>(this, id)
            if (navigation != null) {
                id = R.id.space
                if (ViewBindings.findChildViewById<Space>(this, id) != null) {
                    id = R.id.stubFakeSearchBar
                    val stubFakeSearchBar = ViewBindings.findChildViewById<ViewStub>(this, id)
                    if (stubFakeSearchBar != null) {
                        id = R.id.stubSearchBar
                        val stubSearchBar = ViewBindings.findChildViewById<ViewStub>(this, id)
                        if (stubSearchBar != null) {
                            id = R.id.title
                            val titleView = ViewBindings.findChildViewById<ZMPrismTextView>(this, id)
                            if (titleView != null) {
                                id = R.id.titleBar
                                val titleBarView =
                                    ViewBindings.findChildViewById<ZMPrismConstraintLayout>(this, id)
                                if (titleBarView != null) {
                                    id = R.id.trailingFlow
                                    val trailingFlowView = ViewBindings.findChildViewById<Flow>(this, id)
                                    if (trailingFlowView != null) {
                                        return@run TopBarBinding(
                                            this,
                                            navigation,
                                            stubFakeSearchBar,
                                            stubSearchBar,
                                            titleView,
                                            titleBarView,
                                            trailingFlowView,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup fails; every success path returns the binding from the
            // run block first.
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
        }

        titleBar = binding.titleBar
        navigationButton = binding.navigation
        title = binding.title
        trailingFlow = binding.trailingFlow
        fakeSearchBarStub = binding.stubFakeSearchBar
        searchBarStub = binding.stubSearchBar

        // The typed array is recycled explicitly further down, after every attribute has been
        // read.
        @SuppressLint("Recycle")
        val sa = context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismDefaultTopBar,
            defStyleAttr,
            defStyleResId,
        )

        setTitle(sa.getText(R.styleable.ZMPrismDefaultTopBar_android_text))
        // Both colors fall back to the given color resources when the attributes are absent.
        expansionBackgroundColor = ColorAttributeReader.resolveColor(
            context,
            sa,
            R.styleable.ZMPrismDefaultTopBar_prismExpansionBackgroundColor,
            R.color.background_bg_darker_neutral,
        )
        collapseBackgroundColor = ColorAttributeReader.resolveColor(
            context,
            sa,
            R.styleable.ZMPrismDefaultTopBar_prismCollapseBackgroundColor,
            R.color.zm_prism_top_bar_default_collapse_color,
        )
        // 0 hides both bars, 1 shows only the fake bar and 2 shows the real bar; any other value
        // leaves the bars and flags untouched.
        val searchBarState = sa.getInt(R.styleable.ZMPrismDefaultTopBar_prismTopSearchBarState, 0)
        when(searchBarState) {
            // hidden
            0 -> {
                // Neither bar has been inflated yet during construction, so this branch only
                // refreshes the scroll flags.
                fakeSearchBar?.visibility = GONE
                searchBar?.visibility = GONE
                layoutParams.let {
                    if (it is AppBarLayout.LayoutParams) {
                        it.scrollFlags = getScrollFlags()
                        layoutParams = it
                    }
                }
            }

            // fake search bar only
            1 -> {
                setSearchBarVisible(false)
            }

            // real search bar
            2 -> {
                setSearchBarVisible(true)
            }

        }

        // Runs after any inflation above, so an inflated bar receives the hint at once, and it is
        // also stored for later inflation.
        setSearchHint(sa.getText(R.styleable.ZMPrismDefaultTopBar_prismSearchHint))
        // Assigned directly rather than through setNavigationAction, whose equality check would
        // skip styling when the value matches the default BACK.
        navigationAction = sa.getInt(
            R.styleable.ZMPrismDefaultTopBar_prismTopBarNavigationAction,
            NAV_ACTION_BACK,
        )
        sa.recycle()

        applyNavigationAction(navigationAction)
        navigationButton.setOnClickListener(this::onBackClicked)

        // Initial paint matches the fully expanded state at offset 0, before any offset callback
        // has arrived.
        setBackgroundColor(expansionBackgroundColor)
        titleBar.setBackgroundColor(expansionBackgroundColor)

        title.setAccessibilityDelegate(TopBarAccessibilityDelegate(this))
    }

    // Bound as the navigation button's click listener in bindViews.
    private fun onBackClicked(view: View) {
        // Only the back action reaches the listener; clicks in other modes do nothing.
        if (navigationAction == NAV_ACTION_BACK) {
            actionListener?.let { listener ->
                Logger2.log(
                    "UniteDefaultUI",
                    "click on back, custom action is null: " + true.toString(),
                    *arrayOfNulls(
                        0,
                    ),
                )
                listener.onBackClick()
            }
        }
    }

    private fun applyNavigationAction(action: Int) {
        // Values outside the three constants leave the button exactly as it was.
        when (action) {
            NAV_ACTION_BACK -> {
                navigationButton.visibility = VISIBLE
                navigationButton.setIconResource(
                    R.drawable.zm_prism_icon_arrow_left_small
                )
                navigationButton.contentDescription = context.getString(
                    R.string.zm_prism_acc_back,
                )
            }

            NAV_ACTION_CLOSE -> {
                navigationButton.visibility = View.VISIBLE
                navigationButton.setIconResource(
                    R.drawable.zm_prism_icon_close_medium_fill
                )
                navigationButton.contentDescription = null
                navigationButton.contentDescription = context.getString(
                    R.string.zm_prism_acc_cancel,
                )
            }

            NAV_ACTION_NONE -> {
                // GONE rather than INVISIBLE, so the button gives up its space in the layout.
                navigationButton.visibility = GONE
                navigationButton.contentDescription = null
            }

            else -> {
                // do nothing now
            }
        }
    }

    /**
     * Callback is called when user click on inflated fake search bar.
     */
    private fun onFakeSearchBarClicked() {
        actionListener?.let {

        }
    }

    // Children added without params default to ELEMENT_UNDEFINED, so addView passes them to the
    // outer layout.
    override fun generateDefaultLayoutParams(): ZMPrismConstraintLayout.AccessibilityLayoutParams {
        return TopBarLayoutParams(TopBarLayoutParams.ELEMENT_UNDEFINED)
    }

    // Params built from XML read prismTopBarElement, which lets children declared in layout files
    // ask for the title or trailing slot.
    override fun generateLayoutParams(attrs: AttributeSet?): ZMPrismConstraintLayout.AccessibilityLayoutParams {
        return TopBarLayoutParams(context, attrs)
    }

    // Layout params that carry the element slot addView and the remove overrides use to decide
    // where a child lives.
    class TopBarLayoutParams : ZMPrismConstraintLayout.AccessibilityLayoutParams {
        var element: Int = ELEMENT_UNDEFINED

        /**
         * The no-argument form marks the child as a title element, so it is routed into the title
         * bar.
         */
        constructor() : super(MATCH_PARENT, MATCH_PARENT) {
            element = ELEMENT_TITLE
        }

        constructor(element: Int) : super(MATCH_PARENT, MATCH_PARENT) {
            this.element = element
        }

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
            c.obtainStyledAttributes(attrs, R.styleable.ZMPrismDefaultTopBar_Layout).apply {
                element = getInt(
                    R.styleable.ZMPrismDefaultTopBar_Layout_prismTopBarElement,
                    ELEMENT_UNDEFINED,
                )
                recycle()
            }
        }

        /**
         * Copies only the size and base fields; the element stays ELEMENT_UNDEFINED.
         */
        constructor(p: ViewGroup.LayoutParams) : super(p)

        companion object {
            const val ELEMENT_UNDEFINED = 0
            const val ELEMENT_TITLE = 1
            const val ELEMENT_TRAILING = 2
        }
    }

    // Values for navigationAction, read from the prismTopBarNavigationAction attribute or passed
    // to setNavigationAction.
    companion object {
        /**
         * Hides and removes the navigation button.
         */
        const val NAV_ACTION_NONE = 0

        /**
         * Show a left arrow UI as the navigation nav button.
         */
        const val NAV_ACTION_BACK = 1

        /**
         * Show a close icon as the navigation nav button.
         */
        const val NAV_ACTION_CLOSE = 2
    }
}

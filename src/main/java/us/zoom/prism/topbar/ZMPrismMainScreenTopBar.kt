/*
 * Builds a screen header that sits inside an AppBarLayout: a title bar with a title, an avatar and
 * icons arranged by a Flow, an optional search bar, and a banner slot. The real search bar and its
 * clickable placeholder come from ViewStubs, so each is inflated only when first needed, and
 * searchHint is kept so a bar inflated later still gets the hint. Whenever search bar visibility
 * or searchBarHideOnScroll changes, the AppBarLayout scroll flags are recomputed. onOffsetChanged
 * then holds the bar in place while the search bar slides up behind the title bar. Children whose
 * layout params mark them as title bar elements are routed into the title bar and its Flow instead
 * of this layout.
 */
package us.zoom.prism.topbar

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.LayoutRes
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.belrozo.whiteboard.R
import us.zoom.prism.avatar.ZMPrismAvatarView
import us.zoom.prism.layout.ZMPrismConstraintLayout
import us.zoom.prism.layout.ZMPrismFrameLayout
import us.zoom.prism.searchbar.ZMPrismFakeSearchBar
import us.zoom.prism.searchbar.ZMPrismSearchBar
import us.zoom.prism.text.ZMPrismTextView
import us.zoom.whiteboard.AppBarAwareConstraintLayout
import us.zoom.whiteboard.BannerFrameLayout
import us.zoom.whiteboard.TitleAccessibilityDelegate
import us.zoom.whiteboard.TopBarBinding2

class ZMPrismMainScreenTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismMainScreenTopBarStyle,
    defStyleRes: Int = 0
) : AppBarAwareConstraintLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    private lateinit var titleBar: ZMPrismConstraintLayout
    private val title: ZMPrismTextView
    private val iconFlow: Flow
    private val bannerContainer: ZMPrismFrameLayout
    private var fakeSearchBar: ZMPrismFakeSearchBar? = null
    private val stubFakeSearchBar: ViewStub
    private var searchBar: ZMPrismSearchBar? = null
    private val stubSearchBar: ViewStub
    private val prismAvatar: ZMPrismAvatarView
    private val stubTitleContainer: ViewStub
    private var titleContainer: ZMPrismFrameLayout? = null
    /**
     * Setting the hint updates whichever bar already exists; the stored value is applied when
     * either bar is inflated afterwards.
     */
    var searchHint: CharSequence? = null
        set(value) {
            field = value
            fakeSearchBar?.text = value
            searchBar?.editText?.hint = value
        }

    init {
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // lookups below search among them.
        LayoutInflater.from(context).inflate(R.layout.zm_prism_main_screen_top_bar_layout, this)
        // Looks up a required child of the inflated layout, failing with its resource name when absent
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
        // The three guidelines are looked up only so that a layout missing any of them fails here.
        requireChild<Guideline>(R.id.guidelineSearchEnd)
        requireChild<Guideline>(R.id.guidelineSearchStart)
        requireChild<Guideline>(R.id.guidelineTitleEnd)
        iconFlow = requireChild(R.id.iconFlow)
        prismAvatar = requireChild(R.id.prismAvatar)
        bannerContainer = requireChild(R.id.prismBannerContainer)
        stubFakeSearchBar = requireChild(R.id.stubFakeSearchBar)
        stubSearchBar = requireChild(R.id.stubSearchBar)
        stubTitleContainer = requireChild(R.id.stubTitleContainer)
        title = requireChild(R.id.title)
        titleBar = requireChild(R.id.titleBar)
        TopBarBinding2(
            this,
            iconFlow,
            prismAvatar,
            bannerContainer,
            stubFakeSearchBar,
            stubSearchBar,
            stubTitleContainer,
            title,
            titleBar
        )
        prismAvatar.customContentDescription = null
        context.obtainStyledAttributes(attrs, R.styleable.ZMPrismMainScreenTopBar, defStyleAttr, defStyleRes).apply {
            setTitle(this.getText(R.styleable.ZMPrismMainScreenTopBar_android_text))
            // The search bar state is 0 for no bar, 1 for the fake bar and 2 for the real bar; any
            // other value leaves both uninflated and the flags unchanged.
            when (this.getInt(R.styleable.ZMPrismMainScreenTopBar_prismTopSearchBarState, 0)) {
                0 -> {
                    fakeSearchBar?.isVisible = false
                    searchBar?.isVisible = false
                    (layoutParams as? AppBarLayout.LayoutParams)?.also {
                        it.scrollFlags = getScrollFlags()
                        layoutParams = it
                    }
                }
                1 -> showSearchBar(false)
                2 -> showSearchBar(true)
            }
            // Reading the hint after the bar is chosen lets the setter reach the bar that was just
            // inflated.
            searchHint = this.getText(R.styleable.ZMPrismMainScreenTopBar_prismSearchHint)
            recycle()
        }
        // The avatar is clickable, but no action is attached to the click
        prismAvatar.setOnClickListener { }
        (background as? ColorDrawable)?.let { bg -> titleBar.setBackgroundColor(bg.color) }
        // With exit-until-collapsed scrolling, AppBarLayout stops collapsing at the minimum
        // height. Tracking the title bar here keeps it on screen; for example, a 56 px title bar
        // under 24 px of top padding gives a minimum of 80 px.
        titleBar.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            minimumHeight = titleBar.height + paddingTop
        }
        title.accessibilityDelegate = TitleAccessibilityDelegate(this)
    }

    val avatarView get() = prismAvatar

    interface ActionListener

    /**
     * When the search bar may hide and one of the bars is visible, the bar scrolls off until it
     * reaches its minimum height and snaps to fully open or collapsed; otherwise 0 keeps it from
     * scrolling.
     */
    override fun getScrollFlags() =
        if (searchBarHideOnScroll && (searchBar?.isVisible == true || fakeSearchBar?.isVisible == true)) {
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        } else {
            0
        }

    /**
     * Inflates the real search bar on first access; inflation throws IllegalStateException if the
     * stub cannot produce it.
     */
    fun getSearchBar(): ZMPrismSearchBar {
        if (searchBar == null) {
            inflateSearchBar()
        }
        return searchBar!!
    }

    override fun onOffsetChanged(
        appBarLayout: AppBarLayout,
        verticalOffset: Int
    ) {
        // For an offset of -50, the bar gets +50 to cancel the AppBarLayout's movement, while the
        // search bar gets -50 and so slides up 50 px on screen under the title bar.
        translationY = -verticalOffset.toFloat()
        searchBar?.translationY = verticalOffset.toFloat()
        fakeSearchBar?.translationY = verticalOffset.toFloat()
        // Only when fully expanded are the search bars exposed to accessibility services; any
        // partial collapse hides them.
        if (verticalOffset == 0) {
            searchBar?.showForAccessibility()
            fakeSearchBar?.showForAccessibility()
        } else {
            searchBar?.hideFromAccessibility()
            fakeSearchBar?.hideFromAccessibility()
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // The Flow keeps its views by id, so a child without one is given a generated id before it
        // can be referenced.
        if (child.id == View.NO_ID) {
            child.id = View.generateViewId()
        }
        val layoutParams =
            if (params is TopBarLayoutParams) {
                params
            } else {
                TopBarLayoutParams(params)
            }
        // Title bar elements are added to the title bar, and the Flow lays them out; other
        // children stay in this layout.
        if (layoutParams.topBarElement == TopBarLayoutParams.TOP_BAR_TITLE_BAR_ELEMENT) {
            titleBar.addView(child, params)
            iconFlow.addView(child)
        } else {
            super.addView(child, index, params)
        }
    }

    /**
     * Removal mirrors addView: a title bar element leaves both the title bar and the Flow, and any
     * other view leaves this layout.
     */
    override fun removeView(view: View) {
        view.layoutParams.let { layoutParams ->
            if (layoutParams is TopBarLayoutParams && layoutParams.topBarElement == TopBarLayoutParams.TOP_BAR_TITLE_BAR_ELEMENT) {
                titleBar.removeView(view)
                iconFlow.removeView(view)
            } else {
                super.removeView(view)
            }
        }
    }

    override fun removeViewInLayout(view: View) {
        view.layoutParams.let { layoutParams ->
            if (layoutParams is TopBarLayoutParams && layoutParams.topBarElement == TopBarLayoutParams.TOP_BAR_TITLE_BAR_ELEMENT) {
                titleBar.removeViewInLayout(view)
                iconFlow.removeView(view)
            } else {
                super.removeViewInLayout(view)
            }
        }
    }

    @Deprecated("Pls use setBanner(setBannerView)")
    fun setBanner(banner: View?) {
        // A BannerFrameLayout goes through setBannerView so its banner type sets the margins; any
        // other view, or null, just replaces the current banner.
        if (banner is BannerFrameLayout) {
            setBannerView(banner)
            return
        }
        bannerContainer.removeAllViews()
        banner?.let {
          bannerContainer.addView(
              it,
              it.layoutParams?.let { params -> ZMPrismFrameLayout.PrismFrameLayoutParams(params) }
                  ?: ZMPrismFrameLayout.PrismFrameLayoutParams(
                      ViewGroup.LayoutParams.MATCH_PARENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT
                  )
          )
        }
    }

    fun setBannerView(banner: BannerFrameLayout?) {
        // Only one banner is shown at a time; null clears the container.
        bannerContainer.removeAllViews()
        banner?.let {
            val lp = it.layoutParams?.let { params ->
                ZMPrismFrameLayout.PrismFrameLayoutParams(params)
            } ?: ZMPrismFrameLayout.PrismFrameLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Types other than 1 and 0 keep whatever margins were copied from the banner's own
            // layout params.
            when (it.bannerType) {
                // inline banner
                1 -> {
                    lp.leftMargin = context.resources.getDimensionPixelSize(
                        R.dimen.zm_prism_banner_inline_default_horizontal_margin
                    )
                    lp.rightMargin = lp.leftMargin
                }
                0 -> {
                    lp.leftMargin = 0
                    lp.rightMargin = 0
                }
            }
            bannerContainer.addView(it, lp)
        }
    }

    fun setTitle(title: CharSequence?) {
        this.title.text = title
        // An empty or null title is not focusable, so accessibility focus skips a blank title.
        this.title.isFocusable = !title.isNullOrEmpty()
        this.title.tooltipText = title
    }

    fun setCustomTitleView(titleView: View?) {
        // The stub can be inflated only once, so the container is cached after the first call.
        if (titleContainer == null) {
            titleContainer = stubTitleContainer.inflate().findViewById<ZMPrismFrameLayout>(R.id.titleContainer)
        }
        titleContainer?.also {
            it.removeAllViews()
            // A non-null view replaces the text title and hides it; null empties the container and
            // shows the text title again.
            titleView?.let { v ->
                it.addView(v)
                title.isVisible = false
            } ?: run {
                title.isVisible = true
            }
        }
    }

    fun setCustomTitleView(@LayoutRes titleViewRes: Int) {
        if (titleContainer == null) {
            titleContainer = stubTitleContainer.inflate().findViewById<ZMPrismFrameLayout>(R.id.titleContainer)
        }
        titleContainer?.also {
            // Inflating against the container gives the view matching layout params without
            // attaching it; the other overload then clears the container and adds it.
            setCustomTitleView(LayoutInflater.from(context).inflate(titleViewRes, it, false))
        }
    }

    private fun inflateFakeSearchBar() {
        // A ViewStub drops its parent once inflated, so the parent check keeps a second inflation
        // from throwing.
        if (fakeSearchBar == null && stubFakeSearchBar.parent != null) {
            fakeSearchBar =
                stubFakeSearchBar.inflate() as? ZMPrismFakeSearchBar
            fakeSearchBar?.run {
                text = searchHint
                // The fake search bar is clickable, but no action is attached to the click
                setOnClickListener { }
            }
        }
        fakeSearchBar ?: error("Unable to inflate fakeSearchBar from ViewStub.")
    }

    private fun inflateSearchBar() {
        if (searchBar == null &&
            stubSearchBar.parent != null
        ) {
            searchBar = stubSearchBar.inflate() as? ZMPrismSearchBar
            searchBar?.editText?.hint = searchHint
        }
        searchBar ?: error("Unable to inflate searchBar from ViewStub.")
    }

    /**
     * true shows the real bar and hides the fake one; false does the reverse. Either bar may still
     * be null here, and the safe calls skip it.
     */
    private fun showSearchBar(show: Boolean) {
        if (show) {
            inflateSearchBar()
        } else {
            inflateFakeSearchBar()
        }
        fakeSearchBar?.isVisible = !show
        searchBar?.isVisible = show
        (layoutParams as? AppBarLayout.LayoutParams)?.also {
            it.scrollFlags = getScrollFlags()
            layoutParams = it
        }
    }

    /**
     * Changing this recomputes the scroll flags straight away, since they depend on it.
     */
    var searchBarHideOnScroll: Boolean = true
        set(value) {
            field = value
            (layoutParams  as? AppBarLayout.LayoutParams)?.also {
                it.scrollFlags = getScrollFlags()
                layoutParams = it
            }
        }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        // The height update is skipped while titleBar is not yet assigned. For a title bar not yet
        // laid out, height 0 is raised to the dimension floor, for example 56, and top padding is
        // added.
        if (::titleBar.isInitialized) {
            minimumHeight = titleBar.height.coerceAtLeast(
                resources.getDimensionPixelSize(R.dimen.zm_prism_main_screen_top_bar_min_height)
            ) + top
        }
    }

    // The listener is not retained; reading it always yields null
    var actionListener: ActionListener?
        get() = null
        set(value) {}

    override fun attachToAppBar(appBar: AppBarLayout) {
        super.attachToAppBar(appBar)
        // The AppBarLayout takes this bar's elevation animator, which replaces the animator it had
        // before.
        appBar.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            context,
            R.animator.zm_prism_main_screen_top_bar_elevation
        )
    }

    /**
     * Default params are TopBarLayoutParams, so every child has a topBarElement.
     */
    override fun generateDefaultLayoutParams(): ZMPrismConstraintLayout.AccessibilityLayoutParams {
        return TopBarLayoutParams()
    }

    /**
     * Children inflated from XML get TopBarLayoutParams, which read their prismTopBarElement
     * attribute.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): ZMPrismConstraintLayout.AccessibilityLayoutParams {
        return TopBarLayoutParams(context, attrs)
    }

    /**
     * Constraint layout params plus topBarElement, which addView and the removal methods use to
     * choose where a child lives.
     */
    class TopBarLayoutParams : ZMPrismConstraintLayout.AccessibilityLayoutParams {

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
            c.obtainStyledAttributes(attrs, R.styleable.ZMPrismMainScreenTopBar_Layout).apply {
                // Without the attribute, the child stays a root element of this layout.
                topBarElement = this.getInt(R.styleable.ZMPrismMainScreenTopBar_Layout_prismTopBarElement, TOP_BAR_ROOT_ELEMENT)
                recycle()
            }
        }

        constructor() : super()
        /**
         * Copying from other params keeps topBarElement at the root default, so such a child is
         * not placed in the title bar.
         */
        constructor(source: ViewGroup.LayoutParams) : super(source)

        var topBarElement: Int = TOP_BAR_ROOT_ELEMENT

        companion object {
            const val TOP_BAR_ROOT_ELEMENT = 0
            const val TOP_BAR_TITLE_BAR_ELEMENT = 1
        }
    }
}

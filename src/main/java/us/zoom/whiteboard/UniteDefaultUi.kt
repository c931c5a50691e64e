/*
 * The default page UI. onCreateView inflates the common layout, records the content frame, title
 * container, progress bar and error view, and builds the top bar. Web views, progress and errors
 * are then shown in those views. Page start shows the progress bar, progress updates set its value
 * and hide it at 100, and page finish hides it. Each view method checks its field for null first,
 * so calls made before onCreateView do nothing.
 */
package us.zoom.whiteboard

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belrozo.whiteboard.R
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.topbar.ZMPrismDefaultTopBar
import us.zoom.unite.widget.ZmUniteWebErrorView
import us.zoom.video_sdk.Logger2

class UniteDefaultUi<K>(attachedFragment: K, builder: UniteBaseUi.Builder<K>) :
    DismissibleFragmentHelper<K>(attachedFragment, builder) where K : Fragment {

    var progressHolder: UniteBaseUi.ProgressHolder? = null
    var webErrorView: ZmUniteWebErrorView? = null
    var titleBarContainer: FrameLayout? = null
    var topBar: ZMPrismDefaultTopBar? = null

    override val detailNavigationBar: View?
        get() = topBar

    /**
     * Needs titleBarContainer from onCreateView and an attached activity. Without either, it
     * returns and topBar stays null.
     */
    override fun initTitle() {
        if (titleBarContainer == null) {
            return
        }
        val activity = mAttachedFragment.activity
        if (activity == null) {
            Logger2.error("UniteDefaultUI", "activity is null")
            return
        }
        // Inflated with no parent, so the layout root's own params are dropped; match-parent
        // params are supplied when it is added.
        topBar =
            LayoutInflater.from(activity).inflate(R.layout.zm_unite_title_layout_out, null) as ZMPrismDefaultTopBar
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        titleBarContainer!!.addView(topBar, params)
        val bar = topBar
        if (bar != null) {
            // The top bar's back button dismisses through its owner: here the page itself.
            bar.actionListener = UniteDefaultDialog.DismissActionListener(object : DialogInterface {
                // Inside this object, dismiss() is the object's own method, so both cancel and
                // dismiss end in the page's dismiss.
                override fun cancel() = dismiss()
                override fun dismiss() = this@UniteDefaultUi.dismiss()
            })
            val icon = ResourcesCompat.getDrawable(bar.context.resources, R.drawable.ic_navigation_aic, null)
            // The extra icon button gets the shared backButtonId so it can be found again below;
            // its empty click listener makes taps do nothing.
            val button = ZMPrismButton(ContextThemeWrapper(bar.context, R.style.ZMPrismDefaultTopBarIcon), null, 0)
            button.setIcon(icon)
            bar.addView(button, ZMPrismDefaultTopBar.TopBarLayoutParams())
            button.contentDescription = null
            button.id = backButtonId
            button.contentDescription =
                activity.getString(R.string.navigation_bar_aic_content_description_901219)
            button.setIconTint(null)
            button.setOnClickListener { }
            Logger2.debug("UniteDefaultUI", "showAicPlusButton show=false")
            // The button is hidden only while the title container is visible; otherwise it keeps
            // its default visibility.
            val aicButton: ZMPrismButton? = topBar?.findViewById(backButtonId)
            if (aicButton != null) {
                val container = titleBarContainer
                if (container != null && container.visibility == View.VISIBLE) {
                    aicButton.visibility = View.GONE
                }
            }
        }
        val viewContent = builder.viewContent

        // Runs after topBar exists, so the navigation action is set instead of a warning being
        // logged.
        updateBackButtonVisible(true)
    }

    override fun hideErrorPage() {
        if (webErrorView != null) {
            webErrorView!!.visibility = View.GONE
        }
    }

    override fun hideProgressBar() {
        if (progressHolder != null) {
            progressHolder!!.progressBar.visibility = View.GONE
        }
    }

    override fun insertWebViewLayout(view: ZmSafeWebView?) {
        super.insertWebViewLayout(view)
        // Runs after super even when super skipped insertion because frameLayout was null; a null
        // view is skipped by the safe call.
        view?.setRequestDisallowInterceptTouchEventOfView(SwipeRefreshLayout::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger2.info("UniteDefaultUI", "onCreateView, builder=" + builder)
        // The container only supplies layout params; the view is not attached here, because the
        // fragment adds the returned view itself.
        val view = inflater.inflate(R.layout.zm_unite_fragment_common_layout, container, false)
        frameLayout = view.findViewById(R.id.zm_unite_content_fl)
        titleBarContainer = view.findViewById(R.id.zm_unite_common_title_bar_fl)


        // The layout must contain this view and the others looked up with !!, or creation fails
        // with NullPointerException.
        val refreshLayout: SwipeRefreshLayout = view.findViewById(R.id.zm_unite_refresh_layout)!!
        val viewEvent = builder.viewEvent
        // Pull-to-refresh is turned off and given no listener.
        refreshLayout.isEnabled = false
        refreshLayout.setOnRefreshListener(null)
        val closeLoadingIv: ImageView = view.findViewById(R.id.zm_unite_loading_close_iv)!!
        val viewVisible = builder.viewVisible
        val viewProgressBar = builder.viewProgressBar
        progressHolder = UniteBaseUi.ProgressHolder(view.findViewById(R.id.zm_unite_line_progress_bar)!!)
        // titleBarContainer must be set before this call, or initTitle returns without building a
        // top bar.
        initTitle()

        webErrorView = view.findViewById(R.id.zm_unite_web_error)
        return view
    }

    override fun showProgressBar() {
        if (progressHolder != null) {
            progressHolder!!.progressBar.visibility = View.VISIBLE
        }
    }

    override fun showErrorPage(
        param: ZmHybridProtos.ShowErrorPageParam?,
        onDismiss: Runnable?
    ) {
        if (webErrorView != null) {
            webErrorView!!.showError(param, onDismiss)
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (progressHolder != null) {
            // The value is set at once; hiding the bar at 100 or more goes through AtomicWorkFlow
            // with the fragment.
            progressHolder!!.progressBar.progress = newProgress
        }
        AtomicWorkFlow.withFragmentContext(
            mAttachedFragment, "UniteDefaultUI.onProgressChanged"
        ) { _: FragmentContext ->
            if (newProgress >= 100) hideProgressBar()
        }
    }

    override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {
        showProgressBar()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The bar is hidden at once and then again through AtomicWorkFlow.
        hideProgressBar()
        AtomicWorkFlow.withFragmentContext(
            mAttachedFragment, "UniteDefaultUI.onProgressChanged"
        ) { _: FragmentContext ->
            hideProgressBar()
        }
    }

    override fun updateBackButtonVisible(visible: Boolean) {
        Logger2.debug("UniteDefaultUI", "updateBackButton Visible " + visible)
        if (topBar != null) {
            // true maps to navigation action 1, and false maps to 0.
            topBar!!.setNavigationAction(if (visible) 1 else 0)
        } else {
            Logger2.warn("UniteDefaultUI", "updateBackButtonVisible, but topBar not find")
        }
    }


    override fun updateDetailNavigationBarVisible(visible: Boolean) {
        if (titleBarContainer != null) {
            if (visible) {
                titleBarContainer!!.visibility = View.VISIBLE
            } else {
                // GONE also gives up the container's layout space, unlike INVISIBLE.
                titleBarContainer!!.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Generated once per process and shared by every instance. Generated ids do not clash with
         * resource ids, and each lookup is limited to one top bar.
         */
        val backButtonId: Int = View.generateViewId()
    }
}

/*
 * Base for a web page UI hosted in a fragment. It keeps the fragment, a Builder of display
 * options, and a frame layout that holds the web view. Subclasses assign frameLayout when they
 * build their views; until then, both insertWebViewLayout calls do nothing. The page callbacks are
 * empty defaults here, and dismiss closes either the dialog or the host activity. The Builder's
 * option groups only feed its toString output.
 */
package us.zoom.whiteboard

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.unify.webview.UnifyWebView

abstract class UniteBaseUi<F>(
    @JvmField protected val mAttachedFragment: F,
    protected var builder: Builder<F>
) : WebPageView where F : Fragment {

    /**
     * Only subclasses can assign it; otherwise it stays null.
     */
    open var detailSubNavigationBar: View? = null
        protected set
    protected var detailTopBar: View? = null

    @JvmField
    protected var frameLayout: FrameLayout? = null

    /**
     * Builds a default Builder on the same fragment.
     */
    constructor(mAttachedFragment: F) : this(mAttachedFragment, Builder<F>(mAttachedFragment))

    /**
     * Defaults to detailTopBar; subclasses may return another view.
     */
    open val detailNavigationBar: View?
        get() = detailTopBar

    override fun dismiss() {
        // A DialogFragment with a live dialog is dismissed allowing state loss, which does not
        // throw after state has been saved. A DialogFragment without a dialog falls through and
        // finishes the activity, like a plain fragment.
        if (mAttachedFragment is DialogFragment) {
            val dialogFragment = mAttachedFragment as DialogFragment
            if (dialogFragment.dialog != null) {
                dialogFragment.dismissAllowingStateLoss()
                return
            }
        }
        // activity is null once the fragment is detached, and in that case nothing happens.
        val activity: FragmentActivity? = mAttachedFragment.activity
        activity?.finish()
    }

    open fun initTitle() {}

    override fun insertWebViewLayout(view: ZmSafeWebView?) {
        if (frameLayout == null) {
            return
        }
        if (view == null) return
        // Any previous child, such as an earlier web view, is removed so that only one view fills
        // the container.
        frameLayout!!.removeAllViews()
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        frameLayout!!.addView(view, params)
    }

    open fun insertWebViewLayout(webView: UnifyWebView?) {
        if (frameLayout == null) {
            return
        }
        if (webView == null) return
        frameLayout!!.removeAllViews()
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // addView throws IllegalStateException for a view that already has a parent, so the web
        // view is first detached from any old container.
        val parent: ViewParent? = webView.getParent()
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        frameLayout!!.addView(webView, params)
    }

    open fun updateBackButtonVisible(visible: Boolean) {

    }

    open fun updateCloseLoadingButtonVisible(visible: Boolean) {}

    override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {}
    override fun onPageFinished(view: WebView?, url: String?) {}
    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        // Returns true to report the lost render process as handled.
        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {}
    override fun showErrorPage(param: ZmHybridProtos.ShowErrorPageParam?, onDismiss: Runnable?) {}

    /**
     * Collects display options for a page. Each option group holds fixed private values, which are
     * visible only through toString.
     */
    open class Builder<F : Fragment>(val fragment: F) {
        val viewVisible = ViewVisible()
        val viewContent = ViewContent()
        val viewProgressBar = ViewProgressBar()
        val viewEvent = ViewEvent<F>();

        override fun toString(): String {
            return "Builder{" +
                    "fragment=" + fragment.javaClass.name +
                    ", viewVisible=" + viewVisible +
                    ", viewEvent=" + viewEvent +
                    ", viewContent=" + viewContent +
                    ", viewProgressBar=" + viewProgressBar +
                    '}'
        }
        class ViewVisible {
            private val isTitleShow = true
            private val isCloseShow = false
            private val isProgressBarShow = true
            override fun toString(): String {
                return "ViewVisible{" +
                        "isTitleShow=" + isTitleShow +
                        ", isCloseShow=" + isCloseShow +
                        ", isProgressBarShow=" + isProgressBarShow +
                        '}'
            }
        }

        class ViewContent {
            private val titleId = 0
            override fun toString(): String {
                return "ViewContent{" +
                        "titleId=" + titleId +
                        '}'
            }
        }

        class ViewProgressBar {
            private val isLine = true
            override fun toString(): String {
                return "ViewProgressBar{" +
                        "isLine=" + isLine +
                        '}'
            }
        }

        class ViewEvent<F> {
            private val hasRefresh = true

            override fun toString(): String {
                return "ViewEvent{" +
                        "hasRefresh=" + hasRefresh +
                        '}'
            }
        }
    }

    class ProgressHolder(val progressBar: ProgressBar)

    companion object {
        private const val TAG = "UniteBaseUI"
    }
}

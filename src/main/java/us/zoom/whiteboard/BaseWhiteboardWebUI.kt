package us.zoom.whiteboard

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belrozo.whiteboard.R

/**
 * The whiteboard pages' view: a title row (clTitle with the refresh and close buttons), the frame
 * that takes the web view, a progress bar while the page loads and the load-failure view, which
 * shows the error code and retries on a tap when a retry is offered.
 */
abstract class BaseWhiteboardWebUI<F : Fragment>(fragment: F) : UniteBaseUi<F>(fragment) {
    @JvmField
    protected var mProgressBar: ProgressBar? = null

    @JvmField
    protected var mLoadFailView: TextView? = null

    abstract fun getTag(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val title = LinearLayout(context)
        title.id = R.id.clTitle
        title.gravity = Gravity.END
        title.addView(ImageButton(context).apply {
            id = R.id.ibRefresh
            setImageResource(android.R.drawable.ic_popup_sync)
        })
        title.addView(ImageButton(context).apply {
            id = R.id.btnClose
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        })
        root.addView(title)
        val body = FrameLayout(context)
        val content = FrameLayout(context)
        frameLayout = content
        body.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        progressBar.visibility = View.GONE
        mProgressBar = progressBar
        body.addView(progressBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val loadFail = TextView(context)
        loadFail.gravity = Gravity.CENTER
        loadFail.visibility = View.GONE
        mLoadFailView = loadFail
        body.addView(loadFail, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {
        mProgressBar?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        mProgressBar?.visibility = View.GONE
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress >= 100) {
            mProgressBar?.visibility = View.GONE
        }
    }

    /** Hides the page and shows the error code; a tap retries only when a retry is offered. */
    fun showLoadFailUI(canRetry: Boolean, errorCode: String?, retry: View.OnClickListener?) {
        val view = mLoadFailView ?: return
        view.text = errorCode
        view.setOnClickListener(if (canRetry) retry else null)
        view.isClickable = canRetry
        view.visibility = View.VISIBLE
        mProgressBar?.visibility = View.GONE
        frameLayout?.visibility = View.INVISIBLE
    }

    fun hideLoadFailUI() {
        mLoadFailView?.visibility = View.GONE
        frameLayout?.visibility = View.VISIBLE
    }
}

/** The canvas's view: the whiteboard page view as it is. */
abstract class BaseWebViewUi<F : Fragment>(fragment: F) : BaseWhiteboardWebUI<F>(fragment)

/*
 * Base logic for a fragment that hosts a web view, adding navigation-event forwarding,
 * edge-to-edge padding and keyboard-driven resizing. Order matters: onCreate hooks this logic into
 * the navigation handler, onCreateView resets the edge-to-edge flag and then wires the error
 * view's refresh, and createAndInitWebViewLayout applies edge-to-edge and attaches the insets
 * listener once the web view exists. onDestroyView detaches that listener and onDestroy unhooks
 * the handler. The navigation callbacks are passed to the shared handler, except onActiveSearch,
 * which goes to a static method of NavigationHandler.
 */
package us.zoom.whiteboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.belrozo.whiteboard.R
import org.json.JSONObject
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.video_sdk.Logger2
import kotlin.math.max

public abstract class UniteBaseLogic<F : Fragment> : UniteBaseLogic2<F>, NavigationEventListener {
    /**
     * Navigation hybrid handler.
     */
    protected val hybridNavigationHandler: NavigationHandler = NavigationHandler()

    /**
     * Keeps edge-to-edge padding from being applied twice to the same view; cleared in
     * onCreateView so a recreated view is set up again.
     */
    private var hasSetupEdgeToEdge = false

    /**
     * Kept so onDestroyView can clear its callback.
     */
    private var autoResizeOnInsetsChange: InsetsChangeListener? = null

    public constructor(fragment: F, uniteBaseUi: UniteBaseUi<F>) : super(fragment, uniteBaseUi)
    public constructor(
        fragment: F,
        uniteBaseUi: UniteBaseUi<F>,
        delayWebView: Boolean
    ) : super(fragment, uniteBaseUi, delayWebView)
    public constructor(
        fragment: F,
        uniteBaseUi: UniteBaseUi<F>,
        swbWrapper: UniteSafeWebViewWrapper2,
    ) : super(fragment, uniteBaseUi, swbWrapper)

    /**
     * Get unite ui.
     *
     * @return unite ui
     */
    public open fun getUniteUi(): UniteBaseUi<*> {
        return mUi as UniteBaseUi<*>
    }

    public open fun getWebView(): ZmSafeWebView? {
        return getSafeWebView()
    }

    private fun setupEdgeToEdge() {
        if (disableSetupEdgeToEdge) {
            Logger2.info(TAG, "setupEdgeToEdge, disable")
            return
        }
        if (hasSetupEdgeToEdge) {
            Logger2.warn(TAG, "setupEdgeToEdge, has set before, ignore, inst=${getUniteName()}")
            return
        }
        // When the wrapper view is null nothing is applied and the flag stays false, so a later
        // call can still try.
        val view = getUniteUi().getEdgeToEdgeWrapperView()
        if (view != null) {
            EdgeToEdgeInsetsHelper().apply {
                topInsetsEnabled = EdgeToEdgeInsetsHelper.alwaysTrue
                applyEdgeToEdgePadding(view, applyPadding = true)
            }
            hasSetupEdgeToEdge = true
        } else {
            Logger2.warn(TAG, "setupEdgeToEdge, edgeToEdgeWrapperView is null!!!")
        }
    }

    private fun setupAutoResize() {
        if (!autoResize) {
            Logger2.info(TAG, "setupAutoResize, disable")
            return
        }
        val webView = getWebView()
        if (webView == null) {
            Logger2.warn(TAG, "setupAutoResize, webView is null!!!")
            return
        }
        // The listener captures this web view and re-runs handleAutoResize on every insets change.
        autoResizeOnInsetsChange = InsetsChangeListener { compat ->
                handleAutoResize(webView, compat)
        }
        autoResizeOnInsetsChange?.attach(webView)
    }


    public override fun createCapture(): UniteBaseLogic2.Capture? {
        return null
    }

    /**
     * Setup unite view. Call before [Fragment.onViewCreated].
     */
    private fun setupView() {
        val ui = getUniteUi()
        if (ui is UniteDefaultUi<*>) {
            // The refresh interceptor returns whatever the callback answers for event 3001, or
            // false when no callback is set.
            ui.webErrorView?.setRefreshInterceptor {
                safeWebViewWrapper.getUniteCallback()?.onUnifyWebViewEvent(
                    3001,
                    null
                ) ?: false
            }
        }
    }


    override fun getNavigationFragment(): Fragment? {
        return getFragment()
    }

    /**
     * Get hybrid navigation handler.
     *
     * @return hybrid navigation handler
     */
    public open fun getNavigationUniteHandler(): NavigationHandler? {
        return hybridNavigationHandler
    }

    public override fun getPermission(): WbHostContext {
        return Permission.Holder.INSTANCE
    }

    public open fun setStatusBarColor(color: Int) {
        val view = getUniteUi().getEdgeToEdgeWrapperView()
        if (view is StatusBarStyler) {
            view.statusBarColor = color
        } else {
            Logger2.warn(TAG, "setStatusBarColor, but EdgeToEdgeWrapper View not ZMPrismSystemBarDrawerView")
        }
    }

    public open fun handleAutoResize(view: ZmSafeWebView, compat: WindowInsetsCompat) {
        // Padding is applied to the parent, so nothing happens unless that parent is a ViewGroup.
        if (view.parent !is ViewGroup) {
            return
        }
        val insets = compat.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navigationBarInsets = compat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        mAttachedFragment?.workWithFragmentNavigationItem(
            "handleAutoResize") {
            SingletonHolder.getInstance()
                .getService(NavBarHeightProvider::class.java)
                ?.getNavigationBarHeight() ?: 0
        }

        // The keyboard's bottom inset minus the navigation bar's, floored at 0: keyboard 900 and
        // bar 120 give 780 px of bottom padding, and a hidden keyboard gives 0.
        val bottomInsets = max(insets - navigationBarInsets, 0)
        (view.parent as ViewGroup).setPadding(0, 0, 0, if (bottomInsets < 0) 0 else bottomInsets)
    }

    override fun getUnifyHybridPermission(): HybridPermissionProvider? {
        return CameraMicPermissionGuide.InstanceHolder.INSTANCE
    }

    override fun onCancelSearch() {
        Logger2.debug("NavigationHandler", "[Navigation_Web] onCancelSearch")
        hybridNavigationHandler.cancelSearch()
    }

    override fun onActiveSearch(params: JSONObject) {
        NavigationHandler.onActiveSearch(params)
    }

    override fun onSetNavigationBarConfig(params: JSONObject) {
        hybridNavigationHandler.setNavigationBarConfig(params)
    }

    override fun onSelectSubNavigationItem(params: JSONObject) {
        hybridNavigationHandler.onSetSelectedSubNavigationItem(params)
    }

    override fun onUpdateSubNavigationItem(params: JSONObject) {
        hybridNavigationHandler.updateSubNavigationItem(params)
    }

    override fun onInsertSubNavigationItem(params: JSONObject) {
        hybridNavigationHandler.onInsertSubNavigationItem(params)
    }

    override fun onRemoveSubNavigationItem(params: JSONObject) {
        hybridNavigationHandler.onRemoveSubNavigationItem(params)
    }

    override fun onSetFloatingActionButtonConfig(params: JSONObject) {
        hybridNavigationHandler.setFloatingActionButtonConfig(params)
    }

    override fun onSetDetailNavigationBarConfig(params: JSONObject) {
        hybridNavigationHandler.checkDetailNavigationBarConfig(params)
    }

    override fun onSetSubNavigationConfig(params: JSONObject) {
        hybridNavigationHandler.setSubNavigationConfig(params)
    }


    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reset before super so the new view hierarchy gets its own edge-to-edge setup.
        hasSetupEdgeToEdge = false
        val result = super.onCreateView(inflater, container, savedInstanceState)
        // Runs after super so the UI's error view exists to receive the interceptor.
        setupView()
        return result
    }

    override fun createAndInitWebViewLayout() {
        super.createAndInitWebViewLayout()
        // Both need the web view layout, so they run only after super has built it.
        setupEdgeToEdge()
        setupAutoResize()
    }


    override fun onCreate(savedInstanceState: Bundle?, processAlive: Boolean) {
        super.onCreate(savedInstanceState, processAlive)
        hybridNavigationHandler.setLogicHook(this)
    }

    override fun onDestroyView() {
        // The callback is cleared first so a late insets event no longer reaches handleAutoResize.
        autoResizeOnInsetsChange?.callback = null
        autoResizeOnInsetsChange = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unhooked here, matching the hook set in onCreate.
        hybridNavigationHandler.setLogicHook(null)
        super.onDestroy()
    }

    /**
     * Only a web view creation failure shows a toast, and only when an application context is
     * available; other kinds are ignored.
     */
    override fun showToast(kind: WebPageHost.WebViewErrorKind) {
        when(kind) {
            WebPageHost.WebViewErrorKind.CREATE_WEBVIEW_ERROR -> {
                val context = AppContextHolder.applicationContext
                if (context != null) {
                    ToastUtils.showToast(context.resources.getString(
                        R.string.zm_alert_unknown_error),
                        1, null)
                }
            }
            else->{

            }
        }

    }

    private companion object {
        private const val TAG = "UniteBaseLogic"
    }
}

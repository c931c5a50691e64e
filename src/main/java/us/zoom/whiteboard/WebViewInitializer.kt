/*
 * Wires a logic instance's web view to its view model. Every call builds a fresh view model
 * wrapper, points the wrapper's bridge at the view model and registers the wrapper under its
 * service id with a shared Delegate. With fullInit it first makes sure a unite service exists,
 * either by binding a UniteSafeWebViewWrapper to the host or by creating and registering a new
 * service. Afterwards it builds a UnifyWebViewInitPara from fragment arguments and host getters,
 * hands it to the wrapper and starts observing the view model. The service step must come first,
 * since delegate registration is skipped when no service exists.
 */
package us.zoom.whiteboard

import com.belrozo.cmmlib.MemLogEx

import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.unite.jni.Delegate
import us.zoom.unite.jni.UniteService
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.StringUtil

/**
 * Wires the view model, the safe web view wrapper and its unite service of a logic
 * instance, and on a full init pushes the web view init parameters.
 */
class WebViewInitializer(val host: UniteBaseLogic2<*>) {

    var clientCallback: ZmSafeWebView.ClientCallback? = null
    var reUseInstance = false

    /**
     * @param fullInit true = full init (service setup, init parameters and session binding),
     *                 false = bridge setup only
     */
    fun initialize(fullInit: Boolean) {
        // The wrapper is rebuilt and set as delegate on every call, so a later call replaces the
        // earlier wrapper.
        val uniteViewModel = host.getUniteViewModel()
        uniteViewModel.businessName = host.getUnifyHybridBusinessName()
        host.viewModelWrapper = host.buildUniteViewModelWrapper(uniteViewModel)
        uniteViewModel.delegate = host.viewModelWrapper

        if (fullInit) {
            val safeWebViewWrapper = host.safeWebViewWrapper
            if (safeWebViewWrapper is UniteSafeWebViewWrapper) {
                safeWebViewWrapper.bindHost(host)
            } else {
                safeWebViewWrapper.UnifyHybridLog_i("UniteSafeWebViewWrapper", "init")
                // An existing service is reused; a new one is created only when none is bound.
                if (safeWebViewWrapper.uniteService == null) {
                    // Create a new service, register it and bind it to the view model bridge
                    val serviceManager = UniteRegistry._Instance()
                    val createdService = UniteService()
                    serviceManager.serviceMap.put(createdService.serviceId, createdService)
                    // True whenever the registry holds at least one service after this insertion.
                    UniteServiceState.hasRegisteredService = !serviceManager.serviceMap.isEmpty()
                    safeWebViewWrapper.uniteService = createdService
                    // Initializing the native handle with the bridge lets the service reach the
                    // view model that is set on that bridge below.
                    createdService.nativeHandle.init(safeWebViewWrapper.viewModelBridge)
                }
                val service = safeWebViewWrapper.uniteService
                MemLogEx.memlog(
                    "2Mhkz8r90mx", 1001, 2, "UnifyWebView v1 wrapper init serviceId=",
                    if (service != null) service.serviceId else ""
                )
            }
        }

        val safeWebViewWrapper = host.safeWebViewWrapper
        safeWebViewWrapper.UnifyHybridLog_i("UniteSafeWebViewWrapper", "bindRealUniteBridgeAndDynamicInit")
        safeWebViewWrapper.viewModelBridge.viewModel = uniteViewModel
        val boundService = safeWebViewWrapper.uniteService
        if (boundService != null) {
            // One Delegate is created lazily and shared through DelegateHolder; each service id
            // registers its own wrapper.
            if (DelegateHolder.delegate == null) {
                DelegateHolder.delegate = Delegate()
            }
            DelegateHolder.delegate!!.registerCallback(boundService.serviceId, safeWebViewWrapper)
        }

        if (fullInit) {
            val args = host.mAttachedFragment?.arguments
            val builder = ZmHybridProtos.UnifyWebViewInitPara.newBuilder()

            // Fragment arguments take precedence: "module_type" defaults to getModuleType() and
            // "inst_name" to an empty name. Without arguments, an app type of 0 and an empty name
            // are left unset.
            if (args != null) {
                val appType = args.getInt("module_type", host.getModuleType())
                val instName = args.getString("inst_name", "")
                builder.setUnifyWebViewAppType(appType).setInstName(instName)
            } else {
                if (host.getModuleType() != 0) {
                    builder.setUnifyWebViewAppType(host.getModuleType())
                }
                if (!StringUtil.isEmpty(host.getUniteName())) {
                    builder.setInstName(host.getUniteName())
                }
            }

            val homeUrl = host.getHomeUrl()
            if (!StringUtil.isEmpty(homeUrl)) {
                builder.setHomeUrl(homeUrl)
            }

            val uA = host.getUserAgentStr()
            if (!StringUtil.isEmpty(uA)) {
                builder.setUserAgentSuffix(uA)
            }

            builder.setEnableVerifySourceURL(true)
            builder.setIsWindowOpenEnabled(host.isWindowOpenEnabled)
            builder.setIsBlankPageDetectionEnabled(host.isBlankPageDetectionEnabled())
            builder.setInMeetingState(host.getInMeetingState())

            // A theme mode of 0 means automatic: 2 in dark mode, otherwise 1
            var themeMode = 1
            val requestedThemeMode = host.getThemeMode()
            // Example: 0 in dark mode gives 2, and 0 in light mode keeps 1; any nonzero value such
            // as 1 is used as is.
            if (requestedThemeMode == 0) {
                // Falls back to the application context when the fragment is detached.
                val context = host.mAttachedFragment?.context
                    ?: AppContextHolder.getApplicationContext()
                if (UnifyWebViewUtil.isDarkThemeMode(context)) {
                    themeMode = 2
                }
            } else {
                themeMode = requestedThemeMode
            }
            builder.setThemeMode(themeMode)

            val featureName = host.getFeatureName()
            if (!StringUtil.isEmpty(featureName)) {
                builder.setFeatureName(featureName)
            }

            // The parameters are applied before observation starts; observeViewModel is skipped
            // when no wrapper is set.
            host.safeWebViewWrapper.combine(builder.build())

            host.viewModelWrapper?.observeViewModel()
        }
    }
}

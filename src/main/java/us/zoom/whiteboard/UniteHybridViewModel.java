/*
 * ViewModel that serves the hybrid page's controller and business-handler calls for one screen.
 * Most controller calls are logged and forwarded to an optional WebViewController delegate. With
 * no delegate they do nothing or return an empty string, a default proto, false or 0. Navigation,
 * page loads, error pages, hiding errors and refreshes are not forwarded; each is posted to its
 * own SingleLiveEvent for the UI to observe. getHttpsHeaders builds device and UI request headers
 * locally, and onCleared drops the delegate so later calls take the fallback paths.
 */
package us.zoom.whiteboard;

import android.os.Build;

import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.unify.webview.UnifyWebViewUtil;
import us.zoom.video_sdk.AppUtils;
import us.zoom.video_sdk.DefaultLocales;
import us.zoom.video_sdk.SingleLiveEvent;
import us.zoom.video_sdk.StringUtil;
import us.zoom.video_sdk.TimeZoneUtils;
import us.zoom.video_sdk.UiDisplayUtils;

public class UniteHybridViewModel extends ViewModel implements WebViewController, HybridBusinessHandler {
    /**
     * Starts empty and keeps whatever setUnifyHybridBusinessName last stored; the getter returns
     * it unchanged.
     */
    public String businessName = "";
    /**
     * Set from outside, and null until then and again after onCleared; every forwarding method
     * checks it first.
     */
    public WebViewController delegate;
    public final SingleLiveEvent<ZmHybridProtos.NavigateParam> navigateEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<ZmHybridProtos.NavigateParamWithDomains> navigateWithDomainsEvent = new SingleLiveEvent<>();
    /**
     * Object-typed events carry a fresh Object on each post and serve only as signals.
     */
    public final SingleLiveEvent<Object> refreshEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<String> pageLoadEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<ErrorPageState> errorPageEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Object> hideErrorEvent = new SingleLiveEvent<>();

    public UniteHybridViewModel() {
    }

    @Override
    public final void setUnifyHybridBusinessName(@NotNull String name) {
        this.businessName = name;
    }

    @Override
    @NotNull
    public final ZmHybridProtos.HttpsHeaders getHttpsHeaders() {
        UnifyHybridLog_i("UniteViewModel", "getCommonRequestHeaderMap");
        // Device headers and UI headers are gathered in two maps, then copied into one proto
        // builder; their keys do not overlap.
        Map<String, Object> deviceHeaders = new HashMap<>();
        deviceHeaders.put("deviceOs", "android");
        deviceHeaders.put("architecture", ZmDeviceUtils.getPreferredCpuABI());
        deviceHeaders.put("deviceType", ZmDeviceUtils.isTabletNew() ? "tablet" : "phone");
        deviceHeaders.put("clientVersion", UnifyWebViewUtil.getClientVersionTriplet());
        deviceHeaders.put("buildNumber", UnifyWebViewUtil.getClientVersionPatch());
        deviceHeaders.put("osVersion", StringUtil.safeString(Build.VERSION.RELEASE).trim());
        deviceHeaders.put("webviewVersion", AppUtils.getWebViewVersionString());
        Map<String, Object> uiHeaders = new HashMap<>();
        uiHeaders.put("clientTheme", UiDisplayUtils.isNightModeEnabled() ? "dark" : "light");
        Locale locale = DefaultLocales.getDefaultLocale();
        String lookupKey = locale.getLanguage();
        // Used when the language is empty or not listed below; for example, en_GB stays en-US.
        String globalLanguage = "en-US";
        if (!StringUtil.isEmptyOrNull(lookupKey)) {
            switch (lookupKey) {
                case "de":
                case "es":
                case "in":
                case "it":
                case "ja":
                case "ko":
                case "nl":
                case "pl":
                case "ru":
                case "sv":
                case "tr":
                case "vi":
                    // For these languages the country is added: de_AT gives de-AT, while a bare de
                    // locale with no country keeps en-US.
                    if (!StringUtil.isEmptyOrNull(locale.getCountry())) {
                        globalLanguage = lookupKey + "-" + locale.getCountry();
                    }
                    break;
                // French and Portuguese map to one fixed tag whatever the country, so fr_CA gives
                // fr-FR and pt_BR gives pt-PT.
                case "fr":
                    globalLanguage = "fr-FR";
                    break;
                case "pt":
                    globalLanguage = "pt-PT";
                    break;
                case "zh":
                    // Reads the default locale again; a CN country in any case gives zh-CN, and
                    // anything else, such as TW or HK, gives zh-TW.
                    globalLanguage = !"cn".equals(DefaultLocales.getDefaultLocale().getCountry().toLowerCase()) ? "zh-TW" : "zh-CN";
                    break;
                default:
                    break;
            }
        }

        uiHeaders.put("globalLang", globalLanguage);
        // lookupKey is reused for the time zone id, for example Europe/Paris, which also feeds the
        // offset lookup.
        lookupKey = TimeZone.getDefault().getID();
        uiHeaders.put("timeZone", lookupKey);
        uiHeaders.put("timeZoneOffset", TimeZoneUtils.getTimeZoneOffset(lookupKey));
        ZmHybridProtos.HttpsHeaders.Builder headersBuilder = ZmHybridProtos.HttpsHeaders.newBuilder();
        for (Map.Entry<String, Object> entry : deviceHeaders.entrySet()) {
            // String.valueOf turns each value into text, so a null value is sent as the string
            // null.
            headersBuilder.putHeaders(entry.getKey(), String.valueOf(entry.getValue()));
        }

        for (Map.Entry<String, Object> entry : uiHeaders.entrySet()) {
            headersBuilder.putHeaders(entry.getKey(), String.valueOf(entry.getValue()));
        }

        return headersBuilder.build();
    }

    @Override
    public final void setZmdfFolderMap(@NotNull String domain, @NotNull String rootFolder, @NotNull String constraintFileTypes) {
        UnifyHybridLog_i("UniteViewModel", "setZmdfFolderMap, domain=" + domain + ", rootFolder=" + rootFolder + ", constraintFileTypes=" + constraintFileTypes);
        // Copied to a local so that the null check and the call use the same reference; the other
        // forwarders follow the same pattern.
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.setZmdfFolderMap(domain, rootFolder, constraintFileTypes);
        }

    }

    @Override
    @NotNull
    public final ZmHybridProtos.PerformanceMetrics getPerformanceMetrics2() {
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            return delegate.getPerformanceMetrics2();
        }
        // With no delegate, an empty default PerformanceMetrics is returned rather than null.
        return ZmHybridProtos.PerformanceMetrics.newBuilder().build();
    }

    @Override
    public final void reload() {
        UnifyHybridLog_i("UniteViewModel", "stopCapture");
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.reload();
        }

    }

    @Override
    public final void setProgress(int progress) {
        UnifyHybridLog_i("UniteViewModel", "setDefaultBkColor " + progress);
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.setProgress(progress);
        }

    }

    @Override
    public final void destroy() {
        UnifyHybridLog_i("UniteViewModel", "refresh");
        // Not forwarded to the delegate: this only posts a new Object to refreshEvent.
        this.refreshEvent.setValue(new Object());
    }

    @Override
    public final void saveFile(@NotNull String domain, @NotNull String name, @NotNull String path, @NotNull String value, boolean encrypt, boolean isHexValue) {
        UnifyHybridLog_i("UniteViewModel", "addOrUpdateCookie, name=" + domain + ", domain=" + path + ", path=" + value + ", httpOnly=" + encrypt + ", isStrictSameSite=" + isHexValue);
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.saveFile(domain, name, path, value, encrypt, isHexValue);
        }

    }

    @Override
    public final void goBack() {
        UnifyHybridLog_i("UniteViewModel", "clearAllCookies");
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.goBack();
        }

    }

    @Override
    public final void setDownloadProgress(int requestId, long bytesWritten, long totalBytesWritten) {
        UnifyHybridLog_i("UniteViewModel", "startCapture, frameRate" + requestId + ", maxWidth=" + bytesWritten + ", maxHeight=" + totalBytesWritten);
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.setDownloadProgress(requestId, bytesWritten, totalBytesWritten);
        }

    }

    @Override
    public final boolean canRefresh() {
        UnifyHybridLog_i("UniteViewModel", "showKeyboard");
        // Returns false when no delegate is set.
        return this.delegate != null ? this.delegate.canRefresh() : false;
    }

    @Override
    @NotNull
    public final String openUrlInNewWindow(@NotNull ZmHybridProtos.OpenUrlWithNewWindowParam openUrlWithNewWindowParam) {
        UnifyHybridLog_i("UniteViewModel", "openUrlWithNewWindow, openUrl=" + openUrlWithNewWindowParam.getOpenUrl());
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            return delegate.openUrlInNewWindow(openUrlWithNewWindowParam);
        }
        // An empty string means no delegate handled the request.
        return "";
    }

    @Override
    public final void navigate(@NotNull ZmHybridProtos.NavigateParam param) {
        UnifyHybridLog_i("UniteViewModel", "navigate " + param.getUrl());
        // Not forwarded; the param is posted to navigateEvent for the observing UI to act on.
        this.navigateEvent.setValue(param);
    }

    @Override
    public final void navigateWithDomains(@NotNull ZmHybridProtos.NavigateParamWithDomains param) {
        UnifyHybridLog_i("UniteViewModel", "navigateWithDomains " + param.getUrl());
        // Same as navigate, but the domain-carrying param goes to its own event.
        this.navigateWithDomainsEvent.setValue(param);
    }

    @Override
    public final void onPageChange(@NotNull String requestId) {
        UnifyHybridLog_i("UniteViewModel", "checkPageShowBlank, requestId=" + requestId);
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.onPageChange(requestId);
        }

    }

    @Override
    public final void showErrorPage2(@NotNull ZmHybridProtos.ShowErrorPageParam showErrorPageParam) {
        UnifyHybridLog_i("UniteViewModel", "showErrorPage, errorCode=" + showErrorPageParam.getErrorCode());
        // Wrapped with a null retry action before posting to errorPageEvent.
        this.errorPageEvent.setValue(new ErrorPageState(showErrorPageParam, (Runnable)null));
    }

    @Override
    public final void loadUrl(@NotNull String url) {
        // Posted to pageLoadEvent with no log and no delegate involved.
        this.pageLoadEvent.setValue(url);
    }

    @Override
    public final void hideErrorPage() {
        UnifyHybridLog_i("UniteViewModel", "hideErrorPage");
        // Posts a fresh Object so observers get a new value on each call.
        this.hideErrorEvent.setValue(new Object());
    }

    @Override
    @NotNull
    public final String showDialog(@NotNull ZmHybridProtos.UnifyWebViewDialogParam param) {
        UnifyHybridLog_i("UniteViewModel", "createWebViewDialog, openUrl=" + param.getOpenUrl());
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            return delegate.showDialog(param);
        }
        // With no delegate, no dialog is opened and an empty string is returned.
        return "";
    }

    @Override
    public final void onPageLeave() {
        UnifyHybridLog_i("UniteViewModel", "heartbeatMonitoringFailed");
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.onPageLeave();
        }

    }

    @Override
    public final boolean requestPermissions(@NotNull String[] permissions, @NotNull ResultCallback callback) {
        UnifyHybridLog_i("UniteViewModel", "resetPermission, perssions=" + Arrays.toString(permissions));
        // With no delegate this returns false, and the callback is never invoked.
        return this.delegate != null ? this.delegate.requestPermissions(permissions, callback) : false;
    }

    @Override
    public final boolean checkPermissions(@NotNull String[] permissions, @NotNull ResultCallback callback) {
        UnifyHybridLog_i("UniteViewModel", "queryPermission, permissions=" + Arrays.toString(permissions));
        // Same fallback as requestPermissions: false, and the callback is not called.
        return this.delegate != null ? this.delegate.checkPermissions(permissions, callback) : false;
    }

    @Override
    public final void setCookie(@NotNull String url, @NotNull String key, @NotNull String value) {
        UnifyHybridLog_i("UniteViewModel", "deleteCookie, name=" + url + ", domain=" + key + ", path=" + value);
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.setCookie(url, key, value);
        }

    }

    @Override
    public final boolean isBackEnabled() {
        // Returns false when no delegate is set.
        return this.delegate != null ? this.delegate.isBackEnabled() : false;
    }

    @Override
    @NotNull
    public final String getUnifyHybridBusinessName() {
        return this.businessName;
    }

    @Override
    public final String getHomeUrl() {
        // Only this getter logs a warning when the delegate is missing; it then returns an empty
        // string.
        if (this.delegate == null) {
            UnifyHybridLog_w("UniteViewModel", "getHomeUrl, wrapper is null!!!");
        }

        WebViewController delegate = this.delegate;
        if (delegate != null) {
            return delegate.getHomeUrl();
        }
        return "";
    }

    @Override
    public final String getUrl() {
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            return delegate.getUrl();
        }
        return "";
    }

    @Override
    @NotNull
    public final ZmHybridProtos.UnifyWebViewKeyboardRect getKeyboardRect() {
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            return delegate.getKeyboardRect();
        }
        // With no delegate, an empty default rect is returned rather than null.
        return ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder().build();
    }

    @Override
    public final int getStatusCode() {
        // Returns 0 when no delegate is set.
        return this.delegate != null ? this.delegate.getStatusCode() : 0;
    }

    @Override
    public final void loadLocalPath(@NotNull ZmHybridProtos.LocalPathInfo localPathInfo) {
        UnifyHybridLog_i("UniteViewModel", "loadLocalPath, path=" + localPathInfo.getFilePath());
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.loadLocalPath(localPathInfo);
        }

    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // Cleared after the base cleanup, so later calls on this model take their fallback instead
        // of reaching the old delegate.
        this.delegate = null;
    }

    @Override
    public final void callJs(@NotNull String requestId, @NotNull String url, boolean allowState) {
        UnifyHybridLog_i("UniteViewModel", "setNavigateUrlVerifyResult, reqId=" + requestId + ", allowState=" + allowState);
        WebViewController delegate = this.delegate;
        if (delegate != null) {
            delegate.callJs(requestId, url, allowState);
        }

    }

    /**
     * Pairs an error-page request with an optional retry action; in this class showErrorPage2
     * always passes null for the action.
     */
    public static final class ErrorPageState {
        @NotNull
        public final ZmHybridProtos.ShowErrorPageParam errorParam;
        @Nullable
        public final Runnable retryAction;

        public ErrorPageState(@NotNull ZmHybridProtos.ShowErrorPageParam errorParam, @Nullable Runnable retryAction) {
            this.errorParam = errorParam;
            this.retryAction = retryAction;
        }
    }
}

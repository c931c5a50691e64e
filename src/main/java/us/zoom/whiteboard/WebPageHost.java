/*
 * Contract for the component that hosts a hybrid web page. It joins WebViewHost and JsCallbackHost
 * with hooks for that page. The host supplies the permission context, the JS client observer, the
 * sinker, the hosting Fragment and a filter for sink requests. It is also called to show errors,
 * insert the web view layout, and apply navigation, search and floating-button settings taken from
 * JSON. The search, navigation, floating-button and resource-domain hooks have no-op defaults, so
 * a host overrides only what its page uses.
 */
package us.zoom.whiteboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.hybrid.safeweb.core.ZmSafeWebView;

public interface WebPageHost extends WebViewHost, JsCallbackHost {
    @NonNull
    WbHostContext getPermission();

    @NonNull
    WebViewLifecycleObserver getJsClient();

    @NonNull
    AbstractJsSinker getNewWebClient();

    /**
     * A null default means the host offers no permission provider.
     */
    @Nullable
    default HybridPermissionProvider getUnifyHybridPermission() {
        return null;
    }

    Fragment getFragment();

    void showToast(@NotNull WebViewErrorKind webViewErrorKind);

    void insertWebViewLayout(ZmSafeWebView zmSafeWebView);

    boolean isWindowOpenEnabled();

    @NotNull
    default String getFeatureName() {
        return "";
    }

    String getUniteName();

    /**
     * The default returns FilterResult(false, null) for every input and does not throw, despite
     * the declaration.
     */
    @NotNull
    default UniteSafeWebViewWrapper2.FilterResult defaultFilter(String jsString, String filterType, JSONObject params, JSONObject originalParams) throws JSONException {
        return new UniteSafeWebViewWrapper2.FilterResult(false, null);
    }

    UniteSafeWebViewWrapper2.FilterResult interceptSinkJs(@NotNull JsRequest request);

    /**
     * This hook and the ones below do nothing unless a host overrides them.
     */
    default void setWebResourceDomains(@NotNull List<String> domains, boolean isWhitelist) {
        return;
    }

    default void onActiveSearch(@NotNull JSONObject search) {
        return;
    }

    default void onCancelSearch() {
        return;
    }

    default void onInsertSubNavigationItem(@NotNull JSONObject item) {
        return;
    }

    default void onRemoveSubNavigationItem(@NotNull JSONObject item) {
        return;
    }

    default void onSelectSubNavigationItem(@NotNull JSONObject item) {
        return;
    }

    default void onSetNavigationBarConfig(@NotNull JSONObject config) {
        return;
    }

    default void onSetDetailNavigationBarConfig(@NotNull JSONObject config) {
        return;
    }

    default void onSetSubNavigationConfig(@NotNull JSONObject config) {
        return;
    }

    default void onSetFloatingActionButtonConfig(@NotNull JSONObject config) {
        return;
    }

    default void onUpdateSubNavigationItem(@NotNull JSONObject data) {
        return;
    }

    /**
     * -1 is the default in-meeting state for hosts that do not override this.
     */
    default int getInMeetingState() {
        return -1;
    }

    /**
     * Defaults to false unless a host overrides it.
     */
    default boolean isFromFirstPage() {
        return false;
    }

    /**
     * The only error kind, passed to showToast.
     */
    public static enum WebViewErrorKind {
        CREATE_WEBVIEW_ERROR;

        WebViewErrorKind() {
        }
    }
}

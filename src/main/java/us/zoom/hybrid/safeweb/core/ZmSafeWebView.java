package us.zoom.hybrid.safeweb.core;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.UUID;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.unite.jni.UniteService;
import us.zoom.video_sdk.Logger2;
import us.zoom.whiteboard.AbstractJsSinker;
import us.zoom.whiteboard.FullscreenHelper;
import us.zoom.whiteboard.HybridBusinessHandler;
import us.zoom.whiteboard.HybridInteractionProvider;
import us.zoom.whiteboard.JsBridgeInterface;
import us.zoom.whiteboard.JsCallbackHost;
import us.zoom.whiteboard.JsSinker;
import us.zoom.whiteboard.NavigateTypeTracker;
import us.zoom.whiteboard.OfflineContentInterceptor;
import us.zoom.whiteboard.UrlInterceptor;
import us.zoom.whiteboard.WebViewHost;
import us.zoom.whiteboard.WebViewLifecycleObserver;

/**
 * The WebView of the safe-web stack: its clients and JS bridges are set through the builder
 * params, every URL that the app loads passes the load interceptor first, and requests can be
 * answered from an offline bundle or a content provider before they reach the network.
 */
public class ZmSafeWebView extends WebView {
    private static final String TAG = "ZmSafeWebView";

    private final Params builderParams = new Params();
    private final String webViewId = UUID.randomUUID().toString();
    private final long createStartTime;
    private final long createEndTime;
    final NavigateTypeTracker navigationTracking = new NavigateTypeTracker();
    final FullscreenHelper fullscreen = new FullscreenHelper();
    @Nullable
    private Listener listener;
    @Nullable
    private UniteServiceCallback uniteServiceCallback;
    @Nullable
    private UrlInterceptor loadUrlInterceptor;
    @Nullable
    WebFetchContentInterceptor webFetchContentInterceptor;
    @Nullable
    OfflineContentInterceptor offlineContentInterceptor;
    @Nullable
    private Class<?> disallowInterceptOf;
    long loadingAniEnd;

    public ZmSafeWebView(@NonNull Context context) {
        this(context, System.currentTimeMillis());
    }

    private ZmSafeWebView(@NonNull Context context, long createStartTime) {
        super(context);
        this.createStartTime = createStartTime;
        createEndTime = System.currentTimeMillis();
    }

    /** Settings every safe WebView starts with: no file access, no mixed content. */
    public void initWebView() {
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSaveFormData(false);
    }

    @NonNull
    public Params getBuilderParams() {
        return builderParams;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setUniteServiceCallback(@Nullable UniteServiceCallback callback) {
        this.uniteServiceCallback = callback;
    }

    @Nullable
    public UniteService getUniteService() {
        return uniteServiceCallback == null ? null : uniteServiceCallback.getUniteService();
    }

    /** Adds the bridge under the name the page reaches it by. */
    public void setJsInterface(@NonNull JsBridgeInterface bridge) {
        addJavascriptInterface(bridge, bridge.getInterfaceName());
    }

    public void setSafeWebClient(@Nullable ZmSafeWebViewClient client) {
        setWebViewClient(client);
    }

    public void setSafeWebChromeClient(@Nullable ZmSafeWebChromeClient client) {
        if (client != null) {
            client.webView = this;
        }
        setWebChromeClient(client);
    }

    public void setLoadUrlInterceptor(@Nullable UrlInterceptor interceptor) {
        this.loadUrlInterceptor = interceptor;
    }

    public void setWebFetchContentInterceptor(@Nullable WebFetchContentInterceptor interceptor) {
        this.webFetchContentInterceptor = interceptor;
    }

    public void setOfflineContentInterceptor(@Nullable OfflineContentInterceptor interceptor) {
        this.offlineContentInterceptor = interceptor;
    }

    /** While a child of this view of the given type holds a touch, it may not take it over. */
    public void setRequestDisallowInterceptTouchEventOfView(@Nullable Class<?> viewType) {
        this.disallowInterceptOf = viewType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disallowInterceptOf != null) {
            for (ViewParent p = getParent(); p != null; p = p.getParent()) {
                if (disallowInterceptOf.isInstance(p)) {
                    p.requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
                            && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void loadUrl(@NonNull String url) {
        if (isBlocked(url)) {
            return;
        }
        navigationTracking.onLoad(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(@NonNull String url, @NonNull Map<String, String> additionalHttpHeaders) {
        if (isBlocked(url)) {
            return;
        }
        navigationTracking.onLoad(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        navigationTracking.onReload(getUrl());
        super.reload();
    }

    private boolean isBlocked(String url) {
        UrlInterceptor interceptor = loadUrlInterceptor;
        if (interceptor != null && interceptor.shouldOverrideUrlLoading2(this, url)) {
            Logger2.w(TAG, "loadUrl blocked: %s", url);
            return true;
        }
        return false;
    }

    /** Runs a script in the page. */
    public void runJs(@NonNull String js) {
        evaluateJavascript(js, null);
    }

    @NonNull
    public String getWebViewId() {
        return webViewId;
    }

    /** The app type that the page's messages are tagged with. */
    @NonNull
    public String getAppId() {
        HybridInteractionProvider provider = builderParams.appTypeProvider;
        return provider == null ? "" : String.valueOf(provider.getUnifyWebViewAppType());
    }

    /** The home URL that the bound hybrid service was combined with, or "". */
    @NonNull
    public String getHomeUrl() {
        UniteService service = getUniteService();
        String url = service == null ? null : service.nativeHandle.getUrl();
        return url == null ? "" : url;
    }

    /** The navigation type of the current page (see NavigateTypeTracker). */
    public int getNavigationType() {
        return navigationTracking.getNavigationType();
    }

    public boolean isWebViewFullScreen() {
        return fullscreen.customView != null;
    }

    @NonNull
    public ZmHybridProtos.PerformanceMetrics getPerformanceMetrics() {
        return ZmHybridProtos.PerformanceMetrics.newBuilder()
                .setWebViewCreateStartTime(createStartTime)
                .setWebViewCreateEndTime(createEndTime)
                .setLoadingAniEnd(loadingAniEnd)
                .build();
    }

    public void detachFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /** Its render process is gone: the view can't be used any more, so it ends. */
    public void handleRenderProcessGone() {
        release();
    }

    /** Ends the view: drops its clients and bridges and destroys it. */
    public void release() {
        detachFromParent();
        builderParams.webClient = null;
        builderParams.jsClient = null;
        loadUrlInterceptor = null;
        offlineContentInterceptor = null;
        webFetchContentInterceptor = null;
        destroy();
    }

    void onPageFinishedInternal() {
        loadingAniEnd = System.currentTimeMillis();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (listener != null) {
            listener.onVisibilityChanged(isShown());
        }
    }

    /** What the clients of the view hand on to: the host's callbacks and the page's JS sink. */
    public static class Config {
        @Nullable
        public WebViewLifecycleObserver jsClient;
        @Nullable
        public AbstractJsSinker webClient;
        @Nullable
        public JsSinker jsSinker;
        @Nullable
        public HybridBusinessHandler businessHandler;
        @Nullable
        public HybridInteractionProvider appTypeProvider;
        @Nullable
        public WebViewHost windowOpener;
        @Nullable
        public JsCallbackHost windowCloser;
    }

    public static final class Params extends Config {
    }

    public interface Listener {
        void onVisibilityChanged(boolean shown);
    }

    public interface UniteServiceCallback {
        @Nullable
        UniteService getUniteService();
    }

    /** Answers a request of the page for a content:// or zmdf resource, or null to let it load. */
    public interface WebFetchContentInterceptor {
        @Nullable
        WebResourceResponse intercept(@NonNull ContentResolver contentResolver, @NonNull Uri uri);
    }

    /** Ties the view to a lifecycle: what happens on its events and when the host's view goes. */
    public interface ClientCallback extends LifecycleEventObserver {
        void doOnDestroyView(boolean renderProcessGone);
    }

    /** Pauses the view while inactive; a destroyed host view destroys it. */
    public abstract static class WebViewLifecycle implements ClientCallback {
        @NonNull
        protected final ZmSafeWebView webView;
        private boolean active = true;

        public WebViewLifecycle(@NonNull ZmSafeWebView webView) {
            this.webView = webView;
        }

        public void setActive(boolean active) {
            if (this.active == active) {
                return;
            }
            this.active = active;
            if (active) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }

        @Override
        public void doOnDestroyView(boolean renderProcessGone) {
            setActive(false);
            webView.detachFromParent();
            if (!renderProcessGone) {
                webView.release();
            }
        }
    }

    /** The default binding: the view runs while its host is resumed and ends with it. */
    public static class LifecycleBinder extends WebViewLifecycle {
        public LifecycleBinder(@NonNull ZmSafeWebView webView) {
            super(webView);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                setActive(true);
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                setActive(false);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                doOnDestroyView(false);
            }
        }
    }
}

/*
 * Receives JSON messages posted from page JavaScript and sends them to native handling.
 * postMessage first offers each message to the UniteService mobile-function dispatcher. If the
 * dispatcher does not take it, the message reaches runInterceptorChain, either through the
 * main-thread handler or after preprocessing through the web view's post. runInterceptorChain
 * wraps the message in a JsRequest, records the web view on the observer from
 * webClientConfig.jsClient, and passes it through domain checking, logging and the sink. Any
 * script that comes back is run in the web view.
 */
package us.zoom.whiteboard;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.unite.jni.UniteService;
import us.zoom.unify.webview.UnifyWebViewUtil;
import us.zoom.video_sdk.Logger2;

public final class NormalJsInterface implements JsBridgeInterface {
    @NonNull
    public final ZmSafeWebView webView;
    @NonNull
    public final ZmSafeWebView.Config webClientConfig;
    /**
     * Chooses the path in postMessage: true posts the raw message to mainHandler, while false
     * preprocesses it first and posts the result through the web view.
     */
    public final boolean postToMainThread;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NormalJsInterface(@NonNull ZmSafeWebView webView, @NonNull ZmSafeWebView.Config webClientConfig, boolean postToMainThread) {
        this.webView = webView;
        this.webClientConfig = webClientConfig;
        this.postToMainThread = postToMainThread;
    }

    @Override
    @NonNull
    public final String getInterfaceName() {
        // Fixed name under which this bridge is exposed.
        return "android";
    }

    public final void postMessage(@Nullable String jsonMsg) {
        WebViewLifecycleObserver  webViewLifecycleObserver = webClientConfig.jsClient;
        // Without a jsClient there is nowhere to send the message, so it is logged and dropped.
        if (webViewLifecycleObserver == null) {
            Logger2.error("NormalJsInterfaceImpl", "no jsClient");
            return;
        }

        Logger2.info("NormalJsInterfaceImpl", "postMessage => jsonMsg = " + jsonMsg);
        if (jsonMsg != null) {
            UniteService service = this.webView.getUniteService();
            if (service != null) {
                // A true result means the service took the message, and no interceptor chain runs;
                // when no service exists this check is skipped.
                boolean intercepted = UnifyWebViewUtil.dispatchMobileFunction(service.serviceId, jsonMsg);
                if (intercepted) {
                    return;
                }
            }

            if (this.postToMainThread) {
                mainHandler.post(() -> {
                    Logger2.info("NormalJsInterfaceImpl", "postMessage mMainHandler => jsonMsg = " + jsonMsg);
                    runInterceptorChain(webViewLifecycleObserver, jsonMsg);
                });
            } else {
                // Only this path changes the message: the chain receives the preprocessed result,
                // not jsonMsg.
                UnifyWebViewUtil.preprocessJSMessage2(jsonMsg, result -> {
                    webView.post(() -> {
                        Logger2.info("NormalJsInterfaceImpl", "postMessage mSafeWebView => jsonMsg = " + result);
                        runInterceptorChain(webViewLifecycleObserver, result);
                    });
                });
            }
        }

    }

    public final void runInterceptorChain(WebViewLifecycleObserver webViewLifecycleObserver, String jsonMsg) {
        ZmSafeWebView zmSafeWebView = this.webView;
        JsRequest.Builder builder = new JsRequest.Builder();
        builder.sourceName = zmSafeWebView.getAppId();
        builder.url = this.webView.getUrl();
        builder.sourceId = zmSafeWebView.getWebViewId();
        // Every request built here has requestId 0.
        builder.requestId = 0;
        builder.payload = jsonMsg;
        JsRequest jsRequest = new JsRequest(builder);

        webViewLifecycleObserver.webView = zmSafeWebView;
        // Registers the view under its id on the shared observer before the chain runs.
        webViewLifecycleObserver.pending.put(zmSafeWebView.getWebViewId(), zmSafeWebView);

        ArrayList<JsInterceptor> interceptors = new ArrayList<>();
        JsInterceptor interceptor = new DomainVerifier(webViewLifecycleObserver.domainPolicy);
        interceptors.add(interceptor);
        JsInterceptor interceptor1 = new LoggingSinker(webViewLifecycleObserver.state);
        interceptors.add(interceptor1);
        JsInterceptor interceptor2 = new SinkInterceptor(webViewLifecycleObserver.sinker);
        interceptors.add(interceptor2);

        JsResponse response = null;
        if (interceptors.size() <= 0) {
            Logger2.error("ZmRealInterceptorChain", "index out of bound");
            JsResponse.Builder builder1 = new JsResponse.Builder();
            builder1.count = 0;
            response = new JsResponse(builder1);
        } else {
            // The first interceptor is called directly, so the chain starts at index 1, which
            // points at the next interceptor to run.
            InterceptorChain chain = new InterceptorChain(interceptors, 1, jsRequest);
            interceptor = (JsInterceptor)interceptors.get(0);
            response = interceptor.intercept(chain);
        }

        String tag = "ZmJsClient";
        // Script is run only when the response has remaining content, and it goes to the view
        // stored on the observer, which was set above.
        if (response.remaining.get() > 0) {
            ZmSafeWebView webView = webViewLifecycleObserver.webView;
            if (webView == null) {
                Logger2.error(tag, "ZmSafeWebView is null");
                return;
            }

            // consume gives the script text or null; a missing view or a null script is logged and
            // nothing is run.
            String webJs = response.consume();
            if (webJs == null) {
                Logger2.error(tag, "webJs is null");
                return;
            }

            webView.runJs(webJs);
        }

    }


}

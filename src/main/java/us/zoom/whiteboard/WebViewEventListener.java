/*
 * Declares the callbacks a hybrid web view sends to its host. They cover creation, teardown, theme
 * and time settings, heartbeat and blank-page checks, web messages, navigation, permissions and
 * process failures. Defaulted methods do nothing or return an empty string, an empty protobuf
 * message, null or false.
 */
package us.zoom.whiteboard;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;

import us.zoom.hybrid.protos.ZmHybridProtos;

/**
 * 接收WebView发出的回调
 */
public interface WebViewEventListener {
    /**
     * WebView创建完成
     */
    void onWebViewCreated(boolean create);

    /**
     * WebView创建完成
     */
    void onWebViewCreated(boolean create, int index);

    void onWebViewCloseStarted();

    /**
     * WebView的实例被销毁的回调
     */
    void onInstDestroyed();

    void onThemeChanged(int isDarkMode);

    void onTimeFormatChanged(boolean isUse24scale);

    void onTimeZoneChanged(String id, long offset);

    void onStartHeartbeatMonitoring(int heartbeatInterval, int timerInterval, int heartbeatMonitorTimes);

    void onStopHeartbeatMonitoring();

    void onCheckPageShowBlank(String url, Bitmap viewArea, String textContent);

    void onPageShowBlankDetected(String url, int blankJudgementCriterion, String textContent);

    boolean onRecvWebMessage(String content, String url);

    boolean onReceiveImportantJSConsoleLog(ConsoleMessage consoleMessage);

    void onErrorPageShown(int type);

    int onGetUnifyWebViewAppType();

    /**
     * A null default means no allowed-domain list is supplied.
     */
    default WebResourceAllowDomains onGetResourceDomains() {
        return null;
    }

    /**
     * Empty-string defaults here and in the later string methods mean the host gives no path,
     * message or script.
     */
    default String onGetFilePickerFilePath(String baseType) {
        return "";
    }

    default String onWindowOpenRequested(ZmHybridProtos.OpenUrlWithNewWindowParam windowParam) {
        return "";
    }

    default String onGetErrorCodeMessage(int errorCode) {
        return "";
    }

    /**
     * 当内核返回错误时触发
     * @param errorCode 错误码
     * @param message 错误消息
     */
    default void onResourceLoadError(int errorCode, String message) {
    }

    /**
     * 处理ZMDF路径转换
     */
    default ZmHybridProtos.UnifyWebViewTranslateZmdfPathResult onTranslateZmdfPath(String url) {
        // The default is a freshly built message with every field unset.
        return ZmHybridProtos.UnifyWebViewTranslateZmdfPathResult.newBuilder().build();
    }

    /**
     * This method is abstract, unlike its neighbours, so every implementer must supply it.
     */
    void setZmdfFolderMap(String path, String arg1, String arg2);

    /**
     * 开始加载URL
     *
     * @param url 即将访问的资源路径
     */
    default ZmHybridProtos.OverrideLoadParam onNavigateStart(String url, boolean isReload) {
        // The default returns a fresh empty message for each navigation, the same as the iframe
        // variant.
        return ZmHybridProtos.OverrideLoadParam.newBuilder().build();
    }

    /**
     * HTTP请求失败
     *
     * @param url 出错的URL
     */
    default void onHttpAuthFailed(String url) {

    }

    /**
     * iframe资源链接
     *
     * @param url 即将访问的资源路径
     */
    default ZmHybridProtos.OverrideLoadParam onIframeNavigateStart(String url) {
        return ZmHybridProtos.OverrideLoadParam.newBuilder().build();
    }

    default void onNavigateFetchStarted(String url) {
    }

    default String onGetHttpsFetchInterruptPath() {
        return "";
    }

    /**
     * 权限申请的回调
     *
     * @param source 申请权限的来源信息
     * @param type   权限的类别，可以含复数
     * @return 申请结果
     */
    default ZmHybridProtos.PermissionRequestResult onPermissionRequested(String source, int... type) {
        // The default is null rather than an empty message, unlike the other protobuf-returning
        // defaults.
        return null;
    }

    /**
     * 页面渲染进程卡死
     *
     * @return 是否处理了进程状态
     */
    default boolean onRenderProcessUnresponsive(String url) {
        // The default reports the unresponsive renderer as not handled.
        return false;
    }

    default void onRecvWebInteractiveEvent(Object obj) {
        // The explicit return is a no-op, and the event object arrives untyped.
        return;
    }

    default String onGetPreloadJavascript() {
        return "";
    }

    /**
     * 监听WebView生命周期中的各类业务事件
     *
     * @param eventType 事件类别
     */
    default boolean onUnifyWebViewEvent(int eventType, ZmHybridProtos.UnifyWebViewEventParam eventParam) {
        // Reports the event as unhandled unless overridden.
        return false;
    }

    default void onKeyboardRectChange(ZmHybridProtos.UnifyWebViewKeyboardRect rect) {
        return;
    }

    /**
     * WebView 所在的进程状态变更
     *
     * @return 此方法是否处理了死亡逻辑
     */
    default boolean onWebViewProcessTerminated(int type, String url) {
        // The default false reports the termination as not handled here.
        return false;
    }

    default void onNavigateFinished(String tag, int errorCode, int oauthErrorCode) {
    }

    default void onWebViewVisibilityChanged(boolean visible) {
    }
}

/*
 * Maps each JavaScript function name to the single handler instance that serves it, created once
 * with the enum constants. findByFuncName does a linear, case-sensitive search and returns null
 * for an unknown or null name.
 */
package us.zoom.whiteboard;

public enum JsFunction {

    CLOSE_WEBVIEW("webview.closeWebview", new CloseWebviewApi()),

    OPEN_LINK_IN_BROWSER("common.openLinkInBrowser", new OpenLinkInBrowserApi()),

    CLIPBOARD_READ("clipboard.read", new GetClipboardItemsHandler()),

    CLIPBOARD_WRITE("clipboard.write", new ClipboardJsHandler()),;

    private final transient JsRequestHandler jsApi;

    JsFunction(String funcName, JsApiHandler jsApi) {
        this.funcName = funcName;
        this.jsApi = jsApi;
    }

    public final JsRequestHandler getJsApi() {
        return this.jsApi;
    }

    private final String funcName;

    public static JsFunction findByFuncName(String name) {
        for (JsFunction func : values()) {
            if (func.funcName.equals(name)) return func;
        }
        return null;
    }
}

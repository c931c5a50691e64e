/*
 * Carries the proxy host, port and description next to the core's handle; the handle goes to the
 * native-object base and the three values sit in final fields.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKProxySettingHandler;

/** The core's request for proxy settings: the proxy it found. */
public class ZoomVideoSDKProxySettingHandlerImpl extends ZoomVideoSDKNativeObject implements ZoomVideoSDKProxySettingHandler {
    private final String proxyHost;
    private final int proxyPort;
    private final String proxyDescription;

    /**
     * The handle comes last, after the three proxy values.
     */
    public ZoomVideoSDKProxySettingHandlerImpl(String proxyHost, int proxyPort, String proxyDescription, long nativeHandle) {
        super(nativeHandle);
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyDescription = proxyDescription;
    }
}

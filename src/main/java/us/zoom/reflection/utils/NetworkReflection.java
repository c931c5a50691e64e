/*
 * Static bridge to the SDK's network helpers, reading the application Context from
 * AppContextHolder2 on each call. Only the proxy lookup is public; the private helpers pass
 * straight through to NetworkUtil and IpStackInfo.
 */
package us.zoom.reflection.utils;

import android.content.Context;

import java.util.List;

import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.video_sdk.IpStackInfo;
import us.zoom.video_sdk.NetworkUtil;

public class NetworkReflection {

    private static final String TAG = "NetworkReflection";

    private static Object getConnectivityManager() {
        Context context = AppContextHolder2.appContext;
        // Returns null instead of calling into a missing context when none has been stored yet.
        if (context == null) {
            return null;
        }
        return context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static String getProxyConfigsStringForUri(String uri) {
        return NetworkUtil.getProxyConfigsStringForUri(AppContextHolder2.appContext, uri);
    }

    private static boolean isValidIpv6Address(String host) {
        return NetworkUtil.isValidIpv6Address(host);
    }

    private static List<String> getIpv4Ipv6Address() {
        return IpStackInfo.Holder.INSTANCE.getNetworkInfo().getIpAddresses();
    }

}

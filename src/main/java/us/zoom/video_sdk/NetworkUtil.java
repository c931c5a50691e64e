package us.zoom.video_sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

/**
 * Network facts: Wi-Fi connection, Wi-Fi standard names, proxies for a URI and IPv6 literals.
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    private NetworkUtil() {
    }

    /** The active network is connected over Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Name of a ScanResult.WIFI_STANDARD_* value: 4 gives "802.11n", 6 "802.11ax". */
    public static String getWifiStandardName(int standard) {
        switch (standard) {
            case 1: return "legacy";
            case 4: return "802.11n";
            case 5: return "802.11ac";
            case 6: return "802.11ax";
            case 7: return "802.11ad";
            case 8: return "802.11be";
            default: return "unknown";
        }
    }

    /**
     * The proxies that the system's ProxySelector gives for uri, as "http://host:port" or
     * "socks://host:port" joined by ';'. "" when the connection goes direct, or for a bad uri.
     */
    public static String getProxyConfigsStringForUri(Context context, String uri) {
        ProxySelector selector = ProxySelector.getDefault();
        if (StringUtil.isEmptyOrNull(uri) || selector == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            List<Proxy> proxies = selector.select(new URI(uri));
            for (Proxy proxy : proxies) {
                String config = new ProxySettings(proxy).toString();
                if (!config.isEmpty()) {
                    sb.append(sb.length() > 0 ? ";" : "").append(config);
                }
            }
        } catch (Exception e) {
            Logger2.warn(TAG, e, "getProxyConfigsStringForUri failed: %s", uri);
            return "";
        }
        return sb.toString();
    }

    /** "::1", "[fe80::1%wlan0]" and "2001:db8::8" are; host names and IPv4 are not. */
    public static boolean isValidIpv6Address(String host) {
        if (StringUtil.isEmptyOrNull(host)) {
            return false;
        }
        String h = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        int zone = h.indexOf('%');
        String digits = zone >= 0 ? h.substring(0, zone) : h;
        if (digits.indexOf(':') < 0 || !digits.matches("[0-9A-Fa-f:.]+")) {
            return false;
        }
        try {
            // a literal: no name lookup happens
            return InetAddress.getByName(digits) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }
}

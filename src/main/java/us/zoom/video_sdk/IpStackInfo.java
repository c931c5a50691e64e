package us.zoom.video_sdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's IP stack: the interfaces that are up, with their addresses, read when asked.
 */
public class IpStackInfo {
    public static final class Holder {
        public static final IpStackInfo INSTANCE = new IpStackInfo();
    }

    private IpStackInfo() {
    }

    public NetworkInfo getNetworkInfo() {
        List<NetAdaptorInfo> adaptors = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp()) {
                    continue;
                }
                NetAdaptorInfo info = new NetAdaptorInfo();
                info.name = ni.getName();
                info.isUp = true;
                info.isRunning = true;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    String text = address.getHostAddress();
                    if (address instanceof Inet4Address) {
                        if (info.ipv4Addr.isEmpty()) {
                            info.ipv4Addr = text;
                        }
                    } else if (info.ipv6Addr.isEmpty()) {
                        info.ipv6Addr = text;
                    }
                }
                adaptors.add(info);
            }
        } catch (Exception e) {
            Logger2.warn("IpStackInfo", e, "getNetworkInfo failed");
        }
        return new NetworkInfo(adaptors);
    }

    public static final class NetworkInfo {
        public final List<NetAdaptorInfo> adaptors;

        public NetworkInfo(List<NetAdaptorInfo> adaptors) {
            this.adaptors = adaptors;
        }

        /** Every adaptor's IPv4 and IPv6 address, in that order. */
        public List<String> getIpAddresses() {
            List<String> result = new ArrayList<>();
            for (NetAdaptorInfo info : adaptors) {
                if (!info.ipv4Addr.isEmpty()) {
                    result.add(info.ipv4Addr);
                }
                if (!info.ipv6Addr.isEmpty()) {
                    result.add(info.ipv6Addr);
                }
            }
            return result;
        }
    }
}

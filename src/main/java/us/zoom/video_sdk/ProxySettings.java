package us.zoom.video_sdk;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxySettings {
    public Proxy proxy;

    public ProxySettings(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Returns null for a null proxy, a direct proxy or a missing address. The cast assumes the
     * address is an InetSocketAddress, and getHostName may perform a reverse lookup.
     */
    public String getHost() {
        InetSocketAddress socketAddress;
        if (this.proxy != null && this.proxy.type() != Proxy.Type.DIRECT
                && (socketAddress = (InetSocketAddress)this.proxy.address()) != null) {
            return socketAddress.getHostName();
        }
        return null;
    }

    public int getPort() {
        InetSocketAddress socketAddress;
        if (this.proxy != null && this.proxy.type() != Proxy.Type.DIRECT
                && (socketAddress = (InetSocketAddress)this.proxy.address()) != null) {
            return socketAddress.getPort();
        }
        // Returns 0 in the same cases where getHost returns null.
        return 0;
    }

    public Proxy.Type getProxyType() {
        return this.proxy == null ? Proxy.Type.DIRECT : this.proxy.type();
    }

    @Override
    public String toString() {
        Proxy.Type type = this.getProxyType();
        if (type != Proxy.Type.DIRECT && this.proxy != null) {
            String scheme = null;
            if (type == Proxy.Type.HTTP) {
                scheme = "http";
            } else if (type == Proxy.Type.SOCKS) {
                scheme = "socks";
            }

            if (scheme == null) {
                return "";
            }
            return scheme + "://" + this.getHost() + ":" + this.getPort();
        }
        return "";
    }
}

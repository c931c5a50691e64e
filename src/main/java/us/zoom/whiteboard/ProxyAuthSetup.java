package us.zoom.whiteboard;

import java.net.Authenticator;

public final class ProxyAuthSetup {
    // Assigned in the static block so that reading it registers the default authenticator.
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        // This is process-wide: it replaces any Authenticator that was set earlier.
        Authenticator.setDefault(new ProxyAuthenticator());
    }
}

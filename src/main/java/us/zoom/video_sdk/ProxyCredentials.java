package us.zoom.video_sdk;

/**
 * The proxy user name and password the JVM is configured with (http.proxyUser and
 * http.proxyPassword, else the https ones); null when either is missing.
 */
public class ProxyCredentials {
    private ProxyCredentials() {
    }

    public static String[] getCredentials() {
        for (String scheme : new String[]{"http", "https"}) {
            String user = System.getProperty(scheme + ".proxyUser");
            String password = System.getProperty(scheme + ".proxyPassword");
            if (!StringUtil.isEmptyOrNull(user) && password != null) {
                return new String[]{user, password};
            }
        }
        return null;
    }
}

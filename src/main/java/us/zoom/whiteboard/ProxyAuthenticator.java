/*
 * A Java Authenticator that reads proxy credentials from ProxyCredentials each time authentication
 * is requested.
 */
package us.zoom.whiteboard;

import android.text.TextUtils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import us.zoom.video_sdk.ProxyCredentials;

public final class ProxyAuthenticator extends Authenticator {
    public ProxyAuthenticator() {
    }

    @Override // java.net.Authenticator
    public final PasswordAuthentication getPasswordAuthentication() {
        String[] credentials = ProxyCredentials.getCredentials();
        if (credentials == null) {
            return null;
        }
        String userName = credentials[0];
        String password = credentials[1];
        // Returning null offers no credentials; this happens when the array is absent or when
        // either the user name or the password is empty.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return null;
        }
        return new PasswordAuthentication(userName, password.toCharArray());
    }
}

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
        // Expects at least two entries: the user name first, then the password.
        String str = credentials[0];
        String str2 = credentials[1];
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return null;
        }
        return new PasswordAuthentication(str, str2.toCharArray());
    }
}

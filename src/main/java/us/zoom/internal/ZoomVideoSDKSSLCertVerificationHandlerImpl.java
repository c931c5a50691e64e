/*
 * Holds four certificate strings from the core; the constructor copies them into final fields and
 * nothing changes them afterward.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo;

/** A server certificate that failed verification, as the core read it. */
public class ZoomVideoSDKSSLCertVerificationHandlerImpl implements ZoomVideoSDKSSLCertificateInfo {
    private final String issuedTo;
    private final String issuedBy;
    private final String serialNumber;
    private final String fingerprint;

    /**
     * The arguments are in this order: issued-to, issued-by, serial number, then fingerprint.
     */
    public ZoomVideoSDKSSLCertVerificationHandlerImpl(String issuedTo, String issuedBy, String serialNumber, String fingerprint) {
        this.issuedTo = issuedTo;
        this.issuedBy = issuedBy;
        this.serialNumber = serialNumber;
        this.fingerprint = fingerprint;
    }
}

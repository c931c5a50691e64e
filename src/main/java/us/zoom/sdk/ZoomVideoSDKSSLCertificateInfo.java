package us.zoom.sdk;

/** A server certificate that failed verification. */
public interface ZoomVideoSDKSSLCertificateInfo {
}

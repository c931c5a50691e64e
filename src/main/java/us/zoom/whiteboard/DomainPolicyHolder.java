/*
 * Mutable holder for the policy flag that DomainVerifier reads on every request.
 */
package us.zoom.whiteboard;

public final class DomainPolicyHolder {

    public TextFlag policy;
}

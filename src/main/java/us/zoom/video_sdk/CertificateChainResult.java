/*
 * Carries the outcome of a certificate chain check: a status code, whether the chain was issued by
 * a known root, and the chain itself. getEncodedChain turns the chain into one DER byte array per
 * certificate, in chain order.
 */
package us.zoom.video_sdk;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CertificateChainResult {
    public final int status;
    public final boolean issuedByKnownRoot;
    public final List<X509Certificate> certificateChain;

    /**
     * Status-only result: an empty chain that is not marked as issued by a known root.
     */
    public CertificateChainResult(final int status) {
        this.status = status;
        this.certificateChain = Collections.emptyList();
        this.issuedByKnownRoot = false;
    }

    public CertificateChainResult(final int status, final boolean issuedByKnownRoot,
                                  final List<X509Certificate> certificateChain) {
        this.status = status;
        this.issuedByKnownRoot = issuedByKnownRoot;
        // Copies the list so that later changes by the caller do not alter this result. A null
        // list throws NullPointerException.
        this.certificateChain = new ArrayList<>(certificateChain);
    }

    /**
     * Return the encoding of certificateChain. Return an empty
     * array if a CertificateEncodingException is caught.
     * */
    public byte[][] getEncodedChain(){
        final byte[][] chainToReport = new byte[certificateChain.size()][];
        try {
            for (int i=0; i< certificateChain.size(); i++){
                chainToReport[i] = certificateChain.get(i).getEncoded();
            }
        }catch (CertificateEncodingException e){
            // A single unencodable certificate makes the whole result empty rather than partial.
            return new byte[0][];
        }

        return chainToReport;
    }

    public int getStatus(){
        return status;
    }

    public boolean isIssuedByKnownRoot() {
        return issuedByKnownRoot;
    }
}

/*
 * Plain holder with no checks: each field is null until its setter runs, and the caller decides
 * when the three values are complete enough to send.
 */
package com.telmelio.servihogar.model.ui;

/**
 * The signer's name and VAT and the resolution, held until the signature is sent.
 */
public class SignatureModel {

    private String signatureName;
    /**
     * Held as text, so the VAT is stored exactly as it was given.
     */
    private String signatureVat;
    private String resolution;

    public String getSignatureName() {
        return signatureName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }

    public String getSignatureVat() {
        return signatureVat;
    }

    public void setSignatureVat(String signatureVat) {
        this.signatureVat = signatureVat;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}

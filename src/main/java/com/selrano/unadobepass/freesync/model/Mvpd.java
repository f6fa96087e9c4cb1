package com.selrano.unadobepass.freesync.model;

/**
 * One pay-TV provider of the company's MVPD list, as the profile URL serves it.
 */
public class Mvpd {
    private String id;
    private String displayName;
    private String logoUrl;
    private String mvpdHash;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * The provider's hash, sent in ad tags.
     */
    public String getMVPDHash() {
        return mvpdHash;
    }
}

/*
 * Holds one key's data, set field by field through its setters. Of its ten fields only the label
 * has a getter, so the label is the only part other code can read back.
 */
package com.seltetor.managers.DigitalKeys.Models;

/**
 * A guest's key as a lock system's SDK lists it.
 */
public class DigitalKeysMobileKey {

    /**
     * Written only through setIsActivated; nothing here reads it.
     */
    private boolean isActivated;
    private String externalId;
    private String label;
    private String issuer;
    private String type;
    /**
     * Both dates are kept as the strings they were given and are never parsed here.
     */
    private String beginDate;
    private String endDate;
    /**
     * Like readbackURL, stored exactly as set and never checked here.
     */
    private String configurationURL;
    private String cardNumber;
    private String readbackURL;

    public void setIsActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * The only getter here, so the label is all that can be read back from a key.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setConfigurationURL(String configurationURL) {
        this.configurationURL = configurationURL;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setReadbackURL(String readbackURL) {
        this.readbackURL = readbackURL;
    }
}

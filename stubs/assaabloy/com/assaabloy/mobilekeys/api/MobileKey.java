// Stand-in for the ASSA ABLOY Mobile Keys SDK, which is not served here: only what the app calls.
package com.assaabloy.mobilekeys.api;

/**
 * A key the provisioning server issued to this device's endpoint; what the server does not give is
 * null.
 */
public class MobileKey {

    private final String identifier;
    private final String label;

    public MobileKey(String identifier, String label) {
        this.identifier = identifier;
        this.label = label;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Fixed true in this stub; the SDK reports each key's state.
     */
    public boolean isActivated() {
        return true;
    }

    public String getExternalId() {
        return null;
    }

    public String getIssuer() {
        return null;
    }

    public String getType() {
        return null;
    }

    public String getBeginDate() {
        return null;
    }

    public String getEndDate() {
        return null;
    }

    public String getConfigurationURL() {
        return null;
    }

    public String getCardNumber() {
        return null;
    }

    public String getReadbackURL() {
        return null;
    }
}

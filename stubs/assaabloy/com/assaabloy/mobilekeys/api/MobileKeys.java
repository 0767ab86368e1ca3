// Stand-in for the ASSA ABLOY Mobile Keys SDK, which is not served here: only what the app calls.
package com.assaabloy.mobilekeys.api;

import java.util.ArrayList;
import java.util.List;

/**
 * This device's endpoint: set up with an invitation code, it holds the keys the provisioning
 * server issues to it. Callbacks are called at once.
 */
public class MobileKeys {

    private boolean started;
    private boolean endpointSetup;
    private final List<MobileKey> keys = new ArrayList<>();

    public void applicationStartup(MobileKeysCallback callback) {
        started = true;
        callback.handleMobileKeysTransactionCompleted();
    }

    public boolean isEndpointSetupComplete() throws MobileKeysException {
        if (!started) {
            throw new MobileKeysException("applicationStartup has not been called");
        }
        return endpointSetup;
    }

    public void endpointSetup(MobileKeysCallback callback, String invitationCode) {
        if (invitationCode == null || invitationCode.isEmpty()) {
            callback.handleMobileKeysTransactionFailed(new MobileKeysException("Invalid invitation code"));
            return;
        }
        endpointSetup = true;
        callback.handleMobileKeysTransactionCompleted();
    }

    /**
     * Fetches no keys here, unlike the SDK's server update; only issueMobileKey adds keys.
     */
    public void endpointUpdate(MobileKeysCallback callback) {
        callback.handleMobileKeysTransactionCompleted();
    }

    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        return endpointSetup ? new ArrayList<>(keys) : new ArrayList<>();
    }

    /**
     * Issues a key to this endpoint, as the provisioning server would; for runs and tests.
     */
    public void issueMobileKey(MobileKey key) {
        keys.add(key);
    }
}

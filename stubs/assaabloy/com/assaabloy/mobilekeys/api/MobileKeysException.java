// Stand-in for the ASSA ABLOY Mobile Keys SDK, which is not served here: only what the app calls.
package com.assaabloy.mobilekeys.api;

public class MobileKeysException extends Exception {

    public MobileKeysException(String message) {
        super(message);
    }
}

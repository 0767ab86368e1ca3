// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.exception;

public class LegicMobileSdkException extends Exception {

    public LegicMobileSdkException(String message) {
        super(message);
    }
}

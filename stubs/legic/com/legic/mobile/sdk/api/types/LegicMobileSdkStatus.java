// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.types;

/**
 * How an action ended: a success, or an error with its reason.
 */
public class LegicMobileSdkStatus {

    public enum Error {
        NO_ERROR,
        REGISTRATION_FAILED
    }

    private final Error error;
    private final LegicMobileSdkErrorReason reason;

    public LegicMobileSdkStatus(Error error, LegicMobileSdkErrorReason reason) {
        this.error = error;
        this.reason = reason;
    }

    public static LegicMobileSdkStatus success() {
        return new LegicMobileSdkStatus(Error.NO_ERROR, null);
    }

    public boolean isSuccess() {
        return error == Error.NO_ERROR;
    }

    public Error getError() {
        return error;
    }

    public LegicMobileSdkErrorReason getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return isSuccess() ? "OK" : error + " (" + reason + ")";
    }
}

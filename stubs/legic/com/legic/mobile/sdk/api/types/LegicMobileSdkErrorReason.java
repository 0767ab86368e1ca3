// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.types;

/**
 * Why an action failed: inside the SDK, on the backend, or over HTTP, with the error code.
 */
public class LegicMobileSdkErrorReason {

    public enum ReasonType {
        SDK_ERROR,
        BACKEND_ERROR,
        HTTP_ERROR
    }

    private final ReasonType reasonType;
    private final int errorCode;
    private final String description;

    public LegicMobileSdkErrorReason(ReasonType reasonType, int errorCode, String description) {
        this.reasonType = reasonType;
        this.errorCode = errorCode;
        this.description = description;
    }

    public ReasonType getReasonType() {
        return reasonType;
    }

    /**
     * The code of an SDK_ERROR.
     */
    public int getSdkErrorCode() {
        return errorCode;
    }

    /**
     * The code of a BACKEND_ERROR or HTTP_ERROR.
     */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return reasonType + " " + errorCode + ": " + description;
    }
}

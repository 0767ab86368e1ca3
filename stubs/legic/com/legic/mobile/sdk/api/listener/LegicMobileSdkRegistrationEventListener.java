// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.listener;

import com.legic.mobile.sdk.api.types.LegicMobileSdkStatus;

public interface LegicMobileSdkRegistrationEventListener {

    void backendRegistrationStartDoneEvent(LegicMobileSdkStatus status);

    void backendRegistrationFinishedDoneEvent(LegicMobileSdkStatus status);

    void backendUnregisterDoneEvent(LegicMobileSdkStatus status);
}

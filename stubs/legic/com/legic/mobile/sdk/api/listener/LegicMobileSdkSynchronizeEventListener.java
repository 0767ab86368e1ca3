// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.listener;

import com.legic.mobile.sdk.api.types.LegicMobileSdkStatus;

public interface LegicMobileSdkSynchronizeEventListener {

    void backendSynchronizeStartEvent();

    void backendSynchronizeDoneEvent(LegicMobileSdkStatus status);
}

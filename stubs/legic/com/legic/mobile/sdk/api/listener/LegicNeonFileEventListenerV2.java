// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.listener;

import com.legic.mobile.sdk.api.types.LegicMobileSdkStatus;
import com.legic.mobile.sdk.api.types.LegicNeonFile;

public interface LegicNeonFileEventListenerV2 {

    void backendFileChangedEvent(LegicNeonFile file);

    void backendRequestAddFileDoneEvent(LegicMobileSdkStatus status);

    void backendRequestRemoveFileDoneEvent(LegicMobileSdkStatus status);
}

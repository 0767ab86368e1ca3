// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.listener;

import com.legic.mobile.sdk.api.types.LegicMobileSdkFileAddressingMode;
import com.legic.mobile.sdk.api.types.RfInterface;
import com.legic.mobile.sdk.api.types.RfInterfaceState;

public interface LegicMobileSdkEventListener {

    void sdkActivatedEvent(long identifier, LegicMobileSdkFileAddressingMode mode, RfInterface rfInterface);

    void sdkDeactivatedEvent(long identifier, LegicMobileSdkFileAddressingMode mode, RfInterface rfInterface);

    void sdkRfInterfaceChangeEvent(RfInterface rfInterface, RfInterfaceState rfInterfaceState);
}

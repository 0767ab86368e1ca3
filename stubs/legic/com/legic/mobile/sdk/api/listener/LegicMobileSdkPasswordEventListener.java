// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.listener;

import com.legic.mobile.sdk.api.types.RfInterface;

public interface LegicMobileSdkPasswordEventListener {

    void readerPasswordRequestEvent(byte[] data, RfInterface rfInterface);
}

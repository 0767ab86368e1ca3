// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.listener;

import com.legic.mobile.sdk.api.types.LcMessageMode;
import com.legic.mobile.sdk.api.types.LegicMobileSdkFileAddressingMode;
import com.legic.mobile.sdk.api.types.LegicNeonFile;
import com.legic.mobile.sdk.api.types.LegicNeonSubFile;
import com.legic.mobile.sdk.api.types.RfInterface;

public interface LegicReaderEventListenerV2 {

    void readerLcMessageEvent(byte[] message, LcMessageMode mode, RfInterface rfInterface);

    void readerLcMessagePollingEvent(LcMessageMode mode, RfInterface rfInterface);

    void readerConnectEvent(long identifier, LegicMobileSdkFileAddressingMode mode, int readerType, RfInterface rfInterface);

    void readerAddedLcMessageEvent(int messageCounter, RfInterface rfInterface);

    void readerReadFileEvent(LegicNeonFile file, RfInterface rfInterface);

    void readerWriteFileEvent(LegicNeonFile file, RfInterface rfInterface);

    void readerReadSubFileEvent(LegicNeonSubFile subFile, LegicNeonFile file, RfInterface rfInterface);

    void readerWriteSubFileEvent(LegicNeonSubFile subFile, LegicNeonFile file, RfInterface rfInterface);
}

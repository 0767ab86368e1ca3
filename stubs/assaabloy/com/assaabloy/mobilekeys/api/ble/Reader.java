// Stand-in for the ASSA ABLOY Mobile Keys SDK, which is not served here: only what the app calls.
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;

/**
 * A lock's reader, of one lock service code.
 */
public class Reader {

    private final String name;
    private final int lockServiceCode;

    public Reader(String name, int lockServiceCode) {
        this.name = name;
        this.lockServiceCode = lockServiceCode;
    }

    public String getName() {
        return name;
    }

    /**
     * The phone comes near this lock, which answers with the status payload; for runs and tests.
     * Only a phone scanning for the lock's service code connects to it.
     * @return whether the phone connected
     */
    public boolean approach(byte[] statusPayload) {
        ReaderConnectionController controller = MobileKeysApi.getInstance().getReaderConnectionController();
        if (controller == null || !controller.isScanning() || !controller.getScanConfiguration().scansFor(lockServiceCode)) {
            return false;
        }
        for (ReaderConnectionListener listener : ReaderConnectionCallback.listeners) {
            listener.onReaderConnectionOpened(this, OpeningType.SEAMLESS);
            listener.onReaderConnectionClosed(this, new OpeningResult(OpeningStatus.SUCCESS, statusPayload));
        }
        return true;
    }
}

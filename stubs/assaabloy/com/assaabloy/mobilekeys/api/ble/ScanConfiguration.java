// Stand-in for the ASSA ABLOY Mobile Keys SDK, which is not served here: only what the app calls.
package com.assaabloy.mobilekeys.api.ble;

import java.util.Arrays;

/**
 * Which locks the phone scans for: those of the lock service codes set.
 */
public class ScanConfiguration {

    private int[] lockServiceCodes;

    private ScanConfiguration(int[] lockServiceCodes) {
        this.lockServiceCodes = lockServiceCodes;
    }

    public void setLockServiceCodes(int... lockServiceCodes) {
        this.lockServiceCodes = lockServiceCodes;
    }

    public boolean scansFor(int lockServiceCode) {
        return Arrays.stream(lockServiceCodes).anyMatch(code -> code == lockServiceCode);
    }

    public static class Builder {

        private final int[] lockServiceCodes;

        /**
         * The stub drops triggers and the settings below; the SDK uses them.
         */
        public Builder(OpeningTrigger[] openingTriggers, int... lockServiceCodes) {
            this.lockServiceCodes = lockServiceCodes;
        }

        public Builder setScanMode(ScanMode scanMode) {
            return this;
        }

        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            return this;
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(lockServiceCodes);
        }
    }
}

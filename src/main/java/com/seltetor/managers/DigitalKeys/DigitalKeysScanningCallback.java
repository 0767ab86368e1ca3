package com.seltetor.managers.DigitalKeys;

/**
 * Told what a lock answered once scanning has reached one.
 */
public interface DigitalKeysScanningCallback {

    /**
     * The confirmation screen shows the status in a dialog titled with the door name.
     */
    void handleScanningCompleted(StartScanningStatus status);
}

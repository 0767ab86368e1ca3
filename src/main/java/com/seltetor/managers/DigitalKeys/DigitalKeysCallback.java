package com.seltetor.managers.DigitalKeys;

/**
 * Told when a digital keys manager has brought the guest's keys up to date with its lock system.
 */
public interface DigitalKeysCallback {

    void handleMobileKeysTransactionCompleted();

    /**
     * The confirmation screen shows the exception's message in a dialog.
     */
    void handleMobileKeysTransactionFailed(Exception e);
}

/*
 * Mutable result filled through its setters; DigitalKeyConfirmationFragment reads the door name,
 * whether it opened and the failure reason to build its dialog.
 */
package com.seltetor.managers.DigitalKeys;

/**
 * What a lock answered a key: whether the door opened, which door, and why not.
 */
public class StartScanningStatus {

    /**
     * Has a setter but no getter, so no code here reads it.
     */
    private boolean showMessage;
    private boolean didUnlock;
    private String doorName;
    private String unlockFailureReason;

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public boolean getDidUnlock() {
        return didUnlock;
    }

    public void setDidUnlock(boolean didUnlock) {
        this.didUnlock = didUnlock;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    /**
     * The fragment uses this only when getDidUnlock is false.
     */
    public String getUnlockFailureReason() {
        return unlockFailureReason;
    }

    public void setUnlockFailureReason(String unlockFailureReason) {
        this.unlockFailureReason = unlockFailureReason;
    }
}

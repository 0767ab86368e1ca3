package com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper;

/**
 * Why a lock opened, by the detailed reason code of its status payload.
 */
public enum DetailedUnlockReason {
    /**
     * -1 stands for an absent code and lies below any unsigned two-byte payload value.
     */
    NotApplicable(-1),
    OpeningWithGuestCard(0x0043),
    OpeningWithGuestSuiteCard(0x0044),
    OpeningByGuestInCommonRoom(0x0045),
    OpeningWithFutureArrivalCard(0x0046),
    OpeningWithOneTimeCard(0x0048),
    OpeningByGuestInEntranceDoor(0x0049),
    OpeningWithStaffCard(0x0040),
    StandOpenSet(0x0041),
    OpeningWithPowerDownCard(0x0047),
    OpeningWithNTimeCard(0x004a);

    private final int code;

    DetailedUnlockReason(int code) {
        this.code = code;
    }

    /**
     * NotApplicable for an absent code (-1), or one that no reason has.
     */
    public static DetailedUnlockReason fromCode(int code) {
        // The first match wins, so each code must appear only once.
        for (DetailedUnlockReason reason : values()) {
            if (reason.code == code) {
                return reason;
            }
        }
        return NotApplicable;
    }
}

/*
 * Maps the two-byte detailed reason code of a lock's status payload to a named refusal reason;
 * ByteArrayHelper reads bytes 9-10 big-endian and passes that value to fromCode.
 */
package com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper;

/**
 * Why a lock did not open, by the detailed reason code of its status payload.
 */
public enum DetailedDidNotUnlockReason {
    /**
     * -1 is also what ByteArrayHelper returns for an absent field, so an absent code and an
     * unknown code both end here.
     */
    NotApplicable(-1),
    GuestCardOverridden(0x0010),
    GuestCardOverridden_v2(0x0011),
    CardNotValidYet(0x0012),
    /**
     * Bytes 9-10 of 0x01 0x42 give 0x0142 = 322, which selects this reason.
     */
    CardHasExpired(0x0142),
    CardCancelled(0x0017),
    CardUsergroupBlocked(0x0018),
    NoAccessToThisRoom(0x0140),
    WrongSystemNumberOnCard(0x0105),
    NotValidAtThisTime(0x0016),
    CardOnlyValidDuringOpeningTime(0x0020),
    DoorUnitDeadBolted(0x0021),
    DoorUnitDeadBoltedGuest(0x0022),
    DoorUnitDeadBoltedFamily(0x0023),
    NotValidDueToPrivacyStatus(0x0026),
    NotValidDueToPrivacyStatusSilent(0x0027),
    NotValidDueToDoNotDisturbStatus(0x002b),
    AccessDeniedDueToBatteryAlarm(0x0035),
    NotValidDueToAntiPassback(0x0015),
    NotValidDueToDoorNotClosed(0x0024),
    NotValidDueToOpenStatus(0x0025),
    WrongPIN(0x0013),
    WrongPIN_v2(0x0019),
    CommandNotValidForThisLock(0x001a),
    CounterValueTooLow(0x0014),
    NotValidDueToPassageRevoked(0x0028);

    private final int code;

    DetailedDidNotUnlockReason(int code) {
        this.code = code;
    }

    /**
     * NotApplicable for an absent code (-1), or one that no reason has.
     */
    public static DetailedDidNotUnlockReason fromCode(int code) {
        // All the codes are distinct, so at most one constant matches; a new constant that reused
        // a code would never be returned if it came after the earlier one.
        for (DetailedDidNotUnlockReason reason : values()) {
            if (reason.code == code) {
                return reason;
            }
        }
        return NotApplicable;
    }
}

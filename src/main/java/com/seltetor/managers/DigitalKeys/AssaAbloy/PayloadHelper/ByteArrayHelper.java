package com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper;

/**
 * Reads the status payload a lock returns when a reader connection closes (BLE end-node protocol
 * 2.1): byte 0 the data format, 1 the unlock status, 3-6 the door id and 9-10 the detailed reason,
 * big-endian and unsigned. A field the payload is too short to hold is absent, and so is every field
 * of a payload in another format than the standard one.
 */
public class ByteArrayHelper {

    private static final int STANDARD_FORMAT = 0x01;

    /**
     * The value of the field, or -1 when it is absent.
     */
    private static long field(byte[] payload, int offset, int length) {
        // Every field is absent for a null or short payload, or when byte 0 is not 0x01.
        if (payload == null || payload.length < offset + length || payload[0] != STANDARD_FORMAT) {
            return -1;
        }
        long value = 0;
        for (int i = offset; i < offset + length; i++) {
            // Big-endian: the bytes 0x01 0x40 give 0x140 = 320. The & 0xff stops a byte like 0x80
            // from counting as -128.
            value = (value << 8) | (payload[i] & 0xff);
        }
        return value;
    }

    /**
     * True when the payload holds its fields, from the unlock status on.
     */
    public static boolean containsData(byte[] payload) {
        return field(payload, 1, 1) >= 0;
    }

    public static boolean didUnlock(byte[] payload) {
        // Unlocked means a non-zero status byte. An absent status (-1) counts as not unlocked.
        return field(payload, 1, 1) > 0;
    }

    public static DetailedUnlockReason DetailedUnlockReason(byte[] payload) {
        // An absent reason (-1) maps to NotApplicable.
        return DetailedUnlockReason.fromCode((int) field(payload, 9, 2));
    }

    public static DetailedDidNotUnlockReason DetailedDidNotUnlockReason(byte[] payload) {
        return DetailedDidNotUnlockReason.fromCode((int) field(payload, 9, 2));
    }

    /**
     * The door id as a decimal number, empty when absent.
     */
    public static String DoorId(byte[] payload) {
        long doorId = field(payload, 3, 4);
        return doorId < 0 ? "" : Long.toString(doorId);
    }
}

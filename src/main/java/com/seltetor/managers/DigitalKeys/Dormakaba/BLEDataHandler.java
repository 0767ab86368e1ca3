package com.seltetor.managers.DigitalKeys.Dormakaba;

import java.nio.charset.StandardCharsets;

/**
 * Reads the LC message a lock sends back: byte 0 is the result, 0x01 for access granted and any
 * other value a refusal with that code; the bytes after it are the lock's name in ASCII.
 */
public class BLEDataHandler {

    private static final int ACCESS_GRANTED = 0x01;

    private final byte[] message;

    /**
     * The message must not be null; an empty one reads as refusal code -1.
     */
    public BLEDataHandler(byte[] message) {
        this.message = message;
    }

    /**
     * The result byte, or -1 for an empty message.
     */
    private int result() {
        // The & 0xff reads the byte unsigned, so 0xFF gives 255, not -1, which stays free for an
        // empty message.
        return message.length > 0 ? message[0] & 0xff : -1;
    }

    public boolean isAccessGranted() {
        return result() == ACCESS_GRANTED;
    }

    public String getSaflokLockName() {
        // Empty when the message holds only the result byte, or nothing.
        return message.length > 1 ? new String(message, 1, message.length - 1, StandardCharsets.US_ASCII) : "";
    }

    /**
     * The message in hex.
     */
    public String getMessageString() {
        return DormakabaDigitalKeysManager.dataToByteString(message);
    }

    public String getInterpretedMessageString() {
        return isAccessGranted() ? "Access granted" : "Access refused (code " + result() + ")";
    }
}

/*
 * Unit tests of how the two lock answers are read, with no backend involved. ASSA ABLOY payloads
 * go through ByteArrayHelper, which says whether there is data and whether the lock opened, and
 * gives the door id and the detailed reason. Dormakaba LC messages go through BLEDataHandler,
 * which grants access only for a first byte of 1 and gives the lock name and the message as hex
 * and as text.
 */
package com.seltetor.managers.DigitalKeys;

import static com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper.ByteArrayHelper.DetailedDidNotUnlockReason;
import static com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper.ByteArrayHelper.DetailedUnlockReason;
import static com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper.ByteArrayHelper.DoorId;
import static com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper.ByteArrayHelper.containsData;
import static com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper.ByteArrayHelper.didUnlock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper.DetailedDidNotUnlockReason;
import com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper.DetailedUnlockReason;
import com.seltetor.managers.DigitalKeys.Dormakaba.BLEDataHandler;

import org.junit.Test;

/**
 * What the locks answer: ASSA ABLOY's status payload and dormakaba's LC message.
 */
public class LockMessagesTest {

    @Test
    public void anUnlockedPayloadGivesTheDoorIdAndWhyItOpened() {
        // The same payload DigitalKeyTest uses for a door that opens.
        byte[] payload = {1, 1, 0x01, 0, 0, 4, 87, 0, 0, 0, 0x43};
        assertTrue(containsData(payload));
        assertTrue(didUnlock(payload));
        assertEquals("1111", DoorId(payload));
        // An opened payload is read for why it opened.
        assertEquals(DetailedUnlockReason.OpeningWithGuestCard, DetailedUnlockReason(payload));
    }

    @Test
    public void aRefusedPayloadGivesWhyNotAndAnUnsignedDoorId() {
        byte[] payload = {1, 0, 0x40, (byte) 0x80, 0, 0, 1, 0, 0, 0x01, 0x42};
        assertTrue(containsData(payload));
        assertFalse(didUnlock(payload));
        // The door id is above Integer.MAX_VALUE (2147483647), so it must be read unsigned to come
        // out positive.
        assertEquals("2147483649", DoorId(payload));
        // A refused payload is read for why it did not open.
        assertEquals(DetailedDidNotUnlockReason.CardHasExpired, DetailedDidNotUnlockReason(payload));
    }

    @Test
    public void aPayloadEmptyShortOrInAnotherFormatHoldsNoFields() {
        assertFalse(containsData(new byte[0]));
        // The same as the opened payload except its first byte, which makes it hold no data.
        assertFalse(containsData(new byte[]{2, 1, 0x01, 0, 0, 4, 87, 0, 0, 0, 0x43}));
        assertFalse(didUnlock(new byte[]{2, 1}));

        // Two bytes count as data, but with no door id field the id is "" and the reason
        // NotApplicable.
        byte[] statusOnly = {1, 0};
        assertTrue(containsData(statusOnly));
        assertEquals("", DoorId(statusOnly));
        assertEquals(DetailedDidNotUnlockReason.NotApplicable, DetailedDidNotUnlockReason(statusOnly));
    }

    @Test
    public void anLcMessageGrantsAccessOnlyForResultOne() {
        BLEDataHandler granted = new BLEDataHandler(new byte[]{1, 'R', '7'});
        assertTrue(granted.isAccessGranted());
        assertEquals("R7", granted.getSaflokLockName());
        // The bytes 1, 'R' and '7' as hex: 01, 52 and 37.
        assertEquals("015237", granted.getMessageString());
        assertEquals("Access granted", granted.getInterpretedMessageString());

        BLEDataHandler refused = new BLEDataHandler(new byte[]{5});
        assertFalse(refused.isAccessGranted());
        // A single-byte message has no name bytes, so the name is empty.
        assertEquals("", refused.getSaflokLockName());
        assertEquals("Access refused (code 5)", refused.getInterpretedMessageString());
    }
}

/*
 * Tests the ASSA ABLOY manager after configuring the app for an ASSA ABLOY property. The tests
 * cover the endpoint setup logged through the backend and how issued keys' labels are joined. They
 * check that scanning goes only to a reader with the first label's service code, and that the
 * lock's status payload, or failing that the opening status, is reported through the scan
 * callback. The last test checks that a label with no numeric code after its colon scans for code
 * 1.
 */
package com.seltetor.managers.DigitalKeys.AssaAbloy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.seltetor.AppTestBase;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.DigitalKeys.StartScanningStatus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Host;

public class AssaDigitalKeysManagerTest extends AppTestBase {

    @Test
    public void configuringAnAssaAbloyPropertySetsTheEndpointUpWithTheBackendsInviteCode() throws Exception {
        MainActivity activity = configure("oldtown-geneva");
        // The activity uses the same singleton the test reaches through getInstance().
        assertSame(AssaDigitalKeysManager.getInstance(), activity.getDigitalKeysManager());
        waitFor(() -> logged("Assa setupEndpointCompleted"));
    }

    @Test
    public void scansForTheFirstLabelsServiceCodeAndReportsWhatTheLockAnswered() throws Exception {
        MainActivity activity = configure("oldtown-geneva");
        AssaDigitalKeysManager assa = AssaDigitalKeysManager.getInstance();
        Host.issueKey(activity, "Room 12:3");
        Host.issueKey(activity, "Spa");
        // Labels are joined with " | " in the order the keys were issued.
        assertEquals("Room 12:3 | Spa", assa.getAvailableKeysLabels(null));

        List<StartScanningStatus> answers = new ArrayList<>();
        assa.startScanning(answers::add);
        // Only the reader with code 3 from "Room 12:3" is accepted, not the one with code 1.
        assertFalse(new Reader("Lobby", 1).approach(new byte[]{1, 1}));
        assertTrue(new Reader("Room 12", 3).approach(new byte[]{1, 0, 0x40, 0, 0, 4, 87, 0, 0, 1, 0x40}));
        assertFalse(answers.get(0).getDidUnlock());
        assertEquals("1111", answers.get(0).getDoorName());
        // The answer comes from the status payload: its door id, and its reason for not opening.
        assertEquals("NoAccessToThisRoom", answers.get(0).getUnlockFailureReason());

        // without a status payload the opening status tells
        assa.onReaderConnectionClosed(new Reader("Room 12", 3), new OpeningResult(OpeningStatus.FAILED, null));
        assertFalse(answers.get(1).getDidUnlock());
        // The reason falls back to the opening status's name.
        assertEquals("FAILED", answers.get(1).getUnlockFailureReason());

        assa.stopScanning();
        // After stopScanning no reader is accepted.
        assertFalse(new Reader("Room 12", 3).approach(new byte[]{1, 1}));
    }

    @Test
    public void aLabelWithoutANumericServiceCodeScansForServiceCode1() throws Exception {
        MainActivity activity = configure("oldtown-geneva");
        AssaDigitalKeysManager assa = AssaDigitalKeysManager.getInstance();
        Host.issueKey(activity, "Suite:Lake view");
        assertEquals("Suite:Lake view", assa.getAvailableKeysLabels(null));

        assa.startScanning(status -> { });
        // With no numeric code in "Suite:Lake view", scanning uses service code 1.
        assertTrue(new Reader("Lobby", 1).approach(new byte[]{1, 1}));
        assa.stopScanning();
    }
}

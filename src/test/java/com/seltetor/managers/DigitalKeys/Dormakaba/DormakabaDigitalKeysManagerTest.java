/*
 * Tests the dormakaba manager built on the LEGIC SDK, after configuring the app for a dormakaba
 * property. Configuring must leave BLE active. Scanning answers a failure when no file is
 * deployed, and once one is, it reports each LC message through the callback until scanning stops.
 * A failing SDK status is checked through the backend's log.
 */
package com.seltetor.managers.DigitalKeys.Dormakaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.legic.mobile.sdk.api.LegicMobileSdkManager;
import com.legic.mobile.sdk.api.LegicMobileSdkManagerFactory;
import com.legic.mobile.sdk.api.types.RfInterface;
import com.seltetor.AppTestBase;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.DigitalKeys.StartScanningStatus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DormakabaDigitalKeysManagerTest extends AppTestBase {

    @Test
    public void configuringADormakabaPropertyRegistersTheDeviceAndActivatesBle() throws Exception {
        MainActivity activity = configure("lakeside-zurich");
        assertSame(DormakabaDigitalKeysManager.getInstance(), activity.getDigitalKeysManager());
        // BLE must be active after configuring, not only after scanning starts.
        assertTrue(LegicMobileSdkManagerFactory.getInstance(activity).isRfInterfaceActive(RfInterface.BLE));
    }

    @Test
    public void scanningActivatesTheDeployedFilesOrSaysThereAreNone() throws Exception {
        MainActivity activity = configure("lakeside-zurich");
        DormakabaDigitalKeysManager dormakaba = DormakabaDigitalKeysManager.getInstance();
        LegicMobileSdkManager sdk = LegicMobileSdkManagerFactory.getInstance(activity);
        List<StartScanningStatus> answers = new ArrayList<>();

        dormakaba.startScanning(answers::add);
        // With no deployed file, scanning answers this failure at once.
        assertEquals("No deployed files found", answers.get(0).getUnlockFailureReason());

        sdk.deployFile("Room 7");
        dormakaba.startScanning(answers::add);
        assertTrue(sdk.receiveLcMessage(new byte[]{1, 'R', '7'}));
        assertTrue(answers.get(1).getDidUnlock());
        // The lock name comes from the message bytes after the result byte.
        assertEquals("R7", answers.get(1).getDoorName());

        dormakaba.stopScanning();
        // After stopScanning the SDK no longer takes messages.
        assertFalse(sdk.receiveLcMessage(new byte[]{1}));
    }

    @Test
    public void aFailingSdkStatusIsLoggedWithItsReason() throws Exception {
        configure("lakeside-zurich");
        // Running setup again with an empty string must produce the logged failing status.
        DormakabaDigitalKeysManager.getInstance().setupEndpoint("");
        waitFor(() -> logged("Back-end error code (LEGIC Connect): 400"));
    }
}

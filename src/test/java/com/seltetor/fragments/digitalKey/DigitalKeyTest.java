/*
 * End-to-end tests of the digital key flow against the backend. Each opens the validation screen
 * for a property with a stored reservation lookup, asks for a code by email or text message, and
 * reads the code back from the backend's outbox. It then confirms the code and sees the keys
 * listed. Lock answers come from the ASSA ABLOY Reader or the LEGIC SDK, and the tests check what
 * the app reports. Other cases cover a refusal from the backend, no contact details, an empty code
 * and an unreachable backend.
 */
package com.seltetor.fragments.digitalKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.legic.mobile.sdk.api.LegicMobileSdkManagerFactory;
import com.seltetor.AppTestBase;
import com.seltetor.R;
import com.seltetor.fragments.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

public class DigitalKeyTest extends AppTestBase {

    /**
     * Written with single quotes, which Gson's lenient parsing accepts. This lookup has both an
     * email and a phone.
     */
    private static final String KELLER = "{'confirmationNumber':'100234','lastName':'Keller','email':'anna.keller@example.com','phone':'+41 44 555 0142'}";

    /**
     * Sends the code by the button's channel and opens the confirmation screen; answers the code sent.
     */
    private static String sendCode(MainActivity activity, int button) throws Exception {
        click(activity, button);
        waitFor(() -> screen(activity) instanceof DigitalKeyConfirmationFragment);
        String sent = lastLine("outbox.txt");
        // The code is the last space-separated word of the outbox's final line.
        return sent.substring(sent.lastIndexOf(' ') + 1);
    }

    private static void confirm(MainActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.digital_key_confirmation_code)).setText(code);
        // The code is typed first and then the button is clicked, so the screen reads the new
        // text.
        click(activity, R.id.digital_key_confirmation_button);
    }

    @Test
    public void guestGetsTheCodeByEmailAndOpensTheDoorWithAnAssaAbloyKey() throws Exception {
        MainActivity activity = openValidation("Old Town Hotel Geneva", KELLER);
        // The address shows masked, keeping the first letter and the domain.
        assertEquals("a**********@example.com", text(activity, R.id.digital_key_validation_email_address));
        // The endpoint must be set up before a key is issued for the manager to hold it.
        waitFor(() -> activity.getDigitalKeysManager().isEndpointSetup());
        Host.issueKey(activity, "Room 12:3");

        // Clicking the email button must both send the code and move to the confirmation screen.
        String code = sendCode(activity, R.id.validate_by_email_button);
        assertTrue(lastLine("outbox.txt").startsWith("To anna.keller@example.com"));
        assertEquals("We sent a code to your email address.", text(activity, R.id.digital_key_confirmation_instructions));

        confirm(activity, "wrong");
        waitFor(() -> alert() != null);
        // The backend answers asynchronously, hence the wait before reading the alert.
        assertEquals("This code is not the one we sent. Please check it and try again.", alert());
        // Dismissed so that later reads of alert() do not see this one.
        dialog().dismiss();

        confirm(activity, code);
        // The unlock button shows only once the right code is accepted and the keys are loaded.
        waitFor(() -> activity.findViewById(R.id.digital_key_unlock_button).isShown());
        assertEquals("Your keys: Room 12:3", text(activity, R.id.digital_key_confirmation_keys));

        click(activity, R.id.digital_key_unlock_button);
        // The same payload LockMessagesTest reads as an opening with a guest card; after it, the
        // app shows the door opened.
        assertTrue(new Reader("Room 12", 3).approach(new byte[]{1, 1, 1, 0, 0, 4, 87, 0, 0, 0, 0x43}));
        assertEquals("The door opened.", alert());
    }

    @Test
    public void guestGetsTheCodeByTextMessageAndIsRefusedByADormakabaLock() throws Exception {
        MainActivity activity = openValidation("Lakeside Hotel Zurich", "{'confirmationNumber':'100235','lastName':'Lindqvist','phone':'+46 8 555 0199'}");
        // This lookup has no email, so only the phone button is offered.
        assertFalse(activity.findViewById(R.id.validate_by_email_button).isShown());
        waitFor(() -> activity.getDigitalKeysManager().isEndpointSetup());
        // A deployed file named "Room 7" is what later lists as the guest's key.
        LegicMobileSdkManagerFactory.getInstance(activity).deployFile("Room 7");

        confirm(activity, sendCode(activity, R.id.validate_by_phone_button));
        assertEquals("We sent a code to your phone by text message.", text(activity, R.id.digital_key_confirmation_instructions));
        waitFor(() -> activity.findViewById(R.id.digital_key_unlock_button).isShown());
        assertEquals("Your keys: Room 7", text(activity, R.id.digital_key_confirmation_keys));

        click(activity, R.id.digital_key_unlock_button);
        // Result byte 5 is not 1, so BLEDataHandler reads it as refused, and its interpreted text
        // appears in the alert.
        assertTrue(LegicMobileSdkManagerFactory.getInstance(activity).receiveLcMessage(new byte[]{5, 'R', '7'}));
        assertEquals("The door did not open: Access refused (code 5)", alert());
    }

    @Test
    public void aReservationTheBackendDoesNotHoldShowsItsRefusal() throws Exception {
        // A confirmation number the backend does not hold, so asking for a code gets a refusal.
        MainActivity activity = openValidation("Old Town Hotel Geneva", "{'confirmationNumber':'100999','lastName':'Keller','email':'anna.keller@example.com'}");
        click(activity, R.id.validate_by_email_button);
        waitFor(() -> alert() != null);
        assertEquals("We found no reservation with this confirmation number and last name.", alert());
        // After the refusal the app stays on the validation screen.
        assertTrue(screen(activity) instanceof DigitalKeyValidationFragment);
    }

    @Test
    public void withNoEmailNorPhoneTheGuestIsOfferedToCallTheProperty() throws Exception {
        // With neither email nor phone, the offer to call shows as soon as the screen opens.
        MainActivity activity = openValidation("Old Town Hotel Geneva", "{'confirmationNumber':'100236','lastName':'Moreau'}");
        assertTrue(alert().contains("call the hotel at +41 22 555 0110"));

        // OK on the offer shows a second alert with just the number.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("+41 22 555 0110", alert());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Skips any other started activities until the dial intent is found.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_DIAL.equals(dial.getAction())) {
            dial = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("tel:+41 22 555 0110", dial.getData().toString());
    }

    @Test
    public void anEmptyCodeIsRefusedOnTheScreen() throws Exception {
        MainActivity activity = openValidation("Old Town Hotel Geneva", KELLER);
        sendCode(activity, R.id.validate_by_email_button);
        // A code of only whitespace counts as empty and is refused on the screen, with no backend
        // call, so no wait is needed.
        confirm(activity, " ");
        assertEquals("Please enter the code you received.", alert());
    }

    @Test
    public void anUnreachableBackendIsShownAndLeavesNoProgressOpen() throws Exception {
        MainActivity activity = openValidation("Old Town Hotel Geneva", KELLER);
        // The next test's startBackend starts a new backend, since this clears it.
        stopBackend();
        click(activity, R.id.validate_by_email_button);
        waitFor(() -> alert() != null);
        // The connection failure's exception name reaches the alert text.
        assertTrue(alert().contains("ConnectException"));
        // No progress dialog may be left showing after the failure.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }
}

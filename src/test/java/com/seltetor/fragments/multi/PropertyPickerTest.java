/*
 * Tests the check-in and digital-key property pickers against the backend. They check the listed
 * names, the alert when nothing is chosen, and what choosing a property stores. They also check
 * the reordering once a location is granted, with the choice kept by name, and how a saved choice
 * is restored or dropped when its name is no longer listed.
 */
package com.seltetor.fragments.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.seltetor.AppTestBase;
import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.digitalKey.DigitalKeyValidationFragment;
import com.seltetor.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import host.Host;

public class PropertyPickerTest extends AppTestBase {

    @Test
    public void continueWithAPropertyConfiguresTheAppForIt() throws Exception {
        MainActivity activity = launch(null);
        Spinner spinner = activity.findViewById(R.id.multi_check_in_select_spinner);
        // The first entry is blank, standing for no choice.
        assertEquals(Arrays.asList("", "Harbour Hotel Stockholm", "Lakeside Hotel Zurich", "Old Town Hotel Geneva"), entries(spinner));

        // Position 2 is "Lakeside Hotel Zurich" in the list just checked.
        spinner.setSelection(2);
        click(activity, R.id.multi_check_in_select_continue_button);
        // Configuring for the property ends with its phone stored, so the test waits on that.
        waitFor(() -> Utils.getSharePersistent(activity, "PROPERTY_PHONE") != null);

        assertEquals("+41 44 555 0120", Utils.getSharePersistent(activity, "PROPERTY_PHONE"));
        assertEquals("/express-check-in", Utils.getSharePersistent(activity, "linkToLoad"));
        // The check-in picker stays on screen after continuing.
        assertTrue(screen(activity) instanceof MultiCheckInSelectPropertyFragment);
    }

    @Test
    public void continueWithNothingChosenShowsTheAlert() {
        MainActivity activity = launch(null);
        click(activity, R.id.multi_check_in_select_continue_button);
        // With the blank entry chosen, the alert shows at once without a backend call.
        assertEquals("Please select a hotel.", alert());
    }

    @Test
    public void digitalKeyPickerListsTheNearestFirstOnceTheLocationIsGrantedKeepingTheChoice() throws Exception {
        MainActivity activity = launch("/digitalKey");
        Spinner spinner = activity.findViewById(R.id.multi_digital_key_select_spinner);
        entries(spinner);
        spinner.setSelection(2);
        // Runs the main looper so the selection's listener acts before the location arrives.
        idle();

        // south and west of zero: Rio de Janeiro
        Host.grantLocation(activity, -22.9, -43.2);
        // The list has reloaded once its first entry changes.
        waitFor(() -> "Old Town Hotel Geneva".equals(spinner.getItemAtPosition(0)));
        // The reloaded list has no blank entry.
        assertEquals(Arrays.asList("Old Town Hotel Geneva", "Lakeside Hotel Zurich", "Harbour Hotel Stockholm"), entries(spinner));
        // The choice follows the property's name, not its position, through the reload.
        assertEquals("Lakeside Hotel Zurich", spinner.getSelectedItem());

        click(activity, R.id.multi_digital_key_select_continue_button);
        waitFor(() -> screen(activity) instanceof DigitalKeyValidationFragment);
        // The phone stored is that of the property still chosen.
        assertEquals("+41 44 555 0120", Utils.getSharePersistent(activity, "PROPERTY_PHONE"));
    }

    @Test
    public void restoresTheSavedChoiceUnlessItIsNotListed() throws Exception {
        Utils.saveDigitalKeyPropertyWasSelected(RuntimeEnvironment.getApplication(), true);
        // Both values are saved before launch so the picker finds them when its list loads.
        Utils.saveDigitalKeyPropertyInitialSelection(RuntimeEnvironment.getApplication(), "Old Town Hotel Geneva");
        MainActivity activity = launch(null);
        Spinner spinner = activity.findViewById(R.id.multi_check_in_select_spinner);
        entries(spinner);
        // The check-in picker also restores this saved choice.
        assertEquals("Old Town Hotel Geneva", spinner.getSelectedItem());

        // A name the backend does not list.
        Utils.saveDigitalKeyPropertyInitialSelection(activity, "Staff Residence Lucerne");
        MainActivity again = launch(null);
        Spinner restored = again.findViewById(R.id.multi_check_in_select_spinner);
        entries(restored);
        assertEquals(0, restored.getSelectedItemPosition());
        // An unlisted saved name leaves the spinner on its first entry and clears the saved flag.
        assertFalse(Utils.getDigitalKeyPropertyWasSelected(again));
    }
}

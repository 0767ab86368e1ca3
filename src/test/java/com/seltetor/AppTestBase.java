/*
 * Base class for Robolectric tests that drive MainActivity against a local Backend. The backend
 * starts before the first test, on the port in the backend_url string, and writes its log and
 * outbox under OUT. The helpers launch the activity, pump the main looper, and poll until work
 * done on other threads shows up. They read screens, spinner entries and alerts, and set up a
 * property or the validation screen. After waiting on a slow step, tests read the result straight
 * away, since waitFor returns only once its condition holds.
 */
package com.seltetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.digitalKey.DigitalKeyValidationFragment;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.utils.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app against the backend stand-in, on the port of the backend_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The backend writes its files here, and logged and lastLine read log.txt and the outbox from
     * the same folder.
     */
    protected static final Path OUT = Paths.get("target/backend-test");
    /**
     * Static, so one backend serves every test in the JVM instead of restarting per test.
     */
    private static Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Starts the backend only when none is running: on the first test, or after a test called
        // stopBackend.
        if (backend == null) {
            // Taking the port from the app's own backend_url makes the app's requests reach this
            // backend.
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).getPort();
            backend = new Backend(port, Paths.get("stubs/backend/data"), OUT);
        }
    }

    protected static void stopBackend() {
        backend.stop();
        // Clearing the field makes the next test's startBackend create a new backend.
        backend = null;
    }

    protected static MainActivity launch(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("linkToLoad", link);
        // The link goes in the linkToLoad extra, and setup() runs the activity through its
        // lifecycle up to resumed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the main looper so work the activity posted during startup is done before the test
        // reads its views.
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs only tasks already posted to the main looper, and does not wait for other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as the backend answers from another thread.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each round letting main-looper work
        // posted by backend answers run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more after the loop, so a condition that became true on the last round
        // still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static Fragment screen(MainActivity activity) {
        // The screen is whichever fragment now fills main_layout.
        return activity.getFragmentManager().findFragmentById(R.id.main_layout);
    }

    protected static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The spinner's entries, once the properties have loaded.
     */
    protected static List<String> entries(Spinner spinner) throws InterruptedException {
        // More than one entry means the properties have loaded, not just the spinner's initial
        // entry.
        waitFor(() -> spinner.getCount() > 1);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.add(spinner.getItemAtPosition(i).toString());
        }
        return entries;
    }

    /**
     * The alert showing, or null; a progress dialog is none.
     */
    protected static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A ProgressDialog is itself an AlertDialog, so it is ruled out here to stop progress from
        // counting as an alert.
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    protected static String alert() {
        // Null when no alert is showing, so waitFor(() -> alert() != null) can wait for one.
        return dialog() == null ? null : shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Whether the backend's log holds the text; the managers log through it.
     */
    protected static boolean logged(String text) {
        try {
            // A missing or unreadable log file counts as not logged, so a waitFor on it keeps
            // polling rather than failing.
            return Files.readString(OUT.resolve("log.txt")).contains(text);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the app and sets it up for the property, until its digital keys manager is set up.
     */
    protected static MainActivity configure(String clientName) throws Exception {
        MainActivity activity = launch(null);
        // Calls the activity's single-app setup directly with the client name, without going
        // through a picker.
        activity.ConfigureSingleApp(clientName, false);
        // Both parts are needed: the manager is assigned before its endpoint setup completes.
        waitFor(() -> activity.getDigitalKeysManager() != null && activity.getDigitalKeysManager().isEndpointSetup());
        return activity;
    }

    protected static String lastLine(String file) throws Exception {
        List<String> lines = Files.readAllLines(OUT.resolve(file));
        // Answers the file's final line; an empty file makes get(-1) throw.
        return lines.get(lines.size() - 1);
    }

    /**
     * Opens the digital key picker with the guest's reservation looked up, and continues with the
     * property to the validation screen.
     */
    protected static MainActivity openValidation(String property, String reservationLookup) throws Exception {
        // Saved before launch so the digital key flow finds the guest's lookup already stored.
        Utils.saveReservationLookup(RuntimeEnvironment.getApplication(), new Gson().fromJson(reservationLookup, ReservationLookupData.class));
        MainActivity activity = launch("/digitalKey");
        Spinner spinner = activity.findViewById(R.id.multi_digital_key_select_spinner);
        // Chooses the property by its name, found among the entries once loaded.
        spinner.setSelection(entries(spinner).indexOf(property));
        click(activity, R.id.multi_digital_key_select_continue_button);
        waitFor(() -> screen(activity) instanceof DigitalKeyValidationFragment);
        return activity;
    }
}

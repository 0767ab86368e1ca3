// Stand-in for an Android device, which this machine is not: runs the app's MainActivity under
// Robolectric with the backend stand-in, prints what the screen shows, and takes the guest's taps,
// and what the lock systems and the device do, from standard input.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.legic.mobile.sdk.api.LegicMobileSdkManagerFactory;
import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.utils.Utils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Host {

    private static final String HELP = "commands: pick N | tap TEXT | type TEXT | location LATITUDE LONGITUDE"
            + " | reservation CONFIRMATION_NUMBER | outbox | key LABEL | reader SERVICE_CODE HEX | lc HEX | quit";
    private static final Path OUT = Paths.get("target/backend");

    /**
     * stubs/host/start [LINK]: opens the app, on the "/digitalKey" link when given.
     */
    public static void main(String[] args) {
        System.setProperty("host.link", args.length > 0 ? args[0] : "");
        List<Failure> failures = new JUnitCore().run(Host.class).getFailures();
        failures.forEach(failure -> failure.getException().printStackTrace());
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).getPort();
        Backend backend = new Backend(port, Paths.get("stubs/backend/data"), OUT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("linkToLoad", System.getProperty("host.link"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println(HELP);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line = "";
        while (line != null && !line.equals("quit")) {
            settle();
            show(activity);
            System.out.print("> ");
            System.out.flush();
            line = input.readLine();
            if (line != null && !line.isBlank()) {
                try {
                    command(activity, line.trim().split("\\s+", 2));
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
            }
        }
        backend.stop();
    }

    private static void command(MainActivity activity, String[] words) throws Exception {
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "pick":
                Spinner spinner = find(activity.getWindow().getDecorView(), Spinner.class, null);
                spinner.setSelection(Integer.parseInt(argument));
                break;
            case "tap":
                tap(activity, argument);
                break;
            case "type":
                find(activity.getWindow().getDecorView(), EditText.class, null).setText(argument);
                break;
            case "location":
                String[] degrees = argument.split("\\s+");
                grantLocation(activity, Double.parseDouble(degrees[0]), Double.parseDouble(degrees[1]));
                break;
            case "reservation":
                storeReservation(activity, argument);
                break;
            case "outbox":
                List<String> sent = Files.readAllLines(OUT.resolve("outbox.txt"));
                System.out.println(sent.get(sent.size() - 1));
                break;
            case "key":
                issueKey(activity, argument);
                break;
            case "reader":
                String[] reader = argument.split("\\s+");
                System.out.println(new Reader("Door " + reader[0], Integer.parseInt(reader[0])).approach(bytes(reader[1]))
                        ? "the lock answered" : "no lock in reach: the phone is not scanning for it");
                break;
            case "lc":
                System.out.println(LegicMobileSdkManagerFactory.getInstance(activity).receiveLcMessage(bytes(argument))
                        ? "the lock answered" : "no lock in reach: no key is activated over BLE");
                break;
            case "quit":
                break;
            default:
                System.out.println(HELP);
        }
    }

    /**
     * Lets the main looper run what the backend's answers posted to it.
     */
    private static void settle() throws InterruptedException {
        // On a device the main looper runs posted work by itself. Here it runs only when idled, so
        // each round idles it 20 times with 25 ms sleeps, about half a second in all, which gives
        // the backend's answers time to arrive. Anything posted after that waits for the next
        // command.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Taps the button of the dialog showing, or the control, that shows the text.
     */
    private static void tap(MainActivity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A tap on a device hits what lies under the finger. Here the dialog showing, if any, is
        // searched instead of the activity. The first visible TextView whose text matches,
        // ignoring case, is found, and the click goes to it or to its nearest clickable ancestor.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = find(root, TextView.class, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        T found = search(root, type, text);
        if (found == null) {
            throw new IllegalArgumentException("nothing on the screen shows " + (text == null ? type.getSimpleName() : "'" + text + "'"));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T search(View view, Class<T> type, String text) {
        if (view.getVisibility() != View.VISIBLE && !(view instanceof Spinner)) {
            return null;
        }
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equalsIgnoreCase(text))) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = search(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void show(MainActivity activity) {
        System.out.println("----------------------------------------");
        String phone = Utils.getSharePersistent(activity, "PROPERTY_PHONE");
        if (phone != null) {
            System.out.println("(set up for the property of " + phone + ", link " + Utils.getSharePersistent(activity, "linkToLoad") + ")");
        }
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            System.out.println("(progress) " + shadowOf((AlertDialog) dialog).getMessage());
        } else if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("== dialog: " + shadowOf((AlertDialog) dialog).getTitle());
            System.out.println("   " + shadowOf((AlertDialog) dialog).getMessage());
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    System.out.println("   [" + button.getText() + "]");
                }
            }
        }
    }

    /**
     * Prints the visible texts, a control's as [text], an input as {text}, and a spinner's entries.
     */
    private static void print(View view, String clickable) {
        // The pickers' spinner is hidden: their select button opens it
        if (view.getVisibility() != View.VISIBLE && !(view instanceof Spinner)) {
            return;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                System.out.println("   " + (i == spinner.getSelectedItemPosition() ? "* " : "  ") + i + ": " + spinner.getItemAtPosition(i));
            }
        } else if (view instanceof EditText) {
            System.out.println("{" + ((EditText) view).getText() + "}");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(clickable.isEmpty() ? text : "[" + text + "]");
        }
        String inButton = view.hasOnClickListeners() ? "button" : clickable;
        for (int i = 0; view instanceof ViewGroup && !(view instanceof Spinner) && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), inButton);
        }
    }

    /**
     * The guest grants the location permission asked for, at a location the device knows.
     */
    public static void grantLocation(Activity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // On a device the location comes from a provider and the guest answers the system's
        // permission dialog. Here the last known GPS fix is set on the shadow LocationManager and
        // the permission is granted on the shadow application. If the activity started a request
        // for a result, a granted result is then delivered straight to it.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request != null) {
            Intent result = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        }
    }

    /**
     * Keeps the reservation of the stand-in's data as the reservation lookup, as the guest's lookup
     * of it would.
     */
    public static void storeReservation(Context context, String confirmationNumber) throws Exception {
        JsonArray reservations = new Gson().fromJson(Files.readString(Paths.get("stubs/backend/data/reservations.json")), JsonArray.class);
        for (JsonElement reservation : reservations) {
            if (reservation.getAsJsonObject().get("confirmationNumber").getAsString().equals(confirmationNumber)) {
                Utils.saveReservationLookup(context, new Gson().fromJson(reservation, ReservationLookupData.class));
                return;
            }
        }
        throw new IllegalArgumentException("no reservation " + confirmationNumber);
    }

    /**
     * The lock system's server issues a key to this device: ASSA ABLOY's once its SDK is up, and
     * LEGIC's.
     */
    public static void issueKey(Context context, String label) throws Exception {
        // The ASSA ABLOY endpoint exists only after the app has initialized that SDK, so before
        // then only the LEGIC key is issued.
        if (MobileKeysApi.getInstance().getMobileKeys() != null) {
            MobileKeysApi.getInstance().getMobileKeys().issueMobileKey(new MobileKey(UUID.randomUUID().toString(), label));
        }
        LegicMobileSdkManagerFactory.getInstance(context).deployFile(label);
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

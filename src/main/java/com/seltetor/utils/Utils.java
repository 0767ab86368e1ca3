/*
 * Keeps app values in one private SharedPreferences file named "seltetor". It stores plain
 * strings, a reservation lookup saved as Gson JSON, and the digital-key property choice as a flag
 * plus a name. Every write goes through apply(), which updates the in-memory values at once and
 * writes to disk in the background, so a read right after a save already sees the new value.
 * applyScreenSettings colours the given layout from the SingleAppConfig singleton and hands back a
 * fresh ScreenConfig.
 */
package com.seltetor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.models.ScreenConfig;

/**
 * The values the app keeps between screens and launches, in its SharedPreferences.
 */
public class Utils {

    /**
     * Every getter and setter goes through this one file, so a key written by one method can be
     * read by any other under the same name.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("seltetor", Context.MODE_PRIVATE);
    }

    public static String getSharePersistent(Context context, String key) {
        // Answers null when the key was never saved, which callers such as
        // GetExistingReservationLookup test for.
        return preferences(context).getString(key, null);
    }

    public static void saveSharePersistent(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * The stored reservation lookup, or an empty one when none is stored.
     */
    public static ReservationLookupData GetExistingReservationLookup(Context context) {
        String json = getSharePersistent(context, "reservationLookup");
        // With nothing stored, the caller gets a new empty ReservationLookupData rather than null,
        // so it can read fields without a null check.
        return json == null ? new ReservationLookupData() : new Gson().fromJson(json, ReservationLookupData.class);
    }

    public static void saveReservationLookup(Context context, ReservationLookupData reservationLookup) {
        saveSharePersistent(context, "reservationLookup", new Gson().toJson(reservationLookup));
    }

    public static boolean getDigitalKeyPropertyWasSelected(Context context) {
        // Defaults to false when nothing was saved, so a first launch counts as no property
        // chosen.
        return preferences(context).getBoolean("digitalKeyPropertyWasSelected", false);
    }

    public static void saveDigitalKeyPropertyWasSelected(Context context, boolean wasSelected) {
        preferences(context).edit().putBoolean("digitalKeyPropertyWasSelected", wasSelected).apply();
    }

    /**
     * The name of the property last chosen on a property picker.
     */
    public static String getDigitalKeyPropertyInitialSelection(Context context) {
        // Defaults to an empty string, not null, when no choice was saved.
        return preferences(context).getString("digitalKeyPropertyInitialSelection", "");
    }

    public static void saveDigitalKeyPropertyInitialSelection(Context context, String property) {
        preferences(context).edit().putString("digitalKeyPropertyInitialSelection", property).apply();
    }

    /**
     * Gives the activity's main layout the background of the property's screens.
     */
    public static ScreenConfig applyScreenSettings(MainActivity activity, RelativeLayout mainLayout, String screenName) {
        // Only the background colour is applied here, and the ScreenConfig returned is a new
        // default instance each call.
        mainLayout.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("body_background"));
        return new ScreenConfig();
    }
}

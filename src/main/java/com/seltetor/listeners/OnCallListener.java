/*
 * Dialog button listener that opens the dialer with the phone number filled in; ACTION_DIAL only
 * prepares the call and does not place it.
 */
package com.seltetor.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer on the phone number.
 */
public class OnCallListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final String phone;

    public OnCallListener(Activity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the button pressed is checked, so any button this listener is set
        // on dials.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}

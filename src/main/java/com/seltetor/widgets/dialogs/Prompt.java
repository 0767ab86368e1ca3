/*
 * Builds and shows platform AlertDialogs at once, with either a single OK button or OK and Cancel.
 */
package com.seltetor.widgets.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.seltetor.R;

/**
 * Alerts: a message with OK, or a question with OK and Cancel.
 */
public class Prompt {

    public static void showDialog(Activity activity, String title, String message) {
        // A null listener on OK means the button only dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    public static void showOkCancelDialog(Activity activity, String title, String message, DialogInterface.OnClickListener okListener) {
        // Only OK runs okListener, and Cancel just dismisses. OK takes its label from the app's
        // resources and Cancel from the platform's.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}

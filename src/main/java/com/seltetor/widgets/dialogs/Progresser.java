package com.seltetor.widgets.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The progress dialog shown while the app waits for its backend; one at a time.
 */
public class Progresser {

    /**
     * Static, so there is one dialog app-wide, and it holds on to its activity until close runs.
     */
    private static ProgressDialog dialog;

    public static void show(Activity activity, String message) {
        // Any earlier dialog is dismissed first, so a second show cannot leave one stuck on
        // screen.
        close();
        dialog = ProgressDialog.show(activity, null, message);
    }

    public static void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

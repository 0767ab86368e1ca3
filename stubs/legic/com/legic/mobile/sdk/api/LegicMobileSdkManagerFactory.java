// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api;

import android.content.Context;

import com.legic.mobile.sdk.api.exception.LegicMobileSdkException;

/**
 * Gives the SDK of the app's process: a new Application (a new install, or a new test) gets a new
 * one.
 */
public class LegicMobileSdkManagerFactory {

    private static Context application;
    private static LegicMobileSdkManager instance;

    public static LegicMobileSdkManager getInstance(Context context) throws LegicMobileSdkException {
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            instance = new LegicMobileSdkManager();
        }
        return instance;
    }
}

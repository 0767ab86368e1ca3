// Stand-in for the ASSA ABLOY Mobile Keys SDK, which is not served here: only what the app calls.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

/**
 * The SDK's entry point. Its endpoint belongs to the app's process: a new Application (a new
 * install, or a new test) starts with none.
 */
public class MobileKeysApi {

    private static final MobileKeysApi instance = new MobileKeysApi();

    private Context application;
    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    public static MobileKeysApi getInstance() {
        return instance;
    }

    public void initialize(Context context, ApiConfiguration configuration, ScanConfiguration scanConfiguration) {
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            mobileKeys = new MobileKeys();
        }
        readerConnectionController = new ReaderConnectionController(scanConfiguration);
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }
}

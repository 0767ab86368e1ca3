// Stand-in for the ASSA ABLOY Mobile Keys SDK, which is not served here: only what the app calls.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands the reader connection events to the listeners registered.
 */
public class ReaderConnectionCallback {

    static final Set<ReaderConnectionListener> listeners = new LinkedHashSet<>();

    public ReaderConnectionCallback(Context context) {
    }

    public void registerReceiver(ReaderConnectionListener listener) {
        listeners.add(listener);
    }
}

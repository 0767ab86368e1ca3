// Stand-in for the ASSA ABLOY Mobile Keys SDK, which is not served here: only what the app calls.
package com.assaabloy.mobilekeys.api.ble;

/**
 * What makes the phone open a lock it reaches.
 */
public interface OpeningTrigger {
}

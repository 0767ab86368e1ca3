// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.types;

public enum LegicNeonFileDefaultMode {
    LC_PROJECT_DEFAULT
}

// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.types;

/**
 * A file the backend deployed to this device: a key.
 */
public class LegicNeonFile {

    private final String displayName;
    private boolean activated;
    private boolean projectDefault;

    public LegicNeonFile(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setProjectDefault(boolean projectDefault) {
        this.projectDefault = projectDefault;
    }

    @Override
    public String toString() {
        return "LegicNeonFile " + displayName + (activated ? " activated" : "") + (projectDefault ? " default" : "");
    }
}

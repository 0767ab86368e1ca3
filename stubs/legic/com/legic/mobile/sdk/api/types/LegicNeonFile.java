// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api.types;

import java.nio.charset.StandardCharsets;

/**
 * A file the backend deployed to this device: a key. What the backend does not give is null.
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

    public byte[] getFileId() {
        return displayName.getBytes(StandardCharsets.US_ASCII);
    }

    public LegicNeonFileState getFileState() {
        return LegicNeonFileState.DEPLOYED;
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

    public String getDescription() {
        return null;
    }

    public String getMetaData() {
        return null;
    }

    public String getFileDefinitionName() {
        return null;
    }

    public RfInterface[] getActiveRfInterfaces() {
        return activated ? new RfInterface[]{RfInterface.BLE} : new RfInterface[0];
    }

    @Override
    public String toString() {
        return "LegicNeonFile " + displayName + (activated ? " activated" : "") + (projectDefault ? " default" : "");
    }
}

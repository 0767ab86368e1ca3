package com.seltetor.models.DigitalKeys;

import com.seltetor.sdk.BaseVO;

/**
 * The backend's answer to DigitalKeysAPI.registerDevice, filled by Gson from the JSON.
 */
public class DigitalKeyDeviceRegistration extends BaseVO {

    /**
     * Handed to the lock system's SDK to set up this device's endpoint.
     */
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }
}

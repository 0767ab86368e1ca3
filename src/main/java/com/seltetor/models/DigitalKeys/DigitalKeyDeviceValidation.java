package com.seltetor.models.DigitalKeys;

import com.seltetor.sdk.BaseVO;

/**
 * The backend's answer to DigitalKeysAPI.sendDeviceValidation, filled by Gson from the JSON.
 */
public class DigitalKeyDeviceValidation extends BaseVO {

    /**
     * True once the validation code was sent; otherwise message says why not.
     */
    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

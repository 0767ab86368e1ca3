package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.DigitalKeys.DigitalKeyDeviceRegistration;
import com.seltetor.models.DigitalKeys.DigitalKeyDeviceValidation;

import java.util.HashMap;
import java.util.Map;

/**
 * Backend calls of the digital keys: device registration, the guest's validation, and the log.
 */
public class DigitalKeysAPI extends BaseAPI {

    public DigitalKeysAPI(Context context) {
        super(context);
    }

    public void logDigitalKeyData(String description, String data, HttpCallback callback) {
        // Paths are relative: BaseAPI puts backend_url straight in front of them, so that URL must
        // end with a slash.
        Map<String, Object> body = new HashMap<>();
        body.put("description", description);
        body.put("data", data);
        // Sent with no model type, so the answer is ignored and only success or failure reaches
        // the callback.
        request("POST", "digitalKey/log", body, null, callback);
    }

    /**
     * Answers a DigitalKeyDeviceRegistration with the invite code for the lock system's SDK.
     */
    public void registerDevice(DefaultHttpCallback callback) {
        // An empty map still goes as a JSON body "{}", since BaseAPI skips the body only for null.
        request("POST", "digitalKey/registerDevice", new HashMap<>(), DigitalKeyDeviceRegistration.class, callback);
    }

    /**
     * Asks the backend to send a validation code to the reservation's email (validationType 0) or
     * phone (1); answers a DigitalKeyDeviceValidation.
     */
    public void sendDeviceValidation(String confirmationNumber, String lastName, String inputType, int validationType,
                                     String memberReference, String email, DefaultHttpCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("confirmationNumber", confirmationNumber);
        body.put("lastName", lastName);
        body.put("inputType", inputType);
        body.put("validationType", validationType);
        body.put("memberReference", memberReference);
        body.put("email", email);
        request("POST", "digitalKey/validation", body, DigitalKeyDeviceValidation.class, callback);
    }

    /**
     * Confirms the code the guest received; answers a DigitalKeyCreateResponse once the key is made.
     */
    public void confirmDeviceValidation(String confirmationNumber, String lastName, String code, DefaultHttpCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("confirmationNumber", confirmationNumber);
        body.put("lastName", lastName);
        body.put("code", code);
        // DigitalKeyCreateResponse has no fields of its own, so only whether the call succeeds
        // carries information.
        request("POST", "digitalKey/confirmation", body, DigitalKeyCreateResponse.class, callback);
    }
}

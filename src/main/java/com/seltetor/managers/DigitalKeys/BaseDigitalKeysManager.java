package com.seltetor.managers.DigitalKeys;

import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.sdk.BaseVO;
import com.seltetor.sdk.DigitalKeysAPI;
import com.seltetor.sdk.HttpCallback;
import com.seltetor.sdk.ModelResult;

import java.util.List;

/**
 * What the digital keys manager of each lock system offers the app.
 */
public abstract class BaseDigitalKeysManager extends BaseVO {

    public abstract void start();

    public abstract void updateEndpoint(DigitalKeysCallback digitalKeysCallback);

    public abstract void updateEndpoint(DigitalKeyCreateResponse digitalKeyCreateResponse, DigitalKeysCallback digitalKeysCallback);

    public abstract boolean isEndpointSetup();

    public abstract void setupEndpoint(String inviteCode);

    public abstract void startScanning(DigitalKeysScanningCallback digitalKeysScanningCallback);

    public abstract void stopScanning();

    public abstract List<DigitalKeysMobileKey> listMobileKeys(ReservationLookupData reservation);

    public abstract String getAvailableKeysLabels(ReservationLookupData reservation);

    /**
     * Sends digital key log data to the server, prefixing the description with the platform.
     * The result of the request is ignored.
     * @param description The description of the action
     * @param data The parameters of the action
     */
    public void log(String description, String data){

        // Builds the API client from the static MainActivity instance, so a log call made before
        // that field is set, or after it is cleared, hands the client whatever the field holds.
        DigitalKeysAPI digitalKeysAPI = new DigitalKeysAPI(MainActivity.mainActivityInstance);
        // Both callbacks are empty, so a failed upload is dropped silently and never retried.
        digitalKeysAPI.logDigitalKeyData("Android: " + description, data, new HttpCallback() {
            @Override
            public void onSuccess(ModelResult results) {

            }

            @Override
            public void onFailure(int code, String description) {

            }
        });
    }
}

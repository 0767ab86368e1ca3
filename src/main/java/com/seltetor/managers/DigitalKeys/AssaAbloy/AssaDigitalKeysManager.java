/*
 * Connects the app's digital-key layer to the ASSA ABLOY Mobile Keys SDK through one shared
 * instance that also listens for reader connection events. start() initializes the SDK with tap
 * and seamless triggers, runs application startup, and then either sets up the endpoint or updates
 * it. Setup takes an invite code fetched through DigitalKeysAPI.registerDevice, then is followed
 * by an update. startScanning stores a scanning callback that the reader connection callbacks
 * later fill with a StartScanningStatus, so it must be called before any reader event arrives.
 * listMobileKeys turns SDK keys into app models and may change the static lock service code that
 * scanning reads.
 */
package com.seltetor.managers.DigitalKeys.AssaAbloy;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.SeamlessOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper.ByteArrayHelper;
import com.seltetor.managers.DigitalKeys.AssaAbloy.PayloadHelper.DetailedDidNotUnlockReason;
import com.seltetor.managers.DigitalKeys.BaseDigitalKeysManager;
import com.seltetor.managers.DigitalKeys.DigitalKeysCallback;
import com.seltetor.managers.DigitalKeys.DigitalKeysScanningCallback;
import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.managers.DigitalKeys.StartScanningStatus;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.DigitalKeys.DigitalKeyDeviceRegistration;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.DigitalKeysAPI;
import com.seltetor.sdk.ModelResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ReaderConnectionListener so that the SDK's reader events for tap and seamless
 * openings come back to this same singleton.
 */
public class AssaDigitalKeysManager extends BaseDigitalKeysManager implements ReaderConnectionListener {

    /**
     * Created eagerly when the class loads; the private constructor keeps this as the only
     * instance, reached through getInstance().
     */
    private static AssaDigitalKeysManager ourInstance = new AssaDigitalKeysManager();
    /**
     * Null until initializeMobileKeysApi runs; each later call sets it again to the SDK's shared
     * instance.
     */
    private MobileKeysApi mobileKeysApi;
    public MobileKeysApi getMobileKeysApi() {return  mobileKeysApi;}

    public static AssaDigitalKeysManager getInstance(){ return ourInstance; }
    private ReaderConnectionCallback readerConnectionCallback;

    /**
     * Must run before any other method here, since mobileKeysApi is null until this method sets it.
     */
    public void initializeMobileKeysApi(Context context){
        // Every initialize call builds a new callback for the given context and registers this
        // object as its listener, so reader events reach the onReaderConnection methods.
        readerConnectionCallback = new ReaderConnectionCallback(context);
        readerConnectionCallback.registerReceiver( this );

        // Both tap and seamless triggers go into the scan configuration, so either kind of opening
        // can start a reader connection.
        OpeningTrigger[] openingTrigger = new OpeningTrigger[] {
                new TapOpeningTrigger(context),
                new SeamlessOpeningTrigger()
        };

        // Configure the scanner to scan for keys that opens locks with matching lock code,
        // and to use the supplied opening trigger(s).
        ScanConfiguration scanConfig = new ScanConfiguration.Builder(openingTrigger,LOCK_SERVICE_CODE).
                setScanMode(ScanMode.OPTIMIZE_PERFORMANCE).
                setRssiSensitivity(RssiSensitivity.HIGH).
                setAllowBackgroundScanning(true).
                build();

        // Identifies the app to the SDK; this configuration is passed to initialize with the scan
        // configuration below.
        ApiConfiguration config=new ApiConfiguration.Builder().
                        setApplicationId("YOUR_APPLICATION_ID").
                        setApplicationDescription("EXAMPLE-APP").
                        build();

        mobileKeysApi = MobileKeysApi.getInstance();
        // Must finish before any getMobileKeys() or getReaderConnectionController() call in this
        // class.
        mobileKeysApi.initialize(context, config, scanConfig);
        log(String.format("createInitializedMobileKeysManager initialized with openingTypes %s", Arrays.toString(openingTrigger)), "Assa init");
    }

    private AssaDigitalKeysManager() {
    }

    /**
     * Always initializes with the main activity instance, then chains startup, then endpoint setup
     * or update; each step runs only if the previous one completes.
     */
    public void start(){
        initializeMobileKeysApi(MainActivity.mainActivityInstance);

        this.mobileKeysStartup(new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                // Decides between first-time setup, which needs an invite code from the server,
                // and a plain update of an endpoint that already exists.
                if(!isEndpointSetup()){
                    //Do the endpoint setup now since its not setup for our app
                    //Make an api call to get an invitation code, and pass that invitation code
                    //into ASSA's setupEndpoint method
                    DigitalKeysAPI api = new DigitalKeysAPI(MainActivity.mainActivityInstance);
                    api.registerDevice(new DefaultHttpCallback() {
                        @Override
                        public void onSuccess(ModelResult modelResult) {
                            DigitalKeyDeviceRegistration reg = (DigitalKeyDeviceRegistration) modelResult.getObj();

                            // A null registration or a missing or empty invite code stops the
                            // chain without calling setupEndpoint and without logging.
                            if(reg != null && reg.getInviteCode() != null && reg.getInviteCode().length() > 0){

                                MobileKeysCallback callback = new MobileKeysCallback() {
                                    @Override
                                    public void handleMobileKeysTransactionCompleted() {
                                        log("", "Assa setupEndpointCompleted");

                                        // Runs the update only after setup completes; because
                                        // updateEndpoint checks isEndpointSetup again, it would
                                        // report a failure if setup had not actually finished.
                                        updateEndpoint(new MobileKeysCallback() {
                                            @Override
                                            public void handleMobileKeysTransactionCompleted() {
                                                log("", "Assa updateEndpointCompleted");
                                            }

                                            @Override
                                            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                                                log(e.getMessage(), "Assa updateEndpointFail");
                                            }
                                        });
                                    }

                                    @Override
                                    public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                                        log(e.getMessage(), "Assa setupEndpointFail");
                                    }
                                };

                                setupEndpoint(reg.getInviteCode(), callback);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String message) {
                            // The server's status code and message are logged together, e.g. "404:
                            // Not Found", and nothing else is attempted.
                            log(statusCode + ": " + message, "Assa registerDeviceFail");
                        }
                    });
                }else{
                    //Call the endpoint update after the app startup, since the endpoint is already setup
                    updateEndpoint(new MobileKeysCallback() {
                        @Override
                        public void handleMobileKeysTransactionCompleted() {
                            log("", "Assa updateEndpointCompleted");
                        }

                        @Override
                        public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                            log(e.getMessage(), "Assa updateEndpointFail");
                        }
                    });
                }
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                // A startup failure ends the chain, so neither registration, setup nor update is
                // tried.
                log(e.getMessage(), "Assa appStartupFail");
            }
        });
    }

    /**
     * Used by start() and by the DigitalKeysCallback overloads, so every caller gets the same
     * not-set-up guard.
     */
    public void updateEndpoint(MobileKeysCallback callback){
        // An endpoint that is not set up fails the callback, so callers waiting on it hear back.
        if(isEndpointSetup()){
            mobileKeysApi.getMobileKeys().endpointUpdate(callback);
        }else{
            callback.handleMobileKeysTransactionFailed(new MobileKeysException("The endpoint is not set up"));
        }
    }

    /**
     * Passes a null response to the two-argument form.
     */
    public void updateEndpoint(DigitalKeysCallback digitalKeysCallback) {
        updateEndpoint(null, digitalKeysCallback);
    }

    /**
     * Wraps the app's DigitalKeysCallback in a MobileKeysCallback and forwards completion and
     * failure as they are, including the "not set up" failure from the guard above; rsp is not
     * read.
     */
    public void updateEndpoint(DigitalKeyCreateResponse rsp, DigitalKeysCallback _digitalKeysCallback) {
        updateEndpoint(new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                _digitalKeysCallback.handleMobileKeysTransactionCompleted();
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                _digitalKeysCallback.handleMobileKeysTransactionFailed(e);
            }
        });
    }

    /**
     * A MobileKeysException from the SDK is swallowed and counts as not set up, so this returns
     * false rather than throwing.
     */
    public boolean isEndpointSetup(){
        boolean endpointSetup = false;
        try {
            endpointSetup = mobileKeysApi.getMobileKeys().isEndpointSetupComplete();
        } catch (MobileKeysException e) {
        }
        return endpointSetup;
    }

    /**
     * The invite code comes from registerDevice in start(); the SDK takes the callback first and
     * the code second.
     */
    public void setupEndpoint(String inviteCode, MobileKeysCallback callback){
        mobileKeysApi.getMobileKeys().endpointSetup(callback, inviteCode);
    }

    /**
     * Version for callers with no result handler: completion and failure are only logged.
     */
    public void setupEndpoint(String inviteCode){
        setupEndpoint(inviteCode, new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                log("", "Assa setupEndpointCompleted");
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                log(e.getMessage(), "Assa setupEndpointFail");
            }
        });
    }

    /**
     * Written by startScanning and read by onReaderConnectionClosed and onReaderConnectionFailed,
     * which call it with each result.
     */
    private DigitalKeysScanningCallback _digitalKeysScanningCallback;

    /**
     * Stores the callback first so that reader events raised once scanning starts have somewhere
     * to report.
     */
    public void startScanning(DigitalKeysScanningCallback digitalKeysScanningCallback) {
        _digitalKeysScanningCallback = digitalKeysScanningCallback;
        // The controller comes from mobileKeysApi, so initializeMobileKeysApi must have run before
        // this.
        ReaderConnectionController readerController = mobileKeysApi.getReaderConnectionController();

        // Possible to enable/disable scanning for a specific lock type
        readerController.getScanConfiguration().setLockServiceCodes(LOCK_SERVICE_CODE);

        // Enable host card emulation for NFC tap openings
        readerController.enableHce();

        // Start the scanning
        readerController.startScanning();
        log("startScanning", "Assa startScanning");
    }

    /**
     * Reverses startScanning: it stops scanning and then turns host card emulation off. The stored
     * scanning callback is kept.
     */
    public void stopScanning(){
        ReaderConnectionController readerController = mobileKeysApi.getReaderConnectionController();
        readerController.stopScanning();
        readerController.disableHce();
        log("stopScanning", "Assa stopScanning");
    }

    /**
     * First SDK transaction in start(); isEndpointSetup is checked only after this completes.
     */
    public void mobileKeysStartup(MobileKeysCallback callback){
        mobileKeysApi.getMobileKeys().applicationStartup(callback);
    }

    /**
     * Static and shared: it starts at 1, listMobileKeys overwrites it from a key label, and both
     * initializeMobileKeysApi and startScanning read it.
     */
    private static int LOCK_SERVICE_CODE = 1;
    /**
     * Besides returning app models, this may change LOCK_SERVICE_CODE, so a later startScanning
     * can scan for a different lock service code.
     */
    public List<DigitalKeysMobileKey> listMobileKeys(){
        List<DigitalKeysMobileKey> digitalKeysMobileKeys = new ArrayList<DigitalKeysMobileKey>();

        String keysLog = "";

        List<MobileKey> mobileKeys = new ArrayList<MobileKey>();
        log("", "Assa listMobileKeys start");

        try{
            // Any exception leaves the empty list in place, so the method returns an empty list
            // and LOCK_SERVICE_CODE keeps its value.
            mobileKeys = mobileKeysApi.getMobileKeys().listMobileKeys();
        }catch (Exception ex){
            // Supress any exceptions Here
        }

        // With no keys the service code is left as it was, not reset to 1.
        if(mobileKeys != null && mobileKeys.size() > 0){
            if(mobileKeys.get(0).getLabel() != null && mobileKeys.get(0).getLabel().length() > 0){
                //Parse label and pull out the service code
                String[] labels = mobileKeys.get(0).getLabel().split(":");
                String serviceCode = "";

                if(labels != null && labels.length > 1){
                    serviceCode = labels[1];
                }else{
                    serviceCode = "1";
                }

                // Only the first key's label is read: the text after the first ':' becomes the
                // lock service code, e.g. "Room 12:3" gives 3. A label with no ':', or with a
                // non-numeric part after it, falls back to 1.
                try{
                    LOCK_SERVICE_CODE = Integer.parseInt(serviceCode);
                }catch (NumberFormatException ex){
                    LOCK_SERVICE_CODE = 1;
                }
            }else{
                // A first key whose label is null or empty resets the code to 1.
                LOCK_SERVICE_CODE = 1;
            }
        }

        // Builds one DigitalKeysMobileKey per SDK key, in the SDK's order, copying ten fields.
        Iterator<MobileKey> it = mobileKeys.iterator();
        while (it.hasNext()) {
            MobileKey key = it.next();
            DigitalKeysMobileKey digitalKeysMobileKey = new DigitalKeysMobileKey();

            digitalKeysMobileKey.setIsActivated(key.isActivated());
            digitalKeysMobileKey.setExternalId(key.getExternalId());
            digitalKeysMobileKey.setLabel(key.getLabel());
            digitalKeysMobileKey.setIssuer(key.getIssuer());
            digitalKeysMobileKey.setType(key.getType());
            digitalKeysMobileKey.setBeginDate(key.getBeginDate());
            digitalKeysMobileKey.setEndDate(key.getEndDate());
            digitalKeysMobileKey.setConfigurationURL(key.getConfigurationURL());
            digitalKeysMobileKey.setCardNumber(key.getCardNumber());
            digitalKeysMobileKey.setReadbackURL(key.getReadbackURL());

            digitalKeysMobileKeys.add(digitalKeysMobileKey);

            // Each key adds a JSON-like fragment followed by ", " to the log; the key identifier
            // is logged but not copied into the model.
            keysLog += String.format("{ \"beginDate\":\"%s\", \"endDate\":\"%s\", \"keyId\":\"%s\", \"externalId\":\"%s\", \"label\":\"%s\", \"configUrl\":\"%s\", \"readbackUrl\":\"%s\", \"issuer\":\"%s\", \"keyType\":\"%s\", \"cardNumber\":\"%s\", \"active\":\"%s\"}, ",
                    key.getBeginDate(),
                    key.getEndDate(),
                    key.getIdentifier(),
                    key.getExternalId(),
                    key.getLabel(),
                    key.getConfigurationURL(),
                    key.getReadbackURL(),
                    key.getIssuer(),
                    key.getType(),
                    key.getCardNumber(),
                    key.isActivated());
        }

        log(keysLog, "Android Assa listMobileKeys");

        return digitalKeysMobileKeys;
    }

    /**
     * Returns the same list as the version with no arguments, whatever reservation is passed.
     */
    public List<DigitalKeysMobileKey> listMobileKeys(ReservationLookupData reservation){
        return listMobileKeys();
    }

    //Connection Callbacks
    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
        // Only logs; the result for the caller arrives later through onReaderConnectionClosed or
        // onReaderConnectionFailed.
        log("Reader: " + reader.getName() +  "\nOpening Type: " + openingType.toString(), "Assa onReaderConnectionOpened");
     }

    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
        // Two sources of outcome: the payload's own unlock flag when it holds data, otherwise the
        // opening status.
        OpeningStatus openingStatus = openingResult.getOpeningStatus();
        byte[] statusPayload = openingResult.getStatusPayload();
        String didNotUnlockReason = "";
        String detailedString = "";
        String doorId = "";
        boolean didUnlock;

        if(ByteArrayHelper.containsData(statusPayload))
        {
            // DidUnlock means the key opened the lock or gate.
            didUnlock = ByteArrayHelper.didUnlock(statusPayload);

            if(didUnlock){
                detailedString = " detailedUnlockReason: " + ByteArrayHelper.DetailedUnlockReason(statusPayload).toString();

            }else{
                DetailedDidNotUnlockReason reason = ByteArrayHelper.DetailedDidNotUnlockReason(statusPayload);
                detailedString = " detailedDidNotUnlockReason " + reason.toString();
                // The reason's text is sent to the caller as the failure reason, while the longer
                // detailedString is used only in the log.
                didNotUnlockReason = reason.toString();
            }

            // If there is a DoorId inside the statusPayload, this can be retrieved like this.
            doorId = ByteArrayHelper.DoorId(statusPayload);
        }
        else {
            // Without a status payload the opening status tells the result, with no door id.
            didUnlock = openingStatus == OpeningStatus.SUCCESS;
            // For example, a status other than SUCCESS yields its enum name as the failure reason,
            // and SUCCESS yields an empty reason.
            didNotUnlockReason = didUnlock ? "" : openingStatus.name();
        }
        log("Reader: " + reader.getName() +  "\nOpening Result: " + openingResult.toString() + "DidUnlock: " + didUnlock + detailedString, "Assa onReaderConnectionClosed");

        // Door name carries the payload's door id, or "" when the payload had no data; no message
        // is shown.
        StartScanningStatus status = new StartScanningStatus();
        status.setShowMessage(false);
        status.setDidUnlock(didUnlock);
        status.setDoorName(doorId);
        status.setUnlockFailureReason(didNotUnlockReason);
        // Needs startScanning to have stored a callback before a reader connection closes.
        _digitalKeysScanningCallback.handleScanningCompleted(status);
    }

    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        log("Reader: " + reader.getName() + "\nOpening Type: " + openingType.toString() + "Opening Status: " + openingStatus.toString(), "Assa onReaderConnectionFailed");

        // Always reports a failed unlock and uses the opening status name as the reason.
        StartScanningStatus status = new StartScanningStatus();
        status.setShowMessage(false);
        status.setDidUnlock(false);
        // Unlike onReaderConnectionClosed, which uses the payload door id, this uses the reader's
        // name as the door name.
        status.setDoorName(reader.getName());
        status.setUnlockFailureReason(openingStatus.name());
        _digitalKeysScanningCallback.handleScanningCompleted(status);
    }

    /**
     * Joins the labels with " | " and puts no separator after the last one, e.g. labels A, B and C
     * give "A | B | C"; an empty key list gives "". The listMobileKeys call may also change
     * LOCK_SERVICE_CODE.
     */
    public String getAvailableKeysLabels(){
        List<DigitalKeysMobileKey> mobileKeys = listMobileKeys();
        String finalLabels = "";

        for(int i = 0; i < mobileKeys.size(); i++){
            finalLabels += mobileKeys.get(i).getLabel();
            if(i < mobileKeys.size() - 1){
                finalLabels += " | ";
            }
        }

        return finalLabels;
    }

    /**
     * Returns the same string as the version with no arguments, whatever reservation is passed.
     */
    public String getAvailableKeysLabels(ReservationLookupData reservation){
        return getAvailableKeysLabels();
    }

}

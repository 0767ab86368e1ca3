/*
 * Connects the app's digital-key feature to the LEGIC mobile SDK: one shared instance starts the
 * SDK with configured credentials, registers the device with the backend, synchronizes key files,
 * and turns deployed files on and off for door scanning. Registration runs as a chain: start asks
 * the app's HTTP API for an invite code, setupEndpoint stores it in token and begins SDK
 * registration, and the SDK's step-one and step-two callbacks finish it, then synchronize and
 * activate the BLE interface. The class is its own listener for all six SDK event groups, so
 * results arrive later in the override methods. updateCallback and _digitalKeysScanningCallback
 * carry those results back to the caller.
 */
package com.seltetor.managers.DigitalKeys.Dormakaba;

import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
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
import com.seltetor.utils.Utils;
import com.legic.mobile.sdk.api.LegicMobileSdkManager;
import com.legic.mobile.sdk.api.LegicMobileSdkManagerFactory;
import com.legic.mobile.sdk.api.exception.LegicMobileSdkException;
import com.legic.mobile.sdk.api.listener.LegicMobileSdkEventListener;
import com.legic.mobile.sdk.api.listener.LegicMobileSdkPasswordEventListener;
import com.legic.mobile.sdk.api.listener.LegicMobileSdkRegistrationEventListener;
import com.legic.mobile.sdk.api.listener.LegicMobileSdkSynchronizeEventListener;
import com.legic.mobile.sdk.api.listener.LegicNeonFileEventListenerV2;
import com.legic.mobile.sdk.api.listener.LegicReaderEventListenerV2;
import com.legic.mobile.sdk.api.types.LcConfirmationMethod;
import com.legic.mobile.sdk.api.types.LcMessageMode;
import com.legic.mobile.sdk.api.types.LegicMobileSdkErrorReason;
import com.legic.mobile.sdk.api.types.LegicMobileSdkFileAddressingMode;
import com.legic.mobile.sdk.api.types.LegicMobileSdkStatus;
import com.legic.mobile.sdk.api.types.LegicNeonFile;
import com.legic.mobile.sdk.api.types.LegicNeonFileDefaultMode;
import com.legic.mobile.sdk.api.types.LegicNeonFileState;
import com.legic.mobile.sdk.api.types.LegicNeonSubFile;
import com.legic.mobile.sdk.api.types.RfInterface;
import com.legic.mobile.sdk.api.types.RfInterfaceState;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every listener interface itself so that registerListeners can pass this for each
 * event group; the override methods below are called by the SDK, not by the app.
 */
public class DormakabaDigitalKeysManager extends BaseDigitalKeysManager implements LegicMobileSdkSynchronizeEventListener, LegicMobileSdkEventListener, LegicReaderEventListenerV2, LegicNeonFileEventListenerV2, LegicMobileSdkRegistrationEventListener, LegicMobileSdkPasswordEventListener {

    /**
     * Created when the class loads; with the private constructor, getInstance always returns this
     * one object, so every field below is shared by all callers.
     */
    private static DormakabaDigitalKeysManager ourInstance = new DormakabaDigitalKeysManager();

    /**
     * One-shot callback for a sync started through updateEndpoint(DigitalKeysCallback);
     * backendSynchronizeDoneEvent calls it once on success and clears it, while a failed sync
     * leaves it set and uncalled.
     */
    DigitalKeysCallback updateCallback = null;
    private LegicMobileSdkManager sdkManager;
    /**
     * Set by startScanning(callback) and used by startScanning and readerLcMessageEvent to report
     * each scan result.
     */
    private DigitalKeysScanningCallback _digitalKeysScanningCallback;

    /**
     * Copied from the digital-key config in start and reused by activateInterfaces to restart the
     * SDK; appId must hold a decimal number because it goes through Long.parseLong.
     */
    String appId = null;
    String username = null;
    String password = null;
    String url = null;
    /**
     * Invite code from setupEndpoint, held until backendRegistrationStartDoneEvent passes it to
     * sdkManager.register in the second registration step.
     */
    String token = null;

    public static DormakabaDigitalKeysManager getInstance(){
        return ourInstance;
    }

    private DormakabaDigitalKeysManager() {

    }

    /**
     * Must run before the other methods, since it creates the sdkManager they all use. If the SDK
     * is already started it only registers the listeners; otherwise it starts it and either
     * activates interfaces for a registered device or requests an invite code to begin
     * registration.
     */
    public void start(){
        appId = SingleAppConfig.getInstance().getDigitalKeyConfig().getFrameworkCode();
        username = SingleAppConfig.getInstance().getDigitalKeyConfig().getFrameworkUsername();
        password = SingleAppConfig.getInstance().getDigitalKeyConfig().getFrameworkPassword();
        url = SingleAppConfig.getInstance().getDigitalKeyConfig().getFrameworkSyncUrl();

        // Stays false if isStarted throws, so a failing status check leads to a fresh start
        // attempt.
        boolean isStarted = false;
        try{
         // Any SDK exception here ends start early, since without a manager none of the later
         // calls can run.
         sdkManager = LegicMobileSdkManagerFactory.getInstance(MainActivity.mainActivityInstance);
            registerListeners();
        }catch(LegicMobileSdkException e){
            log(e.getMessage(),"Dormakaba start instance catch");
            return;
        }
        try{
            isStarted = sdkManager.isStarted();
        }catch(LegicMobileSdkException e){
            log(e.getMessage(),"Dormakaba start isStarted catch");
        }
        if(!isStarted) {
            boolean isRegisteredToBackend = false;
            try{
                sdkManager.start(Long.parseLong(appId), username, password, url);
                isRegisteredToBackend = sdkManager.isRegisteredToBackend();
                // A device registered on an earlier run skips the invite-code request and goes
                // straight to interface activation.
                if(isRegisteredToBackend) {
                    activateInterfaces();
                    return;
                }
            }catch(LegicMobileSdkException e){
                log(e.getMessage(),"Dormakaba start isRegisteredToBackend catch");
            }

            // Reached when the device is not registered, when sdkManager.start fails, or when the
            // registration check throws; the rest of registration continues in the SDK event
            // callbacks.
            DigitalKeysAPI keysAPI = new DigitalKeysAPI(MainActivity.mainActivityInstance);
            keysAPI.registerDevice(new DefaultHttpCallback() {
                @Override
                public void onSuccess(ModelResult modelResult) {
                    DigitalKeyDeviceRegistration deviceRegistration = (DigitalKeyDeviceRegistration) modelResult.getObj();
                    // A missing or empty invite code ends the flow here with nothing logged, so no
                    // SDK registration begins.
                    if(deviceRegistration != null && deviceRegistration.getInviteCode() != null && deviceRegistration.getInviteCode().length()>0){
                        setupEndpoint(deviceRegistration.getInviteCode());
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorString) {
                    log(statusCode + ": " + errorString,"Dormakaba registerDeviceFail");
                }
            });
        }

    }

    /*
        It will call the @Override backendSynchronizeDoneEvent
     */
    public void updateEndpoint(){
        // When the device is not registered no sync is requested and no done event follows, so
        // nothing reaches a stored updateCallback.
        boolean isRegisteredToBackend = false;
        try{
            isRegisteredToBackend = sdkManager.isRegisteredToBackend();
            if(isRegisteredToBackend) {
                sdkManager.synchronizeWithBackend();
            }
        }catch(LegicMobileSdkException e){
            log(e.getMessage(),"Dormakaba updateEndpoint synchronizeWithBackend catch");
        }
    }

    @Override
    public void updateEndpoint(DigitalKeysCallback digitalKeysCallback) {
        // A device not registered is not synchronized, so the callback is failed here.
        if(!isEndpointSetup()){
            digitalKeysCallback.handleMobileKeysTransactionFailed(new Exception("The endpoint is not set up"));
            return;
        }
        // Stored before the sync starts because completion arrives later in
        // backendSynchronizeDoneEvent; a second call before that event replaces the earlier
        // callback.
        updateCallback = digitalKeysCallback;
        updateEndpoint();
    }

    @Override
    public void updateEndpoint(DigitalKeyCreateResponse digitalKeyCreateResponse, DigitalKeysCallback digitalKeysCallback) {
        // Delegates to the callback variant, so the same registration check and sync path apply.
        updateEndpoint(digitalKeysCallback);
    }

    @Override
    public boolean isEndpointSetup() {
        boolean isRegisteredToBackend = false;
        // Reports the SDK's registration state; an SDK exception is logged and treated as not
        // registered.
        try {
            isRegisteredToBackend = sdkManager.isRegisteredToBackend();
        }catch(LegicMobileSdkException e){
            log(e.getMessage(),"Dormakaba isEndpointSetup isRegisteredToBackend catch");
            isRegisteredToBackend = false;
        }
        return isRegisteredToBackend;
    }

    @Override
    public void setupEndpoint(String dormakabaTokenString) {
        // The identifier is the framework code, a hyphen and the persisted DEVICE_TOKEN, so code
        // 42 and token abc give 42-abc. Any exception, not only SDK ones, is logged and swallowed,
        // and then no registration event follows.
        try{
            //Register the Device with an Identifier; the token is sent once registration step 1 is done
            final String identifier = SingleAppConfig.getInstance().getDigitalKeyConfig().getFrameworkCode() + "-" + Utils.getSharePersistent(MainActivity.mainActivityInstance, "DEVICE_TOKEN");
            // Set before initiateRegistration so the value is already in place when the step-one
            // event reads it.
            token = dormakabaTokenString;
            sdkManager.initiateRegistration(identifier, LcConfirmationMethod.NONE);

            log("Register token to Dormakaba", "Dormakaba register");
        }catch(Exception e){
            log(e.getMessage(),"Dormakaba setupEndpoint catch");
        }
    }

    @Override
    public void startScanning(DigitalKeysScanningCallback digitalKeysScanningCallback) {
        // Kept so that the later readerLcMessageEvent reports the unlock result to this same
        // caller.
        _digitalKeysScanningCallback = digitalKeysScanningCallback;
        startScanning();
    }

    public void startScanning() {
        log("startScanning","Dormakaba startScanning");
        // Starts as an empty list so that a failing query falls into the else branch and is
        // reported as no deployed files.
        List<LegicNeonFile> files = new ArrayList<>();
        try {
            files = sdkManager.getAllFilesWithState(LegicNeonFileState.DEPLOYED);
        }catch(LegicMobileSdkException e){
            log(e.getMessage(),"Dormakaba startScanning getFiles catch");
        }
        if(files != null && files.size()>0) {
            for (LegicNeonFile file : files) {
                try {
                    // Each deployed file is made the LC project default and then activated so a
                    // reader can address it; a failure on one file is logged and the loop moves to
                    // the next.
                    sdkManager.setDefault(file, LegicNeonFileDefaultMode.LC_PROJECT_DEFAULT, true);
                    sdkManager.activateFile(file);
                } catch (LegicMobileSdkException e) {
                    log(e.getMessage(), "Dormakaba startScanning activateFile catch");
                }
            }
        }else{
            // With nothing to activate no reader event can follow, so the scan is reported as
            // finished at once with didUnlock false and no door name.
            StartScanningStatus startScanningStatus = new StartScanningStatus();
            startScanningStatus.setShowMessage(false);
            startScanningStatus.setDidUnlock(false);
            startScanningStatus.setDoorName(null);
            startScanningStatus.setUnlockFailureReason("No deployed files found");
            _digitalKeysScanningCallback.handleScanningCompleted(startScanningStatus);
        }
    }

    /**
     * Reverses startScanning by deactivating each deployed file, logging and skipping any that
     * fails; no callback is made.
     */
    public void stopScanning() {
        log("stopScanning","Dormakaba stopScanning");
        List<LegicNeonFile> files = new ArrayList<>();
        try {
            files = sdkManager.getAllFilesWithState(LegicNeonFileState.DEPLOYED);
        }catch(LegicMobileSdkException e){
            log(e.getMessage(),"Dormakaba stopScanning getFiles catch");
        }
        // A failed query leaves the initial empty list, so the loop does not run.
        if(files.size()>0) {
            for (LegicNeonFile file : files) {
                try {
                    sdkManager.deactivateFile(file);
                }catch(LegicMobileSdkException e){
                    log(e.getMessage(),"Dormakaba stopScanning deactivateFile catch");
                }
            }
        }
    }

    @Override
    public List<DigitalKeysMobileKey> listMobileKeys(ReservationLookupData reservation) {
        // Returns an empty list, never null, when the query fails; each deployed file becomes one
        // key carrying its activation flag and its display name as label.
        List<DigitalKeysMobileKey> availableKeys = new ArrayList<>();
        List<LegicNeonFile> files = new ArrayList<>();
        log("","Dormakaba listMobileKeys start");
        StringBuilder stringBuilder = new StringBuilder();
        try {
            files = sdkManager.getAllFilesWithState(LegicNeonFileState.DEPLOYED);
            for (LegicNeonFile file : files) {
                // Gathers every file's text form into one log entry written after the loop.
                stringBuilder.append(file.toString());
                stringBuilder.append("\n");
                DigitalKeysMobileKey dkMKey = new DigitalKeysMobileKey();
                dkMKey.setIsActivated(file.isActivated());
                dkMKey.setLabel(file.getDisplayName());
                availableKeys.add(dkMKey);
            }
        }catch(LegicMobileSdkException e){
            log(e.getMessage(),"Dormakaba listMobileKeys catch");
        }
        log(stringBuilder.toString(),"Android Dormakaba listMobileKeys");
        return availableKeys;
    }

    @Override
    public String getAvailableKeysLabels(ReservationLookupData reservation) {
        // Joins labels with " | " between them and none after the last: labels A, B and C give A |
        // B | C, one label gives just that label, and no keys give an empty string.
        List<DigitalKeysMobileKey> foundKeys = listMobileKeys(reservation);
        String keysString = "";
        for ( int i=0; i<foundKeys.size(); i++ ) {
            DigitalKeysMobileKey dKey = foundKeys.get(i);
            keysString = keysString + dKey.getLabel();
            if(i<foundKeys.size()-1){
                keysString = keysString + " | ";
            }
        }
        return keysString;
    }

    public void registerListeners(){
        // Does nothing before start has created sdkManager.
        if(sdkManager == null){
            return;
        }
        try {
            // Registration stops at the first group that throws, so the groups after it stay
            // unregistered.
            sdkManager.registerForSdkEvents(this);
            sdkManager.registerForSynchronizeEvents(this);
            sdkManager.registerForRegistrationEvents(this);
            sdkManager.registerForReaderEvents(this);
            sdkManager.registerForFileEvents(this);
            sdkManager.registerForPasswordEvents(this);
        }catch(LegicMobileSdkException e){
            log(e.getMessage(),"Dormakaba registerListeners catch");
        }
    }

    /**
     * Activate the needed RF Interfaces and File Addressing mode
     * Starts the SDK first if it is not started yet.
     */
    protected void activateInterfaces() {
        try {
            // Restarts the SDK with the credentials saved by start, so start must have run at
            // least once before this.
            boolean started = sdkManager.isStarted();
            if(!started){
                sdkManager.start(Long.parseLong(appId), username, password, url);
            }
            final boolean isRegisteredToBackend = sdkManager.isRegisteredToBackend();
            // Nothing is activated for an unregistered device; the registration chain calls this
            // again after step two.
            if(isRegisteredToBackend) {
                //Use LC project file addressing mode
                sdkManager.setLcProjectAddressingMode(true);
                // BLE is activated only when the device supports it and it is not already active,
                // so repeated calls do not activate it twice.
                if (sdkManager.isRfInterfaceSupported(RfInterface.BLE) && !sdkManager.isRfInterfaceActive(RfInterface.BLE)) {
                    sdkManager.activateRfInterface(RfInterface.BLE);
                }
            }
        }catch(LegicMobileSdkException e){
            log(e.getMessage(),"Dormakaba activateInterfaces catch");
        }
    }


    /**
     * Activation, deactivation and RF interface change events are only logged and change no state.
     */
    @Override
    public void sdkActivatedEvent(long identifier, LegicMobileSdkFileAddressingMode addressingMode, RfInterface rfInterface) {
        String message = "Interface activated, Identifier: " + identifier + " mode: " + addressingMode + " interface:" + rfInterface;
        log(message,"Dormakaba sdkActivatedEvent");
    }

    @Override
    public void sdkDeactivatedEvent(long identifier, LegicMobileSdkFileAddressingMode addressingMode, RfInterface rfInterface) {
        final String message = "Interface deactivated, Identifier: " + identifier + " mode: " + addressingMode + " interface:" + rfInterface;
        log(message,"Dormakaba sdkDeactivatedEvent");
    }

    @Override
    public void sdkRfInterfaceChangeEvent(RfInterface rfInterface, RfInterfaceState rfInterfaceState) {
        final String message = "Interface changed interface:" + rfInterface + " new state: " + rfInterfaceState;
        log(message,"Dormakaba sdkRfInterfaceChangeEvent");
    }

    @Override
    public void backendSynchronizeStartEvent() {
        // Only logs; the outcome is handled in backendSynchronizeDoneEvent.
        log("Synchronize started","Dormakaba backendSynchronizeStartEvent");
    }

    @Override
    public void backendSynchronizeDoneEvent(LegicMobileSdkStatus legicMobileSdkStatus) {
        // On success the stored callback runs through runOnUiThread, so the caller's handler runs
        // on the UI thread; a failure is only logged, and the pending callback is neither called
        // nor cleared.
        if (legicMobileSdkStatus.isSuccess()) {
            log("Synchronize done with status " + legicMobileSdkStatus,"Dormakaba backendSynchronizeDoneEvent");
            if(updateCallback != null) {
                final DigitalKeysCallback callback = updateCallback;
                // Cleared before firing so that a later sync does not call the same callback
                // again.
                updateCallback = null;
                MainActivity.mainActivityInstance.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.handleMobileKeysTransactionCompleted();
                    }
                });
            }
        } else {
            handleSdkErrors(legicMobileSdkStatus);
        }
    }

    @Override
    public void backendRegistrationStartDoneEvent(LegicMobileSdkStatus legicMobileSdkStatus) {
        // Step one succeeded, so step two sends the invite code that setupEndpoint saved in token.
        if (legicMobileSdkStatus.isSuccess()) {
            final String message = "Registration Step 1 done with status " + legicMobileSdkStatus;
            log(message,"Dormakaba backendRegistrationStartDoneEvent");
            sdkManager.register(token);
        } else {
            handleSdkErrors(legicMobileSdkStatus);
        }
    }

    @Override
    public void backendRegistrationFinishedDoneEvent(LegicMobileSdkStatus legicMobileSdkStatus) {
        // Registration is complete, so a sync is requested to fetch key files and the RF interface
        // is activated; this path stores no callback, so the sync result is only logged unless a
        // caller set one earlier.
        if (legicMobileSdkStatus.isSuccess()) {
            final String message = "Registration Step 2 done with status " + legicMobileSdkStatus;
            log(message,"Dormakaba backendRegistrationFinishedDoneEvent");

            updateEndpoint();
            activateInterfaces();
        } else {
            handleSdkErrors(legicMobileSdkStatus);
        }
    }

    @Override
    public void backendUnregisterDoneEvent(LegicMobileSdkStatus legicMobileSdkStatus) {
        // Only a successful unregister is logged; a failed status is not passed to
        // handleSdkErrors.
        if (legicMobileSdkStatus.isSuccess()) {
            final String message = "Unregister done event "+legicMobileSdkStatus;
            log(message,"Dormakaba backendRegistrationFinishedDoneEvent");
        }
    }

    @Override
    public void readerLcMessageEvent(byte[] bytes, LcMessageMode lcMessageMode, RfInterface rfInterface) {
        String message = "";
        // Decodes the reader's reply and turns it into the scan result: granted access sets
        // didUnlock with the lock name, otherwise the interpreted message becomes the failure
        // reason. One status goes to the scanning callback for each message.
        BLEDataHandler dataHandler = new BLEDataHandler(bytes);

        StartScanningStatus startScanningStatus = new StartScanningStatus();
        startScanningStatus.setShowMessage(false);

        if(dataHandler.isAccessGranted()){
            startScanningStatus.setDidUnlock(true);
            startScanningStatus.setDoorName(dataHandler.getSaflokLockName());
            startScanningStatus.setUnlockFailureReason(null);
            message +=  "Door unlocked!!!\n";
        }else{
            startScanningStatus.setDidUnlock(false);
            startScanningStatus.setDoorName(dataHandler.getSaflokLockName());
            startScanningStatus.setUnlockFailureReason(dataHandler.getInterpretedMessageString());
            message +=  "Door unlock failed!!!\n";
        }
        message += "Raw Message from Lock:\n" + dataHandler.getMessageString() + "\n";
        message += "Interpreted Message from Lock:\n" + dataHandler.getInterpretedMessageString() + "\n";
        // The raw bytes are logged as uppercase hex through dataToByteString, next to both decoded
        // forms of the lock message.
        log("LC message event data: " + dataToByteString(bytes) + ", mode: " + lcMessageMode + " on interface " +rfInterface + ", lock message: " + message,"Dormakaba readerLcMessageEvent");
        _digitalKeysScanningCallback.handleScanningCompleted(startScanningStatus);
    }

    @Override
    public void readerLcMessagePollingEvent(LcMessageMode lcMessageMode, RfInterface rfInterface) {
        // Polling, connect and added-message events are only logged; no reply is sent from them.
        final String message = "LC message polling event, mode: " + lcMessageMode + " on interface " +rfInterface;
        log(message,"Dormakaba readerLcMessagePollingEvent");
    }

    @Override
    public void readerConnectEvent(long identifier, LegicMobileSdkFileAddressingMode addressingMode, int readerType, RfInterface rfInterface) {
        final String message = "Reader connect event, Mobile App id : " + identifier + "/" + addressingMode + " Reader Type: " + readerType + " interface:" + rfInterface;
        log(message,"Dormakaba readerConnectEvent");
    }

    @Override
    public void readerAddedLcMessageEvent(int messageCounter, RfInterface rfInterface) {
        final String message = "Reader added LC message event, message counter: " + messageCounter + " on interface " +rfInterface;
        log(message,"Dormakaba readerAddedLcMessageEvent");
    }

    @Override
    public void backendFileChangedEvent(LegicNeonFile legicNeonFile) {
        // Only logs; listMobileKeys queries the SDK on every call, so there is no stored key list
        // to refresh.
        log("File changed -> file " + legicNeonFile,"Dormakaba backendFileChangedEvent");
    }

    @Override
    public void backendRequestAddFileDoneEvent(LegicMobileSdkStatus legicMobileSdkStatus) {
        // Success is logged; a failure goes to handleSdkErrors, which also only logs.
        if (legicMobileSdkStatus.isSuccess()) {
            final String message = "Backend Request add file done with status " + legicMobileSdkStatus;
            log(message,"Dormakaba backendRequestAddFileDoneEvent");
        } else {
            handleSdkErrors(legicMobileSdkStatus);
        }
    }

    @Override
    public void backendRequestRemoveFileDoneEvent(LegicMobileSdkStatus legicMobileSdkStatus) {
        if (legicMobileSdkStatus.isSuccess()) {
            final String message = "Backend Request remove file done with status " + legicMobileSdkStatus;
            log(message,"Dormakaba backendRequestRemoveFileDoneEvent");
        } else {
            handleSdkErrors(legicMobileSdkStatus);
        }
    }

    @Override
    public void readerReadFileEvent(LegicNeonFile legicNeonFile, RfInterface rfInterface) {
        log("Reader read Event on file  " + legicNeonFile + " on interface " +rfInterface,"Dormakaba readerReadFileEvent");
        // send a simple message ({0,1,1}) to the reader directly from here
        byte[] lcMessage = new byte[] { 0x00, 0x01, 0x01 };
        // The message goes out on the same RF interface the read arrived on, in
        // ENCRYPTED_MACED_FILE_KEYS mode; an LC message sent back by the reader is handled by
        // readerLcMessageEvent. A send failure is logged and no scan result is reported.
        try {
            sdkManager.sendLcMessage(lcMessage, LcMessageMode.ENCRYPTED_MACED_FILE_KEYS, rfInterface);
        } catch (LegicMobileSdkException e) {
            log(e.getMessage(),"Dormakaba readerReadFileEvent catch");
        }
    }

    @Override
    public void readerWriteFileEvent(LegicNeonFile legicNeonFile, RfInterface rfInterface) {
        log("Reader write Event on file  " + legicNeonFile + " on interface " +rfInterface,"Dormakaba readerWriteFileEvent");
    }

    @Override
    public void readerReadSubFileEvent(LegicNeonSubFile legicNeonSubFile, LegicNeonFile legicNeonFile, RfInterface rfInterface) {
        // Write and subfile events are only logged.
        log("Reader read Event on subfile "+legicNeonSubFile + " attached to mainfile " + legicNeonFile + " on interface " + rfInterface,"Dormakaba readerReadSubFileEvent");

    }

    @Override
    public void readerWriteSubFileEvent(LegicNeonSubFile legicNeonSubFile, LegicNeonFile legicNeonFile, RfInterface rfInterface) {
        log("Reader write Event on subfile " + legicNeonSubFile + " attached to mainfile " + legicNeonFile + " on interface " +rfInterface,"Dormakaba readerWriteSubFileEvent");
    }

    @Override
    public void readerPasswordRequestEvent(byte[] bytes, RfInterface rfInterface) {
        // Password requests are logged as hex and are not answered by this class.
        String message = "Password request with bytes " + dataToByteString(bytes) + " interface:" + rfInterface;
        log(message,"Dormakaba readerPasswordRequestEvent");
    }


    /**
     * Handle SDK errors
     * Logs the details of a failed status
     * @param legicMobileSdkStatus the SDK status
     */
    private void handleSdkErrors(LegicMobileSdkStatus legicMobileSdkStatus) {
        // The isSuccess guard makes a call with a successful status do nothing.
        if (!legicMobileSdkStatus.isSuccess()) {
            LegicMobileSdkErrorReason errorReason = legicMobileSdkStatus.getReason();
            log("An action failed with the following error: "+ legicMobileSdkStatus.getError().name(),"Dormakaba SDK Failure");

            // The reason type decides which code is logged: SDK errors carry getSdkErrorCode,
            // backend and HTTP errors carry getErrorCode.
            switch (errorReason.getReasonType()) {
                case SDK_ERROR:
                    log("SDK internal error:\nYou probably tried actions that are not allowed (unsupported interfaces, activation of non-deployed files, invalid data).","Dormakaba SDK Failure");
                    log("SDK error code: " + errorReason.getSdkErrorCode(),"Dormakaba SDK Failure");
                    break;

                case BACKEND_ERROR:
                    log("Backend error:\nThis is usually caused by invalid configuration data (invalid mobileAppId), incorrect requests (wrong state, not registered) or by problems on the backend system.","Dormakaba SDK Failure");
                    log("Back-end error code (LEGIC Connect): " + errorReason.getErrorCode(),"Dormakaba SDK Failure");
                    break;

                case HTTP_ERROR:
                    log("HTTP error:\nThis could be caused by connection or authentication problems, please check your configuration and/or your network settings.","Dormakaba SDK Failure");
                    log("HTTP Error code: " + errorReason.getErrorCode(),"Dormakaba SDK Failure");
                    break;

                default:
                    log("Unknown error reason: " + errorReason.toString(),"Dormakaba SDK Failure");
                    break;
            }

            log("Full error description:\n" + errorReason,"Dormakaba SDK Failure");
        }
    }

    /**
     * get the bytes as a string
     * @param data bytes to extract the string from
     * @return the byte string
     */
    static String dataToByteString(byte[] data) {
        // A null array gives an empty string instead of an exception.
        if (data == null) {
            return "";
        }

        StringBuilder retVal = new StringBuilder();

        for (byte item : data) {
            // Two uppercase hex digits per byte, negative bytes included, so {0x0A, (byte) 0xFF}
            // gives 0AFF.
            retVal.append(String.format("%02X", item));
        }

        return retVal.toString();
    }


}

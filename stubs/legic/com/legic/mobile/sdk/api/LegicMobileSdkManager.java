// Stand-in for the LEGIC Mobile SDK, which is not served here: only what the app calls.
package com.legic.mobile.sdk.api;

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
import com.legic.mobile.sdk.api.types.LegicMobileSdkStatus;
import com.legic.mobile.sdk.api.types.LegicNeonFile;
import com.legic.mobile.sdk.api.types.LegicNeonFileDefaultMode;
import com.legic.mobile.sdk.api.types.LegicNeonFileState;
import com.legic.mobile.sdk.api.types.RfInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK on this device: started with the app's credentials, registered to its backend in two
 * steps, holding the files the backend deployed, and talking to locks over BLE once that is
 * activated. Listeners are called at once.
 */
public class LegicMobileSdkManager {

    private boolean started;
    private boolean registered;
    private boolean lcProjectAddressingMode;
    private boolean bleActive;
    private final List<LegicNeonFile> files = new ArrayList<>();

    private LegicMobileSdkRegistrationEventListener registrationListener;
    private LegicMobileSdkSynchronizeEventListener synchronizeListener;
    private LegicReaderEventListenerV2 readerListener;

    private void checkStarted() throws LegicMobileSdkException {
        if (!started) {
            throw new LegicMobileSdkException("The SDK is not started");
        }
    }

    public boolean isStarted() throws LegicMobileSdkException {
        return started;
    }

    public void start(long mobileAppId, String username, String password, String url) throws LegicMobileSdkException {
        started = true;
    }

    public boolean isRegisteredToBackend() throws LegicMobileSdkException {
        checkStarted();
        return registered;
    }

    /**
     * Registration step 1; the backend then waits for the token of step 2.
     */
    public void initiateRegistration(String identifier, LcConfirmationMethod confirmationMethod) throws LegicMobileSdkException {
        checkStarted();
        registrationListener.backendRegistrationStartDoneEvent(LegicMobileSdkStatus.success());
    }

    /**
     * Registration step 2: a non-empty token registers the device.
     */
    public void register(String token) {
        if (token != null && !token.isEmpty()) {
            registered = true;
            registrationListener.backendRegistrationFinishedDoneEvent(LegicMobileSdkStatus.success());
        } else {
            registrationListener.backendRegistrationFinishedDoneEvent(new LegicMobileSdkStatus(LegicMobileSdkStatus.Error.REGISTRATION_FAILED,
                    new LegicMobileSdkErrorReason(LegicMobileSdkErrorReason.ReasonType.BACKEND_ERROR, 400, "The registration token is empty")));
        }
    }

    public void synchronizeWithBackend() throws LegicMobileSdkException {
        checkStarted();
        synchronizeListener.backendSynchronizeStartEvent();
        synchronizeListener.backendSynchronizeDoneEvent(LegicMobileSdkStatus.success());
    }

    /**
     * The files deployed to this device; they are all in the DEPLOYED state.
     */
    public List<LegicNeonFile> getAllFilesWithState(LegicNeonFileState state) throws LegicMobileSdkException {
        checkStarted();
        return new ArrayList<>(files);
    }

    /**
     * Deploys a file to this device, as the backend would; for runs and tests.
     */
    public void deployFile(String displayName) {
        files.add(new LegicNeonFile(displayName));
    }

    public void setDefault(LegicNeonFile file, LegicNeonFileDefaultMode mode, boolean isDefault) throws LegicMobileSdkException {
        file.setProjectDefault(isDefault);
    }

    public void activateFile(LegicNeonFile file) throws LegicMobileSdkException {
        file.setActivated(true);
    }

    public void deactivateFile(LegicNeonFile file) throws LegicMobileSdkException {
        file.setActivated(false);
    }

    public void setLcProjectAddressingMode(boolean lcProjectAddressingMode) throws LegicMobileSdkException {
        checkStarted();
        this.lcProjectAddressingMode = lcProjectAddressingMode;
    }

    public boolean isRfInterfaceSupported(RfInterface rfInterface) throws LegicMobileSdkException {
        return rfInterface == RfInterface.BLE;
    }

    public boolean isRfInterfaceActive(RfInterface rfInterface) throws LegicMobileSdkException {
        return bleActive;
    }

    public void activateRfInterface(RfInterface rfInterface) throws LegicMobileSdkException {
        checkStarted();
        bleActive = true;
    }

    /**
     * Sends a message to the lock the phone is connected to; the stand-in's locks take none.
     */
    public void sendLcMessage(byte[] message, LcMessageMode mode, RfInterface rfInterface) throws LegicMobileSdkException {
        checkStarted();
    }

    /**
     * A lock reached over BLE answers an activated file with its LC message; for runs and tests.
     * @return whether a lock could be reached
     */
    public boolean receiveLcMessage(byte[] message) {
        if (!bleActive || files.stream().noneMatch(LegicNeonFile::isActivated)) {
            return false;
        }
        readerListener.readerLcMessageEvent(message, LcMessageMode.ENCRYPTED_MACED_FILE_KEYS, RfInterface.BLE);
        return true;
    }

    public void registerForSdkEvents(LegicMobileSdkEventListener listener) throws LegicMobileSdkException {
    }

    public void registerForSynchronizeEvents(LegicMobileSdkSynchronizeEventListener listener) throws LegicMobileSdkException {
        synchronizeListener = listener;
    }

    public void registerForRegistrationEvents(LegicMobileSdkRegistrationEventListener listener) throws LegicMobileSdkException {
        registrationListener = listener;
    }

    public void registerForReaderEvents(LegicReaderEventListenerV2 listener) throws LegicMobileSdkException {
        readerListener = listener;
    }

    public void registerForFileEvents(LegicNeonFileEventListenerV2 listener) throws LegicMobileSdkException {
    }

    public void registerForPasswordEvents(LegicMobileSdkPasswordEventListener listener) throws LegicMobileSdkException {
    }
}

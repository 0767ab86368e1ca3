/*
 * Builds the confirmation screen and colours each view from SingleAppConfig, then reads the stored
 * reservation lookup that later steps need. Confirming sends the trimmed code, with the
 * reservation's confirmation number and last name, to the backend. On success the answer goes to
 * the digital keys manager, with this fragment as its DigitalKeysCallback. A completed transaction
 * shows the keys label and the unlock button. Unlocking starts scanning with this fragment as the
 * scanning callback, and the lock's answer is shown in a dialog. The manager comes from
 * MainActivity, so ConfigureSingleApp must have succeeded before this screen is used.
 */
package com.seltetor.fragments.digitalKey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.DigitalKeys.BaseDigitalKeysManager;
import com.seltetor.managers.DigitalKeys.DigitalKeysCallback;
import com.seltetor.managers.DigitalKeys.DigitalKeysScanningCallback;
import com.seltetor.managers.DigitalKeys.StartScanningStatus;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.DigitalKeysAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * Screen that takes the validation code the guest received, then fetches the guest's keys through
 * the property's digital keys manager and unlocks with them.
 */
public class DigitalKeyConfirmationFragment extends BaseFragment implements DigitalKeysCallback, DigitalKeysScanningCallback {

    /**
     * Returned by getScreenName, so the screen name and the tag are the same string.
     */
    public static final String Tag = "Confirmation";

    /**
     * Set in onCreateView and read later by confirmCode and the transaction callback, which only
     * run after the view exists.
     */
    private ReservationLookupData reservationLookup;

    private EditText codeInput;
    private TextView keysLabel;
    private LinearLayout unlockButton;

    public static DigitalKeyConfirmationFragment newInstance() {
        return new DigitalKeyConfirmationFragment();
    }

    /**
     * Looked up on each call rather than kept, so it always uses the manager MainActivity holds
     * now; that field stays null until ConfigureSingleApp's config call succeeds.
     */
    private BaseDigitalKeysManager digitalKeysManager() {
        return MainActivity.mainActivityInstance.getDigitalKeysManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.digital_key_confirmation, null);
        // Each colour key must be in the config's colour map as a value Color.parseColor accepts;
        // an absent or unparsable value makes it throw while the view is built.
        SingleAppConfig config = SingleAppConfig.getInstance();

        reservationLookup = Utils.GetExistingReservationLookup(getActivity());

        TextView heading = view.findViewById(R.id.digital_key_confirmation_heading);
        heading.setTextColor(config.colorForKey("body_heading"));

        // The validation screen stored where the code went: 0 = email, 1 = Sms
        TextView instructions = view.findViewById(R.id.digital_key_confirmation_instructions);
        instructions.setTextColor(config.colorForKey("body_content"));
        // Any value other than 0, not only 1, selects the text-message wording.
        instructions.setText(reservationLookup.getDigitalKeyValidationType() == 0
                ? R.string.digital_key_code_sent_by_email : R.string.digital_key_code_sent_by_text_message);

        codeInput = view.findViewById(R.id.digital_key_confirmation_code);
        codeInput.setTextColor(config.colorForKey("body_content"));

        LinearLayout confirmButton = view.findViewById(R.id.digital_key_confirmation_button);
        confirmButton.setBackgroundColor(config.colorForKey("common_button_background"));
        confirmButton.setOnClickListener(v -> confirmCode());
        TextView confirmButtonLabel = view.findViewById(R.id.digital_key_confirmation_button_label);
        confirmButtonLabel.setTextColor(config.colorForKey("common_button_text"));

        keysLabel = view.findViewById(R.id.digital_key_confirmation_keys);
        keysLabel.setTextColor(config.colorForKey("body_content"));

        unlockButton = view.findViewById(R.id.digital_key_unlock_button);
        unlockButton.setBackgroundColor(config.colorForKey("common_button_background"));
        // Passing this fragment makes the lock's answer arrive in handleScanningCompleted.
        unlockButton.setOnClickListener(v -> digitalKeysManager().startScanning(this));
        TextView unlockButtonLabel = view.findViewById(R.id.digital_key_unlock_button_label);
        unlockButtonLabel.setTextColor(config.colorForKey("common_button_text"));

        return view;
    }

    private void confirmCode() {
        // Trimming turns "  1234 " into "1234", and input that is only whitespace becomes empty
        // and is refused before any backend call.
        String code = codeInput.getText().toString().trim();
        if (code.length() == 0) {
            Prompt.showDialog(getActivity(), null, getString(R.string.digital_key_code_empty));
            return;
        }

        // Closed in onSuccess below, or by DefaultHttpCallback.onFailure when the call fails.
        Progresser.show(getActivity(), getString(R.string.prompt_getting_data));

        // A wrong code is refused by the backend, whose message DefaultHttpCallback shows
        new DigitalKeysAPI(getActivity()).confirmDeviceValidation(reservationLookup.getConfirmationNumber(),
                reservationLookup.getLastName(), code, new DefaultHttpCallback() {
                    @Override
                    public void onSuccess(ModelResult result) {
                        // The manager reports the key update later and separately, through
                        // handleMobileKeysTransactionCompleted or
                        // handleMobileKeysTransactionFailed on this fragment.
                        Progresser.close();
                        // The cast holds because BaseAPI parses this call's answer into
                        // DigitalKeyCreateResponse.
                        digitalKeysManager().updateEndpoint((DigitalKeyCreateResponse) result.getObj(),
                                DigitalKeyConfirmationFragment.this);
                    }
                });
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        // The manager's labels for this reservation's keys are formatted into the
        // digital_key_your_keys string.
        keysLabel.setText(getString(R.string.digital_key_your_keys, digitalKeysManager().getAvailableKeysLabels(reservationLookup)));
        keysLabel.setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleMobileKeysTransactionFailed(Exception e) {
        Prompt.showDialog(getActivity(), getString(R.string.prompt_failed), e.getMessage());
    }

    @Override
    public void handleScanningCompleted(StartScanningStatus status) {
        // The door name is the dialog title; the failure reason is filled into the message only
        // when the door did not open.
        Prompt.showDialog(getActivity(), status.getDoorName(), status.getDidUnlock()
                ? getString(R.string.digital_key_door_opened)
                : getString(R.string.digital_key_door_not_opened, status.getUnlockFailureReason()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any scanning the unlock button started once this screen's views are gone.
        digitalKeysManager().stopScanning();
    }

    @Override
    public String getScreenName() {
        return Tag;
    }
}

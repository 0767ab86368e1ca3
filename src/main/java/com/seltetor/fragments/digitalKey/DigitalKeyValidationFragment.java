/*
 * Lets a guest choose whether a digital key validation code is sent by email or by text message,
 * then sends that request. When the view is created it loads the saved reservation lookup and
 * shows a masked email address or phone number, with its button, for each contact that is present.
 * If neither is present, it shows an alert offering to call the property instead. A button tap
 * records the chosen channel in the lookup, saves it and calls the validation API; success opens
 * the confirmation screen and anything else shows a failure dialog.
 */
package com.seltetor.fragments.digitalKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.listeners.OnCallListener;
import com.seltetor.models.DigitalKeys.DigitalKeyDeviceValidation;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.DigitalKeysAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * A screen fragment whose views and handlers rely on mActivity, so it must be attached to a
 * MainActivity before its view is created.
 */
public class DigitalKeyValidationFragment extends BaseFragment {

    /**
     * Set by the cast in _onAttach, so a host that is not a MainActivity fails with a
     * ClassCastException at attach time.
     */
    protected MainActivity mActivity;


    private RelativeLayout mainLayout;

    /**
     * The arguments Bundle is empty; all data comes from the stored reservation lookup in
     * onCreateView.
     */
    public static DigitalKeyValidationFragment newInstance() {
        DigitalKeyValidationFragment fragment = new DigitalKeyValidationFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returned by getScreenName as this screen's name.
     */
    public static final String Tag = "Validation";

    /**
     * Both attach overloads go through _onAttach. If both run, the second call stores the same
     * activity again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _onAttach(context);
    }

    private void _onAttach(Context context) {
        mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookup must be loaded before findViews, because findViews reads its email and phone
        // to decide what to show.
        View view = inflater.inflate(R.layout.digital_key_validation, null);

        reservationLookup = Utils.GetExistingReservationLookup(mActivity);

        findViews(view);

        // Runs after findViews because it styles mainLayout, which findViews fetches from the
        // activity.
        screenConfig = Utils.applyScreenSettings((MainActivity) getActivity(), mainLayout, "DigitalKeyValidationFragment");

        return view;
    }

    private void findViews(View view) {

        // Taken from the host activity, not from the inflated view.
        mainLayout = mActivity.getMainLayout();

        // Heading
        validationHeading = view.findViewById(R.id.digital_key_validation_heading);
        validationHeading.setText(R.string.confirm_your_identity);
        validationHeading.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));

        validationInstructions = view.findViewById(R.id.digital_key_validation_instructions);
        validationInstructions.setText(R.string.digital_key_confirmation_validate);
        validationInstructions.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

        //Email
        validationEmailAddress = view.findViewById(R.id.digital_key_validation_email_address);
        validationEmailAddress.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

        validationEmailButton = view.findViewById(R.id.validate_by_email_button);
        validationEmailButton.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));

        validationEmailButtonIcon = view.findViewById(R.id.validate_by_email_button_icon);
        validationEmailButtonIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
        // Html.fromHtml turns the character reference into the single glyph shown as the icon. The
        // phone icon is set the same way.
        validationEmailButtonIcon.setText(Html.fromHtml("&#xe135;"));

        validationEmailButtonLabel = view.findViewById(R.id.validate_by_email_button_label);
        validationEmailButtonLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
        validationEmailButtonLabel.setText(R.string.by_email_address);

        // The email and phone buttons share one handler, and goToConfirmation tells them apart by
        // view id.
        validationEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToConfirmation(v);
            }
        });

        //Phone
        validationPhoneNumber = view.findViewById(R.id.digital_key_validation_phone);

        validationPhoneNumber.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

        validationPhoneNumberButton = view.findViewById(R.id.validate_by_phone_button);
        validationPhoneNumberButton.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));

        validationPhoneNumberButtonIcon = view.findViewById(R.id.validate_by_phone_button_icon);
        validationPhoneNumberButtonIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
        validationPhoneNumberButtonIcon.setText(Html.fromHtml("&#xe0f7;"));

        validationPhoneNumberButtonLabel = view.findViewById(R.id.validate_by_phone_button_label);
        validationPhoneNumberButtonLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
        validationPhoneNumberButtonLabel.setText(R.string.by_text_message);

        validationPhoneNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToConfirmation(v);
            }
        });

        if(reservationLookup.getEmail() != null && reservationLookup.getEmail().length() > 0)
        {
            String maskedEmail = reservationLookup.getEmail().replaceAll("(?<=.{1}).(?=.*@)", "*");

            validationEmailAddress.setText(maskedEmail);
            validationEmailAddress.setVisibility(View.VISIBLE);
            validationEmailButton.setVisibility(View.VISIBLE);
        }
        if(reservationLookup.getPhone() != null && reservationLookup.getPhone().length() > 0)
        {
            // Masks every digit that has at least four more digits after it, skipping non-digits,
            // so only the last four digits show. For example, "555-123-4567" becomes
            // "***-***-4567".
            String maskedPhone = reservationLookup.getPhone().replaceAll("\\d(?=(?:\\D*\\d){4})","*");
            validationPhoneNumber.setText(maskedPhone);
            validationPhoneNumber.setVisibility(View.VISIBLE);
            validationPhoneNumberButton.setVisibility(View.VISIBLE);
        }
        // When both contacts are null or empty, neither block above makes a button visible, so the
        // alert offers the only way forward.
        if((reservationLookup.getEmail() == null || reservationLookup.getEmail().length() == 0)
                && (reservationLookup.getPhone() == null || reservationLookup.getPhone().length() == 0)
        ) {
            showAlert();
        }
    }

    /**
     * Builds the alert with the Material alert theme on API 21 and above, and the default theme
     * below that. It puts the stored property phone, in bold, in place of the "%@" placeholder in
     * the message resource.
     */
    private void showAlert(){

        AlertDialog.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(mActivity,android.R.style.Theme_Material_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(mActivity);
        String phone = "<strong>"+Utils.getSharePersistent(mActivity, "PROPERTY_PHONE") + "</strong>";

        builder.setMessage(Html.fromHtml(getResources().getString(R.string.digital_key_no_email_and_phone).replaceAll("%@", phone)))
                .setPositiveButton(R.string.call_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks for a second confirmation that shows the property phone, and hands
                        // the number to OnCallListener to act on the confirm choice.
                        Prompt.showOkCancelDialog(mActivity, getString(R.string.prompt_confirmation), Utils.getSharePersistent(mActivity, "PROPERTY_PHONE"),
                                new OnCallListener(mActivity, Utils.getSharePersistent(mActivity, "PROPERTY_PHONE")));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Empty on purpose: the button only closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();

    }

    /**
     * Package-private. It is loaded in onCreateView, then changed and saved again in
     * goToConfirmation.
     */
    ReservationLookupData reservationLookup;
    private ScreenConfig screenConfig;

    private LinearLayout validationEmailButton;
    private TextView validationEmailButtonIcon;
    private TextView validationEmailButtonLabel;

    private LinearLayout validationPhoneNumberButton;
    private TextView validationPhoneNumberButtonIcon;
    private TextView validationPhoneNumberButtonLabel;
    private TextView validationHeading;
    private TextView validationInstructions;
    private TextView validationEmailAddress;
    private TextView validationPhoneNumber;

    /**
     * Any view that is not the email button is treated as the SMS choice. The channel is stored
     * both as a number (0 email, 1 SMS) in the lookup and as the string sent with the request.
     */
    private void goToConfirmation(View v) {

        String inputType = "Email";
        if (v.getId() == R.id.validate_by_email_button) {
            reservationLookup.setDigitalKeyValidationType(0);
            inputType = "Email";
        }
        else {
            reservationLookup.setDigitalKeyValidationType(1);  // 0 = email, 1= Sms
            inputType = "Sms";
        }
        // The chosen type is saved before the network call, so it stays stored even if the request
        // fails.
        Utils.saveReservationLookup(mActivity, reservationLookup);

        // Closed only inside onSuccess here. Only onSuccess is overridden, so other outcomes
        // follow DefaultHttpCallback's own handling.
        Progresser.show(getActivity(), getString(R.string.prompt_getting_data));

        DigitalKeysAPI api = new DigitalKeysAPI(mActivity);

        DefaultHttpCallback callback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {

                DigitalKeyDeviceValidation validation = (DigitalKeyDeviceValidation)result.getObj();

                Progresser.close();

                // Three outcomes: success opens the confirmation fragment, a non-null failure
                // shows the server's message, and a null result shows a generic "Error".
                if(validation != null && validation.getSuccess()){
                    mActivity.startFragment(DigitalKeyConfirmationFragment.newInstance(),
                            "Confirmation",null,null,null);

                }else if(validation  != null  ){
                    Prompt.showDialog(getActivity(), getString(R.string.prompt_failed), validation.getMessage());

                }else{
                    Prompt.showDialog(getActivity(), getString(R.string.prompt_failed), "Error");
                }

            }
        };

        // Sends the confirmation number, last name, both forms of the channel, the stored member
        // reference and the email address, whichever channel was chosen.
        api.sendDeviceValidation(reservationLookup.getConfirmationNumber(),
                reservationLookup.getLastName(),
                inputType,
                reservationLookup.getDigitalKeyValidationType(),
                Utils.getSharePersistent(mActivity, "MEMBER_REFERENCE"),
                reservationLookup.getEmail(),
                callback);

    }

    /**
     * Reports the constant Tag, "Validation", as this screen's name.
     */
    @Override
    public String getScreenName() {
        return Tag;
    }

}

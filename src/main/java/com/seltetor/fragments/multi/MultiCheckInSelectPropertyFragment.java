/*
 * Loads the property list from MultiPropertyCategoriesAPI and offers the names of unrestricted
 * properties in a spinner that a custom button opens. On continue, it switches the app to the
 * chosen property's client with the express check-in path stored. Data runs from getData to
 * onSuccess, which fills properties, then to setUpSpinnerData, which builds the options and
 * restores a stored name. From there it goes to spinnerListener, which keeps selectedProperty and
 * the stored selection in step, and finally to goToCheckIn, which validates and looks up the
 * Property by that name. The stored selection in Utils is shared with the digital key screen, so a
 * pick on either screen shows up on the other.
 */
package com.seltetor.fragments.multi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MultiProperty;
import com.seltetor.models.Property;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.MultiPropertyCategoriesAPI;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.MultiNavigation;
import com.seltetor.widgets.dialogs.Progresser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiCheckInSelectPropertyFragment extends BaseFragment {

    /**
     * Label returned by getScreenName.
     */
    public final static String Tag = "Choose Your Property";

    private LinearLayout holder;
    private MultiNavigation  multiNavigation;
    private TextView heading;
    private LinearLayout selectHotelButton;
    private Spinner spinner;
    private TextView selectHotelButtonIcon;
    private TextView selectHotelButtonIcon2;
    private TextView selectHotelButtonLabel;
    private LinearLayout continueButton;
    private TextView continueButtonLabel;

    /**
     * Full list from the last successful response, restricted entries included, and null before
     * that. selectedProperty only becomes non-empty after the spinner has been filled from this
     * list, so goToCheckIn gets past validate only once it is set.
     */
    List<Property> properties = null;



    /**
     * Name of the selected spinner entry; the empty string stands for the placeholder, which
     * validate rejects.
     */
    String selectedProperty= "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multi_check_in_select_property, null);
        multiNavigation = v.findViewById(R.id.multiNavigation);
        multiNavigation.setMultiNavigationTitle("Choose Your Property");
        findViews(v);
        return v;
    }

    @Override
    protected void getData() {
        // Coordinates are always zero on this screen, so the order of the reply plays no part:
        // setUpSpinnerData sorts by name.
        final MultiPropertyCategoriesAPI api = new MultiPropertyCategoriesAPI(MainActivity.mainActivityInstance);
        api.properties(0,0.0,0.0,"",new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                MultiProperty prop = (MultiProperty) result.getObj();
                properties = prop.getProperties();
                setUpSpinnerData();
            }

            @Override
            public void onFailure(int error_code, String message) {
                // Failure is left to DefaultHttpCallback; properties keeps its previous value and
                // the spinner is not rebuilt.
                super.onFailure(error_code, message);
            }
        });
    }

    private void findViews(View v){
        holder = v.findViewById(R.id.multi_check_in_select_holder);
        holder.setBackgroundColor(Color.parseColor("#2D2D2D"));

        heading = v.findViewById(R.id.multi_check_in_select_heading);
        heading.setTextColor(Color.WHITE);

        selectHotelButton = v.findViewById(R.id.multi_check_in_select_button);
        selectHotelButton.setBackgroundColor(Color.WHITE);
        // Alpha 200 of 255 leaves the white background partly see-through over the dark holder.
        selectHotelButton.getBackground().setAlpha(200);
        selectHotelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row only fronts the spinner: tapping it opens the spinner's dropdown, and
                // picks arrive through spinnerListener.
                spinner.performClick();
            }
        });

        selectHotelButtonIcon = v.findViewById(R.id.multi_check_in_select_button_icon);
        // Both icons and the label share the configured colour key search_widget_icon_color.
        selectHotelButtonIcon.setTextColor(MultiAppConfig.getInstance().colorForKey("search_widget_icon_color"));
        selectHotelButtonIcon.setText(Html.fromHtml("&#xe01f;"));

        selectHotelButtonIcon2 = v.findViewById(R.id.multi_check_in_select_button_icon2);
        selectHotelButtonIcon2.setTextColor(MultiAppConfig.getInstance().colorForKey("search_widget_icon_color"));
        selectHotelButtonIcon2.setText(Html.fromHtml("&#xe623;"));



        selectHotelButtonLabel = v.findViewById(R.id.multi_check_in_select_button_label);
        selectHotelButtonLabel.setTextColor(MultiAppConfig.getInstance().colorForKey("search_widget_icon_color"));
        selectHotelButtonLabel.setText(R.string.multi_search_widget_select_hotel_label);

        continueButton = v.findViewById(R.id.multi_check_in_select_continue_button);
        continueButton.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("common_button_background"));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCheckIn();
            }
        });

        continueButtonLabel = v.findViewById(R.id.multi_check_in_select_continue_button_label);
        continueButtonLabel.setTextColor(MultiAppConfig.getInstance().colorForKey("common_button_text"));
        continueButtonLabel.setText(R.string.continue_button);

        spinner = v.findViewById(R.id.multi_check_in_select_spinner);
        // Selection events come both from user picks and from setSelection in setUpSpinnerData.
        spinner.setOnItemSelectedListener(spinnerListener);

    }

    /**
     * Initialised as a field, so it already exists when findViews attaches it during onCreateView.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // Items are the option strings, so toString gives the name itself, or "" for the
            // placeholder.
            selectedProperty = parent.getItemAtPosition(position).toString();

            // A real name is shown at size 16 and stored together with the was-selected flag.
            // Picking the placeholder only restores the default label at size 20 and leaves the
            // stored name as it was.
            if(selectedProperty.length() > 0) {
                selectHotelButtonLabel.setText(selectedProperty);
                selectHotelButtonLabel.setTextSize(16.0f);
                Utils.saveDigitalKeyPropertyWasSelected(MainActivity.mainActivityInstance, true);
                // The digital key screen reads and writes the same stored name.
                Utils.saveDigitalKeyPropertyInitialSelection(MainActivity.mainActivityInstance, selectedProperty);
            }
            else{
                selectHotelButtonLabel.setText(R.string.multi_search_widget_select_hotel_label);
                selectHotelButtonLabel.setTextSize(20.0f);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * Rebuilds the spinner from properties, so it must run after properties is set, as onSuccess
     * ensures.
     */
    private void  setUpSpinnerData(){
        List<String> options = new ArrayList<>();
        for (int i = 0; i < properties.size(); i ++){
            // Restricted properties stay in properties but are never offered, so they cannot
            // become selectedProperty.
            if (!properties.get(i).getRestrictSelection())
                options.add(properties.get(i).getName());
        }


        // sorted names with an empty placeholder entry first
        Collections.sort(options);
        // Reversing, appending and reversing again puts "" at the front: [Birch, Alder] sorts to
        // [Alder, Birch], reverses to [Birch, Alder], gains "" as [Birch, Alder, ""], and reverses
        // to ["", Alder, Birch].
        Collections.reverse(options);
        options.add("");
        Collections.reverse(options);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.mainActivityInstance,
                android.R.layout.simple_spinner_dropdown_item, options);
        spinner.setAdapter(adapter);

        // Without the stored flag no selection is made here.
        if(Utils.getDigitalKeyPropertyWasSelected(MainActivity.mainActivityInstance)){
            // indexOf matches with equals, so when names repeat the first one is restored.
            int position = options.indexOf(Utils.getDigitalKeyPropertyInitialSelection(MainActivity.mainActivityInstance));

            // A stored name no longer listed, for example after the list shrank, is reset to the
            // placeholder and the saved state is cleared.
            if(position < 0){
                position = 0;
                Utils.saveDigitalKeyPropertyWasSelected(MainActivity.mainActivityInstance, false);
                Utils.saveDigitalKeyPropertyInitialSelection(MainActivity.mainActivityInstance, "");
            }

            // Selecting here fires onItemSelected, which saves the same name again.
            spinner.setSelection(position);
        }
    }

    /**
     * Validates, then finds the Property whose name equals selectedProperty and hands its client
     * name to ConfigureSingleApp.
     */
    private void  goToCheckIn(){

        if (validate()){
            // The progress dialog is opened and closed within this one call.
            Progresser.show(getActivity(), getString(R.string.prompt_getting_data));

            Property property = null;
            for (int i = 0; i < properties.size(); i ++){
                if (properties.get(i).getName().equals(selectedProperty)) {
                    property = properties.get(i);
                    // Setting i to the size ends the loop at the first match.
                    i = properties.size();
                }
            }

            // Without a match nothing is stored or switched, and only the progress dialog closes.
            if (property != null){

                // The path is stored before ConfigureSingleApp runs, so it is already saved when
                // the app switches to the property's client.
                Utils.saveSharePersistent(
                        MainActivity.mainActivityInstance,
                        "linkToLoad",
                        "/express-check-in");

                MainActivity.mainActivityInstance.ConfigureSingleApp(property.getClientName(),false);

            }

            Progresser.close();
        }

    }

    /**
     * The only check is that a name has been chosen; null and the empty placeholder both fail.
     */
    private boolean validate(){
        String error = "";
        if (selectedProperty == null || selectedProperty.length() == 0) {
            error = MainActivity.mainActivityInstance.getString(R.string.multi_digital_key_select_hotel);
        }

        // Any non-empty error is shown in an alert and blocks continuing.
        if (error != null && error.length() > 0){
            showAlert(error);
            return false;
        }

        return true;
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder;
        // From API 21 the Material alert theme is used; older versions get the builder's default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(MainActivity.mainActivityInstance, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(MainActivity.mainActivityInstance);
        }
        // The message is parsed as HTML; the OK button's handler is empty, so tapping it only
        // dismisses the dialog.
        builder.setMessage(Html.fromHtml(message))
                .setPositiveButton(MainActivity.mainActivityInstance.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public String getScreenName() {
        return Tag;
    }

}

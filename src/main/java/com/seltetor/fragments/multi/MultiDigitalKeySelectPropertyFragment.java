/*
 * Runs the same pick-a-property flow as the check-in screen, but it loads properties with the
 * device coordinates, puts them nearest first when a location is known, and on continue stores the
 * digital key path. getData shows a permission dialog when location access is missing, yet still
 * loads at once with zero coordinates. When requestLocation later finds a non-zero fix,
 * setLocation stores it and calls getData again. Each response is checked against the coordinates
 * it was requested with and dropped if the fields have since changed. setUpSpinnerData then builds
 * the options in name or distance order and restores the selection stored by either screen.
 */
package com.seltetor.fragments.multi;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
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

import androidx.core.content.ContextCompat;

import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.utility.LocationRequestFragment;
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

public class MultiDigitalKeySelectPropertyFragment extends BaseFragment
                                        implements
                                        LocationRequestFragment.LocationRequestListener {

    /**
     * Label returned by getScreenName.
     */
    public final static String Tag = "Digital Key";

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
     * Adapter over the current options, replaced on every setUpSpinnerData.
     */
    ArrayAdapter<String> propertyOptionsAdapter;
    /**
     * Null until the first getData sets 0, which means no location; setLocation writes real
     * values. onSuccess compares both fields with the values its request was sent with.
     */
    Double latitude;
    Double longitude;

    /**
     * Full list from the last accepted response, sorted by distance when a location is known;
     * goToKey searches it by name.
     */
    List<Property> properties = null;

    String selectedProperty= "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multi_digital_key_select_property, null);
        multiNavigation = v.findViewById(R.id.multiNavigation);
        multiNavigation.setMultiNavigationTitle(MainActivity.mainActivityInstance.getString(R.string.multi_digital_key));

        findViews(v);
        return v;
    }

    @Override
    protected void getData() {

        // A missing permission only shows the dialog; the request below still goes out with the
        // current coordinates.
        if (ContextCompat.checkSelfPermission(MainActivity.mainActivityInstance, ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            MainActivity.mainActivityInstance.showRequestLocationDialog(this);
        }

        // Null becomes 0, so the equals checks in onSuccess and the unboxing in setUpSpinnerData
        // never meet null.
        latitude = latitude != null ? latitude : 0D;
        longitude = longitude != null ? longitude : 0D;
        // Example: the first request goes out with (0, 0), then setLocation sets (48.2, 16.4) and
        // sends a second. If the first reply lands after that, 0.0 no longer equals 48.2 and that
        // reply is ignored.
        final Double requestLatitude = latitude;
        final Double requestLongitude = longitude;
        final MultiPropertyCategoriesAPI api = new MultiPropertyCategoriesAPI(MainActivity.mainActivityInstance);
        DefaultHttpCallback callback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                // A list for coordinates replaced since is left to the newer request.
                if (!requestLatitude.equals(latitude) || !requestLongitude.equals(longitude)) {
                    return;
                }
                MultiProperty prop = (MultiProperty) result.getObj();
                properties = prop.getProperties();

                // nearest first when a location is known
                if (latitude != 0 && longitude != 0) {
                    // Ascending by distance with ties kept as equal. This sorts properties in
                    // place, so goToKey searches the same order.
                    Collections.sort(properties, (lhs, rhs) -> {
                        if (lhs.getDistance() == rhs.getDistance()) {
                            return 0;
                        }
                        return lhs.getDistance() < rhs.getDistance() ? -1 : 1;
                    });
                }

                setUpSpinnerData();
            }

            @Override
            public void onFailure(int error_code, String message) {
                super.onFailure(error_code, message);
            }
        };

        // Sent with the same values captured above, which is what the check in onSuccess relies
        // on.
        api.properties(0,latitude,longitude,"", callback);

    }

    private void findViews(View v){
        holder = v.findViewById(R.id.multi_digital_key_select_holder);
        holder.setBackgroundColor(Color.parseColor("#2D2D2D"));

        heading = v.findViewById(R.id.multi_digital_key_select_heading);
        heading.setText(R.string.multi_digital_key_select_heading);
        heading.setTextColor(Color.WHITE);

        selectHotelButton = v.findViewById(R.id.multi_digital_key_select_button);
        selectHotelButton.setBackgroundColor(Color.WHITE);
        selectHotelButton.getBackground().setAlpha(200);
        selectHotelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row opens the spinner's dropdown; picks arrive through
                // spinnerListener.
                spinner.performClick();
            }
        });

        selectHotelButtonIcon = v.findViewById(R.id.multi_digital_key_select_button_icon);
        selectHotelButtonIcon.setTextColor(MultiAppConfig.getInstance().colorForKey("search_widget_icon_color"));
        selectHotelButtonIcon.setText(Html.fromHtml("&#xe01f;"));

        selectHotelButtonIcon2 = v.findViewById(R.id.multi_digital_key_select_button_icon2);
        selectHotelButtonIcon2.setTextColor(MultiAppConfig.getInstance().colorForKey("search_widget_icon_color"));
        selectHotelButtonIcon2.setText(Html.fromHtml("&#xe623;"));

        selectHotelButtonLabel = v.findViewById(R.id.multi_digital_key_select_button_label);
        selectHotelButtonLabel.setTextColor(MultiAppConfig.getInstance().colorForKey("search_widget_icon_color"));
        selectHotelButtonLabel.setText(R.string.multi_search_widget_select_hotel_label);

        continueButton = v.findViewById(R.id.multi_digital_key_select_continue_button);
        continueButton.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("common_button_background"));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToKey();
            }
        });

        continueButtonLabel = v.findViewById(R.id.multi_digital_key_select_continue_button_label);
        continueButtonLabel.setTextColor(MultiAppConfig.getInstance().colorForKey("common_button_text"));
        continueButtonLabel.setText(R.string.continue_button);

        spinner = v.findViewById(R.id.multi_digital_key_select_spinner);
        // Selection events come both from user picks and from setSelection in setUpSpinnerData.
        spinner.setOnItemSelectedListener(spinnerListener);

    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            selectedProperty = parent.getItemAtPosition(position).toString();

            // A real name is shown at size 16 and stored for both screens; the placeholder only
            // restores the default label at size 20.
            if(selectedProperty.length() > 0) {
                selectHotelButtonLabel.setText(selectedProperty);
                selectHotelButtonLabel.setTextSize(16.0f);
                Utils.saveDigitalKeyPropertyWasSelected(MainActivity.mainActivityInstance, true);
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
     * Must run after properties is set. Its zero test is the exact complement of the one in
     * onSuccess, so name order is used exactly when no distance sort happened.
     */
    private void  setUpSpinnerData(){
        List<String> options = new ArrayList<>();
        for (int i = 0; i < properties.size(); i ++){
            if (!properties.get(i).getRestrictSelection())
                options.add(properties.get(i).getName());
        }


        // without a location: sorted names with an empty placeholder entry first
        if(latitude == 0.0 || longitude == 0.0){
            Collections.sort(options);
            Collections.reverse(options);
            options.add("");
            // Example: [Birch, Alder] sorts to [Alder, Birch], reverses to [Birch, Alder], gains
            // "" as [Birch, Alder, ""], and reverses to ["", Alder, Birch].
            Collections.reverse(options);
        }
        // With a location there is no placeholder, so the options stay in distance order and
        // position 0 is the nearest property.
        propertyOptionsAdapter = new ArrayAdapter<>(MainActivity.mainActivityInstance,
                android.R.layout.simple_spinner_dropdown_item, options);
        spinner.setAdapter(propertyOptionsAdapter);
        propertyOptionsAdapter.notifyDataSetChanged();
        // The saved name is shared with the check-in screen and found again in either order.
        if(Utils.getDigitalKeyPropertyWasSelected(MainActivity.mainActivityInstance)){
            int position = options.indexOf(Utils.getDigitalKeyPropertyInitialSelection(MainActivity.mainActivityInstance));

            // With a location, position 0 is the nearest property, and selecting it makes the
            // listener store that name as a new selection.
            if(position < 0){
                position = 0;
                Utils.saveDigitalKeyPropertyWasSelected(MainActivity.mainActivityInstance, false);
                Utils.saveDigitalKeyPropertyInitialSelection(MainActivity.mainActivityInstance, "");
            }

            spinner.setSelection(position);
        }
        else{
            // Position 0 is the placeholder without a location and the nearest property with one;
            // in the latter case the listener stores that name.
            spinner.setSelection(0);
        }
    }

    /**
     * Validates, then finds the Property whose name equals selectedProperty and hands its client
     * name to ConfigureSingleApp.
     */
    private void  goToKey(){

        if (validate()){
            Progresser.show(getActivity(), getString(R.string.prompt_getting_data));

            Property property = null;
            for (int i = 0; i < properties.size(); i ++){
                if (properties.get(i).getName().equals(selectedProperty)) {
                    property = properties.get(i);
                    // Setting i to the size ends the loop at the first match, so the nearest
                    // property wins among equal names when sorted by distance.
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
                        "/digitalKey");

                MainActivity.mainActivityInstance.ConfigureSingleApp(property.getClientName(),false);

            }

            Progresser.close();
        }

    }

    /**
     * The only check is that a name has been chosen; the placeholder and null both fail and raise
     * an alert.
     */
    private boolean validate(){
        String error = "";
        if (selectedProperty == null || selectedProperty.length() == 0) {
            error = MainActivity.mainActivityInstance.getString(R.string.multi_digital_key_select_hotel);
        }

        if (error != null && error.length() > 0){
            showAlert(error);
            return false;
        }

        return true;
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(MainActivity.mainActivityInstance, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(MainActivity.mainActivityInstance);
        }
        // The message is parsed as HTML; from API 21 the Material alert theme is used, and the
        // empty OK handler only dismisses the dialog.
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

    @Override
    public void requestLocation() {
        setLocation();

    }

    /**
     * A usable fix reruns getData, which repeats the permission check and sends a new request
     * whose reply replaces the list.
     */
    public void setLocation() {
        Location l = MainActivity.mainActivityInstance.getCurrentLocation();
        // Only a location with both coordinates non-zero is used; otherwise the list loaded with
        // zero coordinates stays as it is.
        if (l != null && l.getLatitude() != 0 && l.getLongitude() != 0) {
            latitude = l.getLatitude();
            longitude = l.getLongitude();
            getData();
        }
    }

}

package com.seltetor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.digitalKey.DigitalKeyValidationFragment;
import com.seltetor.fragments.multi.MultiCheckInSelectPropertyFragment;
import com.seltetor.fragments.multi.MultiDigitalKeySelectPropertyFragment;
import com.seltetor.fragments.utility.LocationRequestFragment;
import com.seltetor.managers.DigitalKeys.AssaAbloy.AssaDigitalKeysManager;
import com.seltetor.managers.DigitalKeys.BaseDigitalKeysManager;
import com.seltetor.managers.DigitalKeys.Dormakaba.DormakabaDigitalKeysManager;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.MultiPropertyCategoriesAPI;
import com.seltetor.utils.Utils;

/**
 * The app's one activity: its main layout holds the screen shown. It opens on the check-in
 * property picker, or on the digital key one when launched with the "/digitalKey" link.
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate and read statically by the configs, callbacks and screens; it holds the most
     * recently created activity.
     */
    public static MainActivity mainActivityInstance;

    private RelativeLayout mainLayout;

    /**
     * The manager of the lock system of the property the app is set up for.
     */
    private BaseDigitalKeysManager digitalKeysManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivityInstance = this;
        mainLayout = new RelativeLayout(this);
        mainLayout.setId(R.id.main_layout);
        setContentView(mainLayout);

        // Only on a fresh start: after recreation the fragment manager restores its screen, and
        // adding one again would stack a second.
        if (savedInstanceState == null) {
            BaseFragment firstScreen = "/digitalKey".equals(getIntent().getStringExtra("linkToLoad"))
                    ? new MultiDigitalKeySelectPropertyFragment() : new MultiCheckInSelectPropertyFragment();
            // Added without the back stack, so Back on the first screen leaves the activity.
            getFragmentManager().beginTransaction().add(R.id.main_layout, firstScreen, firstScreen.getScreenName()).commit();
        }
    }

    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    public BaseDigitalKeysManager getDigitalKeysManager() {
        return digitalKeysManager;
    }

    /**
     * Shows the fragment in the main layout and puts it on the back stack. The last three are not
     * used here: the screens pass null.
     */
    public void startFragment(Fragment fragment, String tag, String title, Integer enterAnimation, Integer exitAnimation) {
        // replace removes the screen shown and addToBackStack lets Back restore it. The tag names
        // both the fragment and the back stack entry.
        getFragmentManager().beginTransaction().replace(R.id.main_layout, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Sets the app up for one property: loads its config, keeps its phone, starts the digital keys
     * manager of its lock system, then opens the stored linkToLoad.
     * @param reload not used here: the pickers pass false
     */
    public void ConfigureSingleApp(String clientName, boolean reload) {
        new MultiPropertyCategoriesAPI(this).appConfig(clientName, new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                SingleAppConfig config = (SingleAppConfig) result.getObj();
                // Set before the manager starts, so anything reading getInstance from here on sees
                // this property's config.
                SingleAppConfig.setInstance(config);
                Utils.saveSharePersistent(MainActivity.this, "PROPERTY_PHONE", config.getPhone());

                // A provider other than "Dormakaba" gets the AssaAbloy manager.
                digitalKeysManager = "Dormakaba".equals(config.getDigitalKeyConfig().getProvider())
                        ? DormakabaDigitalKeysManager.getInstance() : AssaDigitalKeysManager.getInstance();
                digitalKeysManager.start();

                // Only the digital key has a screen here; another link stays stored
                if ("/digitalKey".equals(Utils.getSharePersistent(MainActivity.this, "linkToLoad"))) {
                    startFragment(DigitalKeyValidationFragment.newInstance(), DigitalKeyValidationFragment.Tag, null, null, null);
                }
            }
        });
    }

    /**
     * Adds a fragment with no view that only asks for the permission and removes itself once
     * answered.
     */
    public void showRequestLocationDialog(LocationRequestFragment.LocationRequestListener listener) {
        getFragmentManager().beginTransaction().add(LocationRequestFragment.newInstance(listener), LocationRequestFragment.Tag).commit();
    }

    /**
     * The last known location, from GPS else the network, or null.
     */
    public Location getCurrentLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Needs the location permission granted, which showRequestLocationDialog asks for. Without
        // it, the call throws SecurityException.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}

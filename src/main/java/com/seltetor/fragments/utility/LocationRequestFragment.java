/*
 * Headless fragment that MainActivity.showRequestLocationDialog adds; it asks for fine location as
 * soon as it is created. When the system answers, it calls its listener only on a grant, then
 * removes itself.
 */
package com.seltetor.fragments.utility;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks the guest for the location permission and, once it is granted, tells its listener.
 */
public class LocationRequestFragment extends Fragment {

    public static final String Tag = "LocationRequest";

    public interface LocationRequestListener {
        void requestLocation();
    }

    private LocationRequestListener listener;

    public static LocationRequestFragment newInstance(LocationRequestListener listener) {
        LocationRequestFragment fragment = new LocationRequestFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 1 is not checked when the result comes back.
        requestPermissions(new String[]{ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty results, as from an interrupted request, count as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.requestLocation();
        }
        // Removed whether or not permission was granted, so each request adds and drops one
        // fragment.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}

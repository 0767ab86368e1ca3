package com.seltetor.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * A screen of the app, shown by MainActivity.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getScreenName();

    /**
     * Loads what the screen shows; called once its view exists.
     */
    protected void getData() {
    }

    /**
     * getData runs only after the view exists, so an override can use the views that onCreateView
     * set up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }
}

/*
 * Loads the multi-property screens' configuration once by parsing the bundled raw JSON with Gson
 * into this class, then hands back that same object on every later call.
 */
package com.seltetor.config;

import com.google.gson.Gson;
import com.seltetor.R;
import com.seltetor.fragments.MainActivity;

import java.io.InputStreamReader;

/**
 * The configuration of the multi-property screens, shipped with the app as res/raw/multi_app_config.json.
 */
public class MultiAppConfig extends AppConfig {

    private static MultiAppConfig ourInstance;

    public static MultiAppConfig getInstance() {
        if (ourInstance == null) {
            // Needs MainActivity.onCreate to have run first, since the resources come from
            // mainActivityInstance.
            ourInstance = new Gson().fromJson(new InputStreamReader(
                    MainActivity.mainActivityInstance.getResources().openRawResource(R.raw.multi_app_config)),
                    MultiAppConfig.class);
        }
        return ourInstance;
    }
}

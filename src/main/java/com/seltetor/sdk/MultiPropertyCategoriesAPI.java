package com.seltetor.sdk;

import android.content.Context;
import android.net.Uri;

import com.seltetor.config.SingleAppConfig;
import com.seltetor.models.MultiProperty;

/**
 * Backend calls of the properties a guest can choose from.
 */
public class MultiPropertyCategoriesAPI extends BaseAPI {

    public MultiPropertyCategoriesAPI(Context context) {
        super(context);
    }

    /**
     * Answers a MultiProperty, each property with its distance in km from the location given (0
     * when the location is 0), its names filtered by the text given.
     */
    public void properties(int categoryId, double latitude, double longitude, String search, DefaultHttpCallback callback) {
        // Only the search text is encoded, so spaces or an ampersand in it cannot split the query.
        // The numbers go in as Java prints a double, e.g. -22.9 or 0.0.
        String query = "properties?categoryId=" + categoryId + "&latitude=" + latitude + "&longitude=" + longitude
                + "&search=" + Uri.encode(search);
        request("GET", query, null, MultiProperty.class, callback);
    }

    /**
     * Answers the SingleAppConfig of the property.
     */
    public void appConfig(String clientName, DefaultHttpCallback callback) {
        // Uri.encode also encodes a slash, so the client name stays one path segment and cannot
        // change the route.
        request("GET", "properties/" + Uri.encode(clientName) + "/config", null, SingleAppConfig.class, callback);
    }
}

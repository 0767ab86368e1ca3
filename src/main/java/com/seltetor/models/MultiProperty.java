package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * The properties a guest can choose from.
 */
public class MultiProperty extends BaseVO {

    /**
     * Nothing here filters the list; each property's restrictSelection marks whether it can be
     * chosen.
     */
    private List<Property> properties;

    public List<Property> getProperties() {
        return properties;
    }
}

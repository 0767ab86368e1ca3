package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

public class Property extends BaseVO {

    private String name;
    private String clientName;
    /**
     * A restricted property is not offered for selection.
     */
    private boolean restrictSelection;
    /**
     * In km from the location the list was asked for, 0 without one.
     */
    private double distance;

    public String getName() {
        return name;
    }

    public String getClientName() {
        return clientName;
    }

    public boolean getRestrictSelection() {
        return restrictSelection;
    }

    /**
     * A property right at the asking location also reads 0, so 0 alone does not show that no
     * location was given.
     */
    public double getDistance() {
        return distance;
    }
}

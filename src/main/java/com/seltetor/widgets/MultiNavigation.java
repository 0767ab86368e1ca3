/*
 * A TextView used as a title bar, whose title setter just replaces the shown text.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title bar of the multi-property screens.
 */
public class MultiNavigation extends TextView {

    /**
     * Layout inflation calls this two-argument constructor, so it must stay for the widget to load
     * from XML.
     */
    public MultiNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMultiNavigationTitle(String title) {
        setText(title);
    }
}

package com.seltetor.config;

import android.graphics.Color;

import com.seltetor.sdk.BaseVO;

import java.util.Map;

/**
 * An app configuration: its colours by key, as "#RRGGBB".
 */
public class AppConfig extends BaseVO {

    private Map<String, String> colors;

    /**
     * The key must be present with a colour Color.parseColor accepts; it is parsed on every call.
     */
    public int colorForKey(String key) {
        return Color.parseColor(colors.get(key));
    }
}

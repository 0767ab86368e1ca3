package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * The settings Utils.applyScreenSettings applied to a screen.
 */
public class ScreenConfig extends BaseVO {
}

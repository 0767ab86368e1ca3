package com.seltetor.models.DigitalKeys;

import com.seltetor.sdk.BaseVO;

/**
 * The backend's answer once the guest's code is confirmed and the key is made; the digital keys
 * managers then fetch the key from their lock system.
 */
public class DigitalKeyCreateResponse extends BaseVO {
}

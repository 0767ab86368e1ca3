package com.seltetor.sdk;

import java.io.Serializable;

/**
 * Base of the objects the sdk hands between the app and its backend.
 */
public class BaseVO implements Serializable {
}

package com.seltetor.sdk;

/**
 * Answer of a backend call, delivered on the main thread.
 */
public interface HttpCallback {

    /**
     * Called with the parsed model when the backend answers successfully.
     */
    void onSuccess(ModelResult result);

    /**
     * @param code The HTTP status, or 0 when the server could not be reached
     * @param description What went wrong
     */
    void onFailure(int code, String description);
}

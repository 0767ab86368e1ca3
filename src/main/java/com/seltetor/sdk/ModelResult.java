package com.seltetor.sdk;

/**
 * A successful answer, parsed into the model the call asked for.
 */
public class ModelResult {

    /**
     * Held as Object so one result type serves every model, and readers cast it to the class the
     * call named.
     */
    private final Object obj;

    public ModelResult(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}

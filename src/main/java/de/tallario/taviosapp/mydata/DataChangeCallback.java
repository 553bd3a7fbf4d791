package de.tallario.taviosapp.mydata;

/**
 * Result of a data change request, contains success and message
 */

public class DataChangeCallback {

    /**
     * Null until set outside this class, so callers unboxing it must check for null first.
     */
    private Boolean success;

    private String message;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

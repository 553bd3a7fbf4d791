/*
 * Wraps a server reply as Jackson reads it: the four named JSON properties go through the
 * annotated constructor. The error fields are read-only afterwards, and only the payload can be
 * replaced.
 */
package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class APIResponse<T> {

    private T returnvalue;
    private String errorcode;
    private String errorstring;
    private String errordetails;

    /**
     * T is erased, so the caller must give Jackson the concrete payload type when reading. Any
     * property absent from the reply stays null.
     */
    @JsonCreator
    public APIResponse(@JsonProperty("errorcode") String errorcode,
                       @JsonProperty("errorstring") String errorstring,
                       @JsonProperty("errordetails") String errordetails,
                       @JsonProperty("returnvalue") T returnvalue) {
        this.returnvalue = returnvalue;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
        this.errordetails = errordetails;
    }

    public String getErrorcode() {
        return this.errorcode;
    }

    public String getErrorstring() {
        return this.errorstring;
    }

    public String getErrordetails() {
        return this.errordetails;
    }

    public void setReturnvalue(T returnvalue) {
        this.returnvalue = returnvalue;
    }

    public T getReturnvalue() {
        return this.returnvalue;
    }


}

/*
 * Holds the "status" string that Gson fills from JSON; subclasses inherit it, and both getters
 * return that same field.
 */
package com.ns.whasappstatus.uimodel;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("status")
    private String statusValue;

    public final String getStatus() {
        return statusValue;
    }

    public final String getStatusValue() {
        return statusValue;
    }

    public final void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }
}

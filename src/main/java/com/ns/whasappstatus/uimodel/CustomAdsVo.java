/*
 * Gson-mapped ad record with a redirect string, a country code and a list of image strings, each
 * bound to the JSON key of the same name.
 */
package com.ns.whasappstatus.uimodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class CustomAdsVo {
    @SerializedName("clickToRedirect")
    private String clickToRedirect;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("imagesArray")
    private ArrayList<String> imagesArray;

    public final String getClickToRedirect() {
        return clickToRedirect;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this object; it stays null
     * if the JSON had no "imagesArray" key.
     */
    public final ArrayList<String> getImagesArray() {
        return imagesArray;
    }

    public final void setClickToRedirect(String clickToRedirect) {
        this.clickToRedirect = clickToRedirect;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final void setImagesArray(ArrayList<String> imagesArray) {
        this.imagesArray = imagesArray;
    }
}

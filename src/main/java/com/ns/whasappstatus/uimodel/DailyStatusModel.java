/*
 * Status entry identified by a category name and a URL, with an int media type and a selection
 * flag that starts false. indexOf scans a list for an entry that shares either identifier with
 * this one.
 */
package com.ns.whasappstatus.uimodel;

import java.util.ArrayList;

public final class DailyStatusModel {
    private String categoryName;
    private int mediaType;
    private String statusUrl;
    private boolean isSelected;

    public DailyStatusModel(String categoryName, String statusUrl,int mediaType) {
        this.categoryName = categoryName;
        this.statusUrl = statusUrl;
        this.mediaType = mediaType;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final int getMediaType() {
        return mediaType;
    }

    public final String getStatusUrl() {
        return statusUrl;
    }
    /**
     * Returns the first index whose statusUrl or categoryName equals this one's by content, and -1
     * for no match or an empty list. A field that is null or empty on either side is skipped for
     * that check. Example: this has category "x" and URL "a"; for a list holding one entry with
     * category "x" and URL "b", the URL check fails, the category check matches and 0 is returned.
     */
    public final int indexOf(ArrayList<DailyStatusModel> arrayList){
        int size = arrayList.size();

        for (int i = 0; i < size; ++i) {
            if (
                    arrayList.get(i).statusUrl == null || arrayList.get(i).statusUrl.length() == 0 ||
                            this.statusUrl == null || this.statusUrl.length() == 0
            ) {
                // empty values are not compared
            } else {
                if (arrayList.get(i).statusUrl.contentEquals(this.statusUrl)) {
                    return i;
                }
            }
            // Reached whenever the URL did not match, so a category match alone is enough to
            // return that index.
            if (
                    arrayList.get(i).categoryName == null || arrayList.get(i).categoryName.length() == 0 ||
                            this.categoryName == null || this.categoryName.length() == 0
            ) {
                // empty values are not compared
            } else {
                if (arrayList.get(i).categoryName.contentEquals(this.categoryName)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }
}

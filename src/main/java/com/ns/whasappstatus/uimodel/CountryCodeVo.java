/*
 * Mutable holder for one country entry: an int drawable value, a display name, a name code and a
 * phone code, each read and written independently.
 */
package com.ns.whasappstatus.uimodel;

public final class CountryCodeVo {
    private int drawable;
    private String name;
    private String nameCode;
    /**
     * Boxed Integer, so it stays null until setPhoneCode is called, whereas the primitive drawable
     * field defaults to 0.
     */
    private Integer phoneCode;

    public final int getDrawable() {
        return drawable;
    }

    public final String getName() {
        return name;
    }

    public final String getNameCode() {
        return nameCode;
    }

    public final Integer getPhoneCode() {
        return phoneCode;
    }

    public final void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNameCode(String nameCode) {
        this.nameCode = nameCode;
    }

    public final void setPhoneCode(Integer phoneCode) {
        this.phoneCode = phoneCode;
    }
}

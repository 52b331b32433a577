/*
 * Mutable holder for one call entry: a date, duration text, raw and normalized number strings, an
 * int type and a name. Object fields start null and the int starts at 0, and every setter stores
 * its argument with no check or derivation.
 */
package com.ns.whasappstatus.uimodel;

import java.util.Date;

public final class CallLog {
    private Date date;

    public final Date getDate() {
        return date;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    private String duration;

    public final String getDuration() {
        return duration;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    private String normalizedNumber;

    public final String getNormalizedNumber() {
        return normalizedNumber;
    }

    public final void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    private String number;

    public final String getNumber() {
        return number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    /**
     * Stored exactly as given; this class attaches no meaning to any value and it stays 0 until
     * setType is called.
     */
    private int type;

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }


}

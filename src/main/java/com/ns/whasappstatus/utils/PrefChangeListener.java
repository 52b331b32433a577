package com.ns.whasappstatus.utils;

public interface PrefChangeListener {

    void onIntSet(String pref, int val);

    void onIntRemoved(String pref, int val);
}

/*
 * Single-method callback that delivers one string result.
 */
package com.ns.whasappstatus.utils;

public interface StringCallback {
    void onResult(String result);
}

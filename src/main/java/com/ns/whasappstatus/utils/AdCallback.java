/*
 * Three void callbacks; implementers react to ad events but return nothing to the caller.
 */
package com.ns.whasappstatus.utils;

/**
 * Listener for the app's interstitial ad: loaded, closed, and failed to load with its error code.
 */
public interface AdCallback {
    void onAdLoaded();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);
}

package com.ns.whasappstatus.utils;

/**
 * Listener for a task's start, stop and integer progress updates.
 */
public interface ActionCallback {
    void onStart();

    void onStop();

    void onProgress(int progress);
}

package com.ns.whasappstatus.utils;

public interface StatusActionListener {
    void onAction(String title, String path, int type);
}

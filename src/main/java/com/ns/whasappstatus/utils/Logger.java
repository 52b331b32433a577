package com.ns.whasappstatus.utils;

/**
 * All app logging goes through here; callers still build their message strings, which are then
 * dropped.
 */
public abstract class Logger {

    // Logging is disabled; messages are discarded.
    public static void log(String tag, String msg) {
    }
}

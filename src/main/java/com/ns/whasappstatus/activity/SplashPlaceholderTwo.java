/*
 * Declares an empty abstract class that holds no members or behavior.
 */
package com.ns.whasappstatus.activity;

public abstract class SplashPlaceholderTwo {
}

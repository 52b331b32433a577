/*
 * Declares an empty abstract class with no fields or methods to inherit.
 */
package com.ns.whasappstatus.utils;

public abstract class BaseUtils {
}

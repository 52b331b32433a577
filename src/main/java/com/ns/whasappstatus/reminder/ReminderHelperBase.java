/*
 * Empty abstract base class with no fields, methods or behaviour.
 */
package com.ns.whasappstatus.reminder;

public abstract class ReminderHelperBase {
}

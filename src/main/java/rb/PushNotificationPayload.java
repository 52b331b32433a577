/*
 * A mutable holder of a push message's text fields, filled one field at a time through setters.
 * Because it is Serializable it can travel as an Intent extra, and the receiving screen gets a
 * deserialized copy, not this object.
 */
package rb;

import java.io.Serializable;

/** The data of a push message, handed to the splash screen with the notification tap. */
public class PushNotificationPayload implements Serializable {
    /**
     * Every field starts as null until its setter runs, and no setter checks or trims its value.
     */
    private String title, message, typeName, imageUrl, redirectUrl, os, appVersion, countryCode;

    public void setTitle(String title) { this.title = title; }
    public void setMessage(String message) { this.message = message; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
    public void setOs(String os) { this.os = os; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
}

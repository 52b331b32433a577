/*
 * Receives Firebase Cloud Messaging data messages, copies their fields into a
 * PushNotificationPayload, and shows a notification only when the message's country, OS and
 * app-version filters match this device. Tapping opens SplashActivity with the payload, or a
 * browser when a redirect URL is sent. A new registration token clears the stored
 * topic-subscription flag.
 */
package com.ns.whasappstatus.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ns.whasappstatus.activity.SplashActivity;
import com.ns.whasappstatus.utils.Logger;
import com.ns.whasappstatus.utils.CommonUtils;
import com.whazappstatus.whasappstatus.R;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

import rb.AnalyticsHelper;
import rb.PushNotificationPayload;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFireBaseMessagingService";
    /**
     * Replaced by a new helper on each showNotification call.
     */
    private AnalyticsHelper notificationHelper;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        onNewTokenReceived(token);
    }

    private void onNewTokenReceived(String token) {
        Logger.log(TAG, "=========onNewToken Token=====");
        // commit() writes synchronously, so the false flag is stored before the method returns.
        SharedPreferences sharedPreferences = getSharedPreferences("WhasAppStatusPreferenceUtils", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("is_subscribe_to_topic", false).commit();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // Check if message contains a data payload.
        if (remoteMessage == null)
            return;

        // Only messages with a non-empty data map are handled; a message with no data keys shows
        // nothing here.
        if (remoteMessage.getData().size() > 0) {
            try {
                handleDataMessage(remoteMessage.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleDataMessage(Map<String, String> jsonData) {

        try {
            // Any key missing from the data map yields null for that field.
            String title = jsonData.get("title");
            String message = jsonData.get("message");
            String type_name = jsonData.get("type_name");
            String image_url = jsonData.get("image_url");
            String redirect_url = jsonData.get("redirect_url");

            String os = jsonData.get("os");
            String app_version = jsonData.get("app_version");
            String country_code = jsonData.get("country_code");

            Logger.log(TAG, "===========title=====" + title);
            Logger.log(TAG, "===========message=====" + message);
            Logger.log(TAG, "===========type_name=====" + type_name);
            Logger.log(TAG, "===========image_url=====" + image_url);
            Logger.log(TAG, "===========redirect_url=====" + redirect_url);

            Logger.log(TAG, "===========os=====" + os);
            Logger.log(TAG, "===========app_version=====" + app_version);
            Logger.log(TAG, "===========country_code=====" + country_code);

            // The payload is filled before filtering so it can travel with the splash intent; when
            // a redirect URL replaces that intent, the payload is no longer attached.
            PushNotificationPayload pushNotificationPayload = new PushNotificationPayload();
            pushNotificationPayload.setTitle(title);
            pushNotificationPayload.setMessage(message);
            pushNotificationPayload.setTypeName(type_name);
            pushNotificationPayload.setImageUrl(image_url);
            pushNotificationPayload.setRedirectUrl(redirect_url);

            pushNotificationPayload.setOs(os);
            pushNotificationPayload.setAppVersion(app_version);
            pushNotificationPayload.setCountryCode(country_code);

            // Default tap target: SplashActivity's launcher entry in a new task, which a start
            // from a service context needs, with the payload as an extra.
            Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("PUSH_NOTIFICATION_PAYLOAD", pushNotificationPayload);

            String user_country_code = CommonUtils.companion.getUserCountryCode(getApplicationContext());

            //If Country is mismatch
            boolean isValidCountry = true;
            // Country filter passes when country_code is null, empty or "all" in any case, or
            // equals the user's code ignoring case; e.g. "in" against user "IN" passes, "US"
            // against "IN" fails.
            if (country_code != null && !country_code.isEmpty() &&
                    !country_code.equalsIgnoreCase("all") &&
                    !country_code.equalsIgnoreCase(user_country_code)) {
                isValidCountry = false;
            }
            //If Package(OS) is mismatch
            boolean isValidPackage = true;
            // Each later check runs only if the earlier ones passed; an absent os or app_version
            // leaves its flag true.
            if (isValidCountry && os != null && !os.isEmpty()) {
                isValidPackage = CommonUtils.companion.isOsMatching(os);
            }
            //If App Version is mismatch
            boolean isValidAppVersion = true;
            if (isValidCountry && isValidPackage && app_version != null && !app_version.isEmpty()) {
                isValidAppVersion = CommonUtils.companion.isAppVersionMatching(getApplicationContext(), app_version);
            }


            if (isValidCountry && isValidPackage && isValidAppVersion) {
                // A null or non-numeric type_name throws NumberFormatException here, which the
                // outer catch logs, so no notification is shown.
                int typeName = Integer.valueOf(type_name);
                //Type = 1, show the notification only when the helper allows it
                if (typeName == 1) {
                    // Type 1 is further gated by the helper's decision; every other type is shown
                    // once the filters pass.
                    if (AnalyticsHelper.shouldShowNotification(getApplicationContext())) {
                        if (redirect_url != null && !redirect_url.isEmpty()) {
                            // If URL then open Browser
                            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_url));
                        }
                        // The timestamp is the current time in milliseconds as text; no JSON
                        // payload is passed.
                        showNotification(getApplicationContext(), title, message, String.valueOf(new Date().getTime()), resultIntent, image_url, null, getResources().getString(R.string.default_notification_channel_id));
                    }
                } else {
                    if (redirect_url != null && !redirect_url.isEmpty()) {
                        // If URL then open Browser
                        resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect_url));
                    }
                    showNotification(getApplicationContext(), title, message, String.valueOf(new Date().getTime()), resultIntent, image_url, null, getResources().getString(R.string.default_notification_channel_id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates a fresh AnalyticsHelper for the given context and lets it build and post the
     * notification on the given channel.
     */
    private void showNotification(Context context, String title, String message, String timeStamp, Intent resultIntent, String imageUrl, JSONObject payload, String channelId) {
        notificationHelper = new AnalyticsHelper(context);
        notificationHelper.showNotificationMessage(title, message, timeStamp, resultIntent, imageUrl,
                payload, channelId);
    }

}

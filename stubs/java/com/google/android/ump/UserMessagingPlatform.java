// Stand-in for the Google User Messaging Platform (UMP) SDK in this project.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    // No consent form is configured here, so every update succeeds with consent not required.
    private static final ConsentInformation INFO = (activity, params, onSuccess, onFailure) ->
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Shows no form and just calls back without an error; the UMP SDK may show one.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}

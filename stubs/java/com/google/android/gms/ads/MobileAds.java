// Stand-in for the Google Mobile Ads SDK in this project.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the SDK, which starts its initialization here.
     */
    public static void initialize(Context context) {
    }
}

// Stand-in for the Google Mobile Ads SDK in this project.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}

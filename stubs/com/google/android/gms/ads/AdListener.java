/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries this build reaches): no ad ever
 * loads, so every caller runs on as it does without an ad. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

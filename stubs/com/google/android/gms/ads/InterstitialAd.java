/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries this build reaches): no ad ever
 * loads, so every caller runs on as it does without an ad. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false; the SDK gives true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    /** Never called back: no ad is ever shown. */
    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}

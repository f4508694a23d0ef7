/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries this build reaches): no ad ever
 * loads, so every caller runs on as it does without an ad. Only the members the app calls are here.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}

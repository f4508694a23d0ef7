/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries this build reaches): no ad ever
 * loads, so every caller runs on as it does without an ad. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code the SDK gives when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;
}

/*
 * Stand-in for the ConsentSDK library (not served by the registries this build reaches): it hands the
 * ad stand-in a plain request, as for a user who gave no consent.
 */
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries this build reaches): no ad ever
 * loads, so every caller runs on as it does without an ad. Only the members the app calls are here.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain FrameLayout; the SDK's draws the ad's media.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

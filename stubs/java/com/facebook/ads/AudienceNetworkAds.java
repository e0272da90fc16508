// Stand-in for Audience Network ads, written for this project. It does only what the app calls.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    /**
     * Nothing to set up: no real ads are requested.
     */
    public static void initialize(Context context) {
    }
}

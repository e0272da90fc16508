// Stand-in for Audience Network ads, written for this project. It does only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Counts as loaded from loadAd() until show() or destroy(). show() displays nothing: it tells the
 * listener the ad was displayed and then, on a later main-thread turn, that it was dismissed, so
 * a listener set right after show() still gets the dismissal.
 */
public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void destroy() {
        loaded = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}

/*
 * Loads and shows Audience Network banner and interstitial ads, and can hold back an activity
 * launch behind the interstitial using a counter. Only one interstitial exists at a time, kept in
 * a static field. loadInterAd creates and loads it, showFullAds and showInterAd show it once it
 * has loaded, and destroyFullAd releases it. showInterAd reads the field without a null check, so
 * loadInterAd must run first.
 */
package com.example.whatsappstatussave.create.status.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.LinearLayout;

import com.example.whatsappstatussave.create.status.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdUtils {
    /**
     * showInterAd only tests this for 6 and resets it to 1 there, so the code that advances it
     * decides how often the ad is tried.
     */
    public static int adCounter = 1;
    static InterstitialAd mInterstitialAd;

    public static void initAd(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    public static AdView loadBannerAd(Context context, LinearLayout banner) {
        AdSettings.addTestDevice("88704552-dc0e-4e6d-9bc5-6f936ca21a7c");
        // The view is added to the container before loadAd and is returned so the caller keeps a
        // handle to it.
        AdView adView = new AdView(context, context.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        banner.addView(adView);
        adView.loadAd();
        return adView;
    }

    public static InterstitialAd loadInterAd(Context context) {

        AdSettings.addTestDevice("88704552-dc0e-4e6d-9bc5-6f936ca21a7c");
        // Replaces whatever interstitial the field held, so later show and destroy calls act on
        // this newest one.
        mInterstitialAd = new InterstitialAd(context, context.getString(R.string.fb_full_ad));
        mInterstitialAd.loadAd();
        return mInterstitialAd;

    }

    public static void showFullAds() {
        // The Handler is bound to the calling thread's Looper. The ad is shown 30000 ms (30
        // seconds) later, and only if it has finished loading by then; otherwise nothing happens.
        new Handler().postDelayed(() -> {
            if (mInterstitialAd != null && mInterstitialAd.isAdLoaded())
                mInterstitialAd.show();
        }, 30000);
    }

    public static void showInterAd(Context context, Intent intent) {
        // On the sixth count the counter goes back to 1 and the ad is tried; any other value
        // starts the activity at once.
        if (adCounter == 6) {

            adCounter = 1;

            // If the ad is shown, the activity starts only from onInterstitialDismissed below; if
            // it has not loaded, the activity starts straight away.
            if (mInterstitialAd.isAdLoaded()) {
                mInterstitialAd.show();
            } else {
                startActivity(context, intent);
            }

            mInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Loads the next ad for a later gated launch before going on to the intended
                    // screen.
                    mInterstitialAd.loadAd();
                    startActivity(context, intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });


        } else
            startActivity(context, intent);
    }


    static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void destroyFullAd() {
        // Exceptions from destroy are only printed, so teardown code can call this without
        // guarding it.
        if (mInterstitialAd != null)
            try {
                mInterstitialAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


}

// Stand-in for Audience Network ads, written for this project. It does only what the app calls.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}

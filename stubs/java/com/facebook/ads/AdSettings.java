// Stand-in for Audience Network ads, written for this project. It does only what the app calls.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    /**
     * Nothing to register: no real ads are requested.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}

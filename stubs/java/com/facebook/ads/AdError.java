// Stand-in for Audience Network ads, written for this project. It does only what the app calls.
package com.facebook.ads;

/**
 * Only appears in a listener method; these ads never fail.
 */
public final class AdError {
}

// Stand-in for Audience Network ads, written for this project. It does only what the app calls.
package com.facebook.ads;

/**
 * The ad a listener method is about.
 */
public interface Ad {
}

// Stand-in for ExoPlayer 2, written for this project. It does only what the app calls.
package com.google.android.exoplayer2;

/**
 * Buffering settings. The platform player buffers by itself, so this holds nothing.
 */
public class DefaultLoadControl {
}

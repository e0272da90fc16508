// Stand-in for ExoPlayer 2, written for this project. It does only what the app calls.
package com.google.android.exoplayer2;

/**
 * Only appears in a listener method; this player never reports it.
 */
public final class Timeline {
}

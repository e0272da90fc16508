// Stand-in for ExoPlayer 2, written for this project. It does only what the app calls.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /**
     * The address the player hands to the platform player.
     */
    Uri getUri();
}

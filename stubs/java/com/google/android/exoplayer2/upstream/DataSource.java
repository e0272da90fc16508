// Stand-in for ExoPlayer 2, written for this project. It does only what the app calls.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}

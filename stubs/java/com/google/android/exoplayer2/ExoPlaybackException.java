// Stand-in for ExoPlayer 2, written for this project. It does only what the app calls.
package com.google.android.exoplayer2;

/**
 * Reported to listeners when the platform player cannot play the media.
 */
public class ExoPlaybackException extends Exception {

    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for ExoPlayer 2, written for this project. It does only what the app calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Measures nothing; it only exists to be passed along.
 */
public final class DefaultBandwidthMeter {

    private DefaultBandwidthMeter() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }
}

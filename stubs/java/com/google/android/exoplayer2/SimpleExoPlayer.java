// Stand-in for ExoPlayer 2, written for this project. It does only what the app calls.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays through the platform's MediaPlayer. Listener notices are posted to the main Looper, so a
 * listener added right after prepare() still hears STATE_BUFFERING and then STATE_READY.
 */
public class SimpleExoPlayer implements Player {

    /**
     * Plays through the platform MediaPlayer and posts every listener notice to the main Looper,
     * whereas the library decodes with its own renderers and calls listeners on the player's
     * application thread.
     */
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean released;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(STATE_READY);
            if (playWhenReady) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
    }

    public void prepare(MediaSource mediaSource) {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri());
        } catch (IOException | RuntimeException e) {
            fail(new ExoPlaybackException("Cannot open " + mediaSource.getUri(), e));
            return;
        }
        setState(STATE_BUFFERING);
        mediaPlayer.prepareAsync();
    }

    /**
     * Changing playWhenReady notifies no listener here, whereas the library reports such a change
     * through onPlayerStateChanged.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (playbackState != STATE_READY) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
        mediaPlayer.release();
        playbackState = STATE_IDLE;
    }

    /**
     * Called by PlayerView when its surface appears (holder) or goes away (null).
     */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (!released) {
            mediaPlayer.setDisplay(holder);
        }
    }

    private void setState(final int state) {
        playbackState = state;
        final boolean notifiedPlayWhenReady = playWhenReady;
        mainHandler.post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(notifiedPlayWhenReady, state);
            }
        });
    }

    private void fail(final ExoPlaybackException error) {
        mainHandler.post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
        });
        setState(STATE_IDLE);
    }
}

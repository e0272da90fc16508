/*
 * Plays one video full screen with ExoPlayer, taking its URI from the extra that getStartIntent
 * sets. onCreate reads the extra and calls setUp, which builds the player and binds it to the
 * PlayerView. When a URI is present, setUp then prepares an extractor media source, starts
 * playback and registers the activity as the player listener. That listener shows the spinner
 * while buffering and hides it when ready. Playback pauses in onPause, resumes in onRestart, and
 * the player is released in onDestroy.
 */
package com.example.whatsappstatussave.create.status.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.example.whatsappstatussave.create.status.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class RemoteVideoViewerActivity extends AppCompatActivity implements Player.EventListener {

    private static final String TAG = "ExoPlayerActivity";
    private static final String KEY_VIDEO_URI = "video_uri";
    SimpleExoPlayer player;
    PlayerView videoFullScreenPlayer;
    String videoUri;
    ProgressBar spinnerVideoDetails;
    Runnable mRunnable;
    Handler mHandler;
    ImageView imageViewExit;

    /**
     * The extra key is the one onCreate checks, so starting the activity through this method
     * supplies the URI.
     */
    public static Intent getStartIntent(Context context, String videoUri) {
        Intent intent = new Intent(context, RemoteVideoViewerActivity.class);
        intent.putExtra(KEY_VIDEO_URI, videoUri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_remove_video);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (getIntent().hasExtra(KEY_VIDEO_URI)) {
            videoUri = getIntent().getStringExtra(KEY_VIDEO_URI);
        }
        // The player is created even when no URI was passed, so the view always has a player
        // bound.
        setUp();
    }

    private void setUp() {

        initializePlayer();
        // Without a URI the player stays unprepared and the activity is never added as its
        // listener.
        if (videoUri == null) {
            return;
        }
        Uri uri = Uri.parse(videoUri);
        buildMediaSource(uri);
    }

    private void initializePlayer() {

        videoFullScreenPlayer = findViewById(R.id.videoFullScreenPlayer);
        spinnerVideoDetails = findViewById(R.id.spinnerVideoDetails);
        // The null check keeps a single player instance if this runs again.
        if (player == null) {

            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getBaseContext()).build();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory), loadControl);
            videoFullScreenPlayer.setPlayer(player);
        }
    }

    // Function for build Media DataSource
    private void buildMediaSource(Uri mUri) {

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getBaseContext()).build();
        // DefaultDataSourceFactory serves file, content and http(s) URIs; the user agent string is
        // built from the app name.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(dataSourceFactory);
        MediaSource videoSource = factory.createMediaSource(mUri);
        // prepare loads the source asynchronously, and setPlayWhenReady(true) makes playback begin
        // as soon as enough data is buffered.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    private void releasePlayer() {

        if (player != null) {
            player.release();
            // Clearing the field turns the pause and resume helpers into no-ops after release.
            player = null;
        }
    }

    private void pausePlayer() {

        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    private void resumePlayer() {

        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is resumed only through onRestart, which follows onStop, not after every
        // onPause.
        pausePlayer();
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's decoders and other resources; the field is null afterwards.
        releasePlayer();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Other states, such as idle or ended, leave the spinner as it was.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                spinnerVideoDetails.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                spinnerVideoDetails.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}

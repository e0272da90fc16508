/*
 * Plays one status video full-screen and offers save, delete, share and send-to-app actions for
 * it. onCreate takes the video's path and name from intent extras when FROM_ALL_STATUS is true, or
 * otherwise from Constants.mRecentVideoList at the passed index. It then starts playback and uses
 * DBHelper's saved-state lookup to pick which of three button rows is visible. Every button click
 * goes through onClick into onButtonClicked, which branches on the stored view id. Leaving through
 * back or the toolbar's up arrow shows an interstitial ad instead when one has loaded, and
 * otherwise finishes the activity.
 */
package com.example.whatsappstatussave.create.status.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.example.whatsappstatussave.create.status.MyApplication;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.utils.AdUtils;
import com.example.whatsappstatussave.create.status.utils.AppUtils;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;
import com.example.whatsappstatussave.create.status.utils.DialogDismiss;
import com.example.whatsappstatussave.create.status.utils.FileOperation;
import com.facebook.ads.InterstitialAd;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;

public class VideoViewerActivity extends AppCompatActivity implements View.OnClickListener {
    int selectedPos = 0;
    String mVideoPath;

    String mvideoname;
    Activity activity = VideoViewerActivity.this;
    /**
     * Id of the last clicked view. onClick stores it before calling onButtonClicked, which reads
     * it, so the two steps must stay in that order.
     */
    int mClickedViewId = 0;
    DBHelper dbhelper;
    /**
     * Stays null unless loadInterstitialAd ran, which happens only while the ADMOB_ADS2 preference
     * is empty. For that reason, back and up navigation check it for null before asking
     * isAdLoaded.
     */
    private InterstitialAd interstitial;
    Button btndownload1, btnDownload, btndelete, btnWhatsApp, btnShare;
    LinearLayout llDownload, lldelete, lldownload1;
    Toolbar toolbar;
    MediaController mediaController;
    VideoView playVideoView;

    SpotsDialog dialogAds;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The night mode is set before setContentView, so the layout is inflated under the chosen
        // theme.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_view_status1);
        dbhelper = new DBHelper(getApplicationContext());

        // Spinner dialog that covers the one-second wait before an interstitial is shown in
        // displayInterstitialAds.
        dialogAds = new SpotsDialog(VideoViewerActivity.this, "Showing ADS...", R.style.Custom);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        llDownload = findViewById(R.id.llDownload);
        lldelete = findViewById(R.id.lldelete);
        lldownload1 = findViewById(R.id.llDownload1);


        btnDownload = findViewById(R.id.btnDownload);
        btndelete = findViewById(R.id.btndelete);
        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        btnWhatsApp.setOnClickListener(this);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        btndownload1 = findViewById(R.id.btnDownload1);
        btndownload1.setOnClickListener(this);


        activity = VideoViewerActivity.this;
        // selectedPos is an index into Constants.mRecentStatus or Constants.mRecentVideoList, so
        // it must be valid for whichever list the caller used. The intent must carry extras here.
        selectedPos = getIntent().getExtras().getInt(Constants.VIDEO_POS, 0);
        playVideoView = findViewById(R.id.playVidioView);

        // This controller only receives a bottom padding of 120 px (20 + 100, since setPadding
        // takes pixels). The controller actually attached to the VideoView is media_Controller,
        // created further down.
        mediaController = new MediaController(VideoViewerActivity.this);
        int bottomMargin = 20 + 100;
        mediaController.setPadding(0,0,0,bottomMargin);


        if (getIntent().getBooleanExtra(Constants.FROM_ALL_STATUS, false)) {

            if (getIntent().getStringExtra(Constants.VIDEOPATH) != null) {
                mVideoPath = getIntent().getStringExtra(Constants.VIDEOPATH);


            }
            if (getIntent().getStringExtra(Constants.VIDEONAME) != null) {
                mvideoname = getIntent().getStringExtra(Constants.VIDEONAME);

            }

        } else {
            // Otherwise path and name are read from the shared list at selectedPos. A null list
            // shows a toast and closes the screen. An out-of-range index is caught and only
            // logged, which leaves mVideoPath null.
            try {
                if (Constants.mRecentVideoList != null) {
                    mVideoPath = Constants.mRecentVideoList.get(selectedPos).getPath();
                    mvideoname = Constants.mRecentVideoList.get(selectedPos).getName();
                } else {
                    Toast.makeText(getApplicationContext(), "Video Not Available", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        btnDownload.setOnClickListener(this);
        btndelete.setOnClickListener(this);
        // Anchoring the controller to the VideoView and making the VideoView its media player lets
        // the controller's play, pause and seek bar drive this playback.
        MediaController media_Controller = new MediaController(activity);
        media_Controller.setAnchorView(playVideoView);
        media_Controller.setMediaPlayer(playVideoView);
        playVideoView.setMediaController(media_Controller);
        playVideoView.setKeepScreenOn(true);


        // mVideoPath is passed as is. It can still be null if the extras lacked VIDEOPATH or if
        // the list lookup above threw.
        playVideoView.setVideoPath(mVideoPath);
        playVideoView.start();

        playVideoView.canPause();
        playVideoView.isPlaying();
        playVideoView.requestFocus();
        boolean isSaved;

        // The saved state is looked up by file name in DBHelper, using the same source (extras,
        // or list and index) that supplied the video.
        if (getIntent().getBooleanExtra(Constants.FROM_ALL_STATUS, false)) {
            isSaved = dbhelper.getsavesData(mvideoname);
        } else {
            isSaved = dbhelper.getsavesData(Constants.mRecentVideoList.get(selectedPos).getName());
        }
        // Exactly one of the three rows is visible afterwards. From the all-status screen, only
        // delete shows. Otherwise a saved video shows llDownload1 and an unsaved one shows
        // llDownload.
        if (getIntent().getBooleanExtra(Constants.FROM_ALL_STATUS, false)) {
            llDownload.setVisibility(View.GONE);
            lldownload1.setVisibility(View.GONE);
            lldelete.setVisibility(View.VISIBLE);
        } else {
            if (isSaved) {
                llDownload.setVisibility(View.GONE);
                lldelete.setVisibility(View.GONE);
                lldownload1.setVisibility(View.VISIBLE);
            } else {

                lldelete.setVisibility(View.GONE);
                lldownload1.setVisibility(View.GONE);
                llDownload.setVisibility(View.VISIBLE);
            }

        }
        // An empty "admob_ads2" means no interstitial has been shown yet. displayInterstitialAds
        // stores "ads2" after showing one, so later opens skip loading.
        preferences = getSharedPreferences(Constants.PRFS_FILE, MODE_PRIVATE);
        editor = preferences.edit();
        String video_ads = preferences.getString(Constants.ADMOB_ADS2, "");

        if (video_ads.equals("")) {
            loadInterstitialAd();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like back. A loaded ad is shown instead of finishing, and
        // returning true marks the event as handled.
        switch (item.getItemId()) {
            case android.R.id.home:

                if (interstitial != null && interstitial.isAdLoaded()) {
                    displayInterstitialAds();
                } else {
                    VideoViewerActivity.this.finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed() {
        // When an ad is loaded, displayInterstitialAds runs and the activity is not finished here.
        if (interstitial != null && interstitial.isAdLoaded()) {
            displayInterstitialAds();
        } else {
            VideoViewerActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        mClickedViewId = v.getId();
        onButtonClicked();

    }

    /**
     * Runs the branch whose id equals mClickedViewId. The ifs are separate, but resource ids are
     * distinct, so at most one matches.
     */
    private void onButtonClicked() {


        // The content Uri is built before branching because both the send branch and the share
        // branch attach it as EXTRA_STREAM.
        Parcelable fileUri = AppUtils.getFileUri(VideoViewerActivity.this, new File(mVideoPath));


        if (mClickedViewId == R.id.btnDownload) {

            try {
                File source = new File(mVideoPath);
                File dest;
                // The file extension is taken from the list entry at selectedPos, not from
                // mVideoPath.
                if (getIntent().getBooleanExtra(Constants.FROM_ALL_STATUS, false)) {
                    dest = FileOperation.getDestinationVideoPath(this, Constants.VDI_PREFIX, FileOperation.getExtension(new File(Constants.mRecentStatus.get(selectedPos).getPath()).getName()));
                } else {
                    dest = FileOperation.getDestinationVideoPath(this, Constants.VDI_PREFIX, FileOperation.getExtension(new File(Constants.mRecentVideoList.get(selectedPos).getPath()).getName()));
                }


                // After the copy, the original name is recorded against the saved name, so the
                // next getsavesData lookup for this video reports it as saved. An IOException
                // returns before the row swap, so the download row stays visible.
                FileOperation.Videocopy(source, dest);
                dbhelper.insertdata(source.getName(), dest.getName());
                Toast.makeText(getApplicationContext(), Constants.VIDEO_DOWNLOAD, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Swaps to the saved-state row, which matches what onCreate shows for a video that is
            // already saved.
            llDownload = findViewById(R.id.llDownload);
            llDownload.setVisibility(View.GONE);
            lldelete.setVisibility(View.GONE);
            lldownload1.setVisibility(View.VISIBLE);


        }
        if (mClickedViewId == R.id.btnWhatsApp) {

            // Sends straight to the package named by Constants.WHATSAPP_PKG and grants it read
            // access to the content Uri. When that package is not installed, only a toast appears.
            if (AppUtils.isPackageInstalled(activity, Constants.WHATSAPP_PKG)) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.setPackage(Constants.WHATSAPP_PKG);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(intent);

            } else {
                Toast.makeText(this, Constants.WHTSAP_INSTAL, Toast.LENGTH_SHORT).show();
            }
        }

        // Deletes the file on disk and drops its DBHelper record when getsavesDatabysavedlist
        // finds the name. It then leaves through onBackPressed, which may show an ad first.
        if (mClickedViewId == R.id.btndelete) {
            File source = new File(mVideoPath);
            FileOperation.deleteFile(source);

            boolean isExist = dbhelper.getsavesDatabysavedlist(mvideoname);
            if (isExist) {
                dbhelper.removeSavedCopy(source.getName());
            }
            onBackPressed();
        }
        if (mClickedViewId == R.id.btnShare) {

            // Offers the file to any app through a system chooser, typed by Constants.EXT_VIDEO
            // and titled by Constants.SHARE_ON.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(Constants.EXT_VIDEO);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            this.startActivity(Intent.createChooser(intent, Constants.SHARE_ON));

        }



    }

    /**
     * Keeps the ad that AdUtils.loadInterAd returns. Its loaded state is checked later through
     * isAdLoaded rather than by a callback here.
     */
    private void loadInterstitialAd() {

        interstitial = AdUtils.loadInterAd(this);

    }

    /**
     * Does nothing unless an ad has loaded. Otherwise it pauses the video and shows the spinner.
     * After 1000 ms it dismisses the spinner, shows the interstitial and stores "ads2" under
     * ADMOB_ADS2, so later onCreate calls skip loading an ad.
     */
    public void displayInterstitialAds() {

        if (interstitial != null && interstitial.isAdLoaded()) {

            dialogAds.show();
            playVideoView.pause();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    DialogDismiss.dismissWithCheck(dialogAds);
                    interstitial.show();
                    editor.putString(Constants.ADMOB_ADS2, "ads2");
                    // commit writes the preference synchronously before returning.
                    editor.commit();
                }
            }, 1000);

        }
    }
}

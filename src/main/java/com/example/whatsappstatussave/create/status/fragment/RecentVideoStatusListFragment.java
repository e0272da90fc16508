/*
 * Scans a status folder on external storage into the shared Constants.mRecentVideoList, putting an
 * ad row before each video. It orders the videos newest first and shows the list in a one-column
 * grid through VideoAdapter. MyTask builds the first adapter; a resume that follows a
 * startActivity call made through this fragment rescans instead and sets the same adapter again.
 * Each row can save its video, open it in VideoViewerActivity, or upload it with a thumbnail
 * frame. A long press or the select-all menu item starts a selection mode, and its itemChecked
 * array drives the batch download, share and delete tasks, which end the mode when done.
 */
package com.example.whatsappstatussave.create.status.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.activity.LoginActivity;
import com.example.whatsappstatussave.create.status.activity.VideoViewerActivity;
import com.example.whatsappstatussave.create.status.model.CopyFiles;
import com.example.whatsappstatussave.create.status.model.VideoModel;
import com.example.whatsappstatussave.create.status.utils.AndroidMultiPartEntity;
import com.example.whatsappstatussave.create.status.utils.AppUtils;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;
import com.example.whatsappstatussave.create.status.utils.DialogDismiss;
import com.example.whatsappstatussave.create.status.utils.FileOperation;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;
import com.example.whatsappstatussave.create.status.utils.SquareFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;

import org.json.JSONObject;

public class RecentVideoStatusListFragment extends Fragment {

    private GridView gridview;
    VideoAdapter adapter;
    /**
     * Static, so one flag serves every instance of this fragment; startActivity sets it, and
     * onResume reads it and then clears it.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;
    /**
     * gridviewCount and CheckedCount hold the row and selection counts that the select-all action
     * compares; currentposition and checkedPosition record the last clicked and the last toggled
     * positions.
     */
    int gridviewCount, CheckedCount, currentposition, checkedPosition;
    /**
     * The download action fills this with one source and destination pair per checked, unsaved
     * video; DownloadVideos then reads it in the background.
     */
    private ArrayList<CopyFiles> copyFiles = new ArrayList<>();
    LinearLayout llnoMedia;
    DBHelper dbhelper;
    Button whtsappbtn;
    /**
     * Row view last clicked in the grid, set together with currentposition.
     */
    View selectedView;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; getView shows the row
     * checkboxes while it is set, and the batch tasks finish the mode through it.
     */
    private ActionMode mActionMode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.videofregment, container, false);
        gridview = convertView.findViewById(R.id.gvvideolist);

        dbhelper = new DBHelper(getActivity());
        llnoMedia = convertView.findViewById(R.id.llnomedia);
        whtsappbtn = convertView.findViewById(R.id.whtsappbtn);

        SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
        // The grid is held at one column here, on resume and on a configuration change.
        gridview.setNumColumns(1);


        // In this mode a long press on a row starts the action mode given by the multi-choice
        // listener; none is set until MyTask finds videos.
        gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridview.setMultiChoiceModeListener(null);


        whtsappbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launching through the fragment's own startActivity sets the resume flag, so
                // coming back rescans the folder.
                if (appInstalledOrNot(Constants.WHATSAPP_PKG)) {

                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
                    startActivity(launchIntent);
                } else {

                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }

            }
        });

        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (RESUME_FROM_ACTIVITY && adapter != null) {
            // Rescans, then checks the list. The grid reads getViewTypeCount, which grows with
            // the list, only in setAdapter, so the adapter is set again.
            getWhatsAppStatusVideos();
            sortByTime();
            if (Constants.mRecentVideoList.size() > 0) {
                gridview.setAdapter(adapter);
                llnoMedia.setVisibility(View.GONE);
            } else {

                llnoMedia.setVisibility(View.VISIBLE);


            }

        } else {
            // Reached on the first resume, on any resume not preceded by this fragment's
            // startActivity, and whenever no adapter exists yet.
            new MyTask().execute();

        }
        // Cleared after use, so only the resume right after a startActivity call takes the rescan
        // path.
        RESUME_FROM_ACTIVITY = false;
        if (adapter != null) {
            SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
            gridview.setNumColumns(1);
        }

    }

    /**
     * Every startActivity call made through this fragment sets the flag. The next onResume then
     * rescans on the UI thread and reuses the existing adapter, if there is one, instead of
     * starting MyTask. Calls made on getActivity() directly do not pass through here and leave
     * the flag false.
     */
    @Override
    public void startActivity(Intent intent) {
        RESUME_FROM_ACTIVITY = true;

        super.startActivity(intent);
    }

    private boolean appInstalledOrNot(String url) {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean app_installed = false;


        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only way false is returned.
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the items of main_menu, whatever the activity or another
        // fragment added before.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_select_all:
                if (adapter != null && adapter.getCount() > 0) {

                    // Gives itemChecked and mSelectedItemsIds fresh arrays sized to the current
                    // list, with nothing selected.
                    adapter.resetData();
                    // Only rows laid out on screen are children of the grid; rows scrolled into
                    // view later get their boxes from getView once mActionMode is set.
                    for (int i = 0; i < gridview.getChildCount(); i++) {

                        CardView mycardView = (CardView) gridview.getChildAt(i);
                        CheckBox checkBox = mycardView.findViewById(R.id.grid_item_checkbox1);
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(false);

                    }
                    // Started on the activity with a new listener; onCreateActionMode then stores
                    // the mode in mActionMode and resets the selection again.
                    getActivity().startActionMode(new MyActionModeListener());
                }
                break;
            case R.id.menu_whatsapp:
                if (appInstalledOrNot(Constants.WHATSAPP_PKG)) {
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
                    startActivity(launchIntent);
                } else {

                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.menu_help:

                // Help dialog, closed from its OK view through DialogDismiss.
                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);

                dialog.show();
                dialog.findViewById(R.id.txtok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                // Returns here, while the other items break and fall through to the superclass
                // call.
                return true;

        }


        return super.onOptionsItemSelected(item);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
        gridview.setNumColumns(1);


    }

    public void getWhatsAppStatusVideos() {


        // Cleared before scanning, so a missing folder leaves the list empty, and a failed listing
        // leaves only the entries added before the failure.
        Constants.mRecentVideoList.clear();


        // The folder is Constants.WHATSAPP_PATH appended to the external storage root.
        File targetDirector = new File(Environment.getExternalStorageDirectory() + Constants.WHATSAPP_PATH);
        Integer adCounter = 0;

        try {
            if (targetDirector.isDirectory()) {
                // listFiles can return null on an I/O error; the NullPointerException from
                // files.length is then caught below like any other failure.
                File[] files = targetDirector.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // Matching is by substring of the file name, so a name that holds either
                    // constant anywhere counts, not only at the end.
                    if (files[i].getName().contains(Constants.MP4) || files[i].getName().contains(Constants.GP)) {
                        adCounter = adCounter + 1;
                        // The counter goes from 0 to 1 on each match and is reset to 0 at once, so
                        // an ad row is added before every video. For three videos the list becomes
                        // ad, video, ad, video, ad, video: six entries.
                        if ((adCounter == 1)) {
                            VideoModel videoModel = new VideoModel();
                            videoModel.setAd(true);
                            Constants.mRecentVideoList.add(videoModel);
                            adCounter = 0;

                        }
                        VideoModel videoModel = new VideoModel();
                        videoModel.setName(files[i].getName());
                        videoModel.setPath(files[i].getPath());
                        // lastModified returns 0 when the time can't be read, so such files sort
                        // last.
                        videoModel.setMediaTakenMilli(new File(files[i].getPath()).lastModified());
                        Constants.mRecentVideoList.add(videoModel);


                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged to Crashlytics and not rethrown.
            FirebaseCrashlytics.getInstance().log("Whatsapp Status Images: " + e.getMessage());
        }


    }

    /**
     * Newest video first; ad rows keep their places.
     */
    public void sortByTime() {
        // For [ad, v1 at 100, ad, v2 at 300], the sort gives videos [v2, v1], and the loop writes
        // them into positions 1 and 3, giving [ad, v2, ad, v1].
        ArrayList<VideoModel> videos = new ArrayList<>();
        for (VideoModel videoModel : Constants.mRecentVideoList) {
            if (!videoModel.isAd()) videos.add(videoModel);
        }
        // The arguments are reversed, b before a, so larger timestamps come first; Long.compare
        // avoids the overflow a subtraction of two longs could give.
        Collections.sort(videos, (a, b) -> Long.compare(b.getMediaTakenMilli(), a.getMediaTakenMilli()));
        // j counts the non-ad slots filled so far; there are exactly videos.size() such slots, so
        // j never runs past the end.
        for (int i = 0, j = 0; i < Constants.mRecentVideoList.size(); i++) {
            if (!Constants.mRecentVideoList.get(i).isAd()) Constants.mRecentVideoList.set(i, videos.get(j++));
        }
    }

    /**
     * Scans the status folder on the UI thread, in onPostExecute, because the grid reads the
     * shared list. Every resume without the flag starts a new scan and builds a new adapter.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getWhatsAppStatusVideos();
            sortByTime();
            if (Constants.mRecentVideoList.size() > 0) {

                // A new adapter is built on every run, so selection arrays from an earlier adapter
                // are dropped.
                adapter = new VideoAdapter(getActivity());
                // setAdapter runs only when the list has entries, so getViewTypeCount, which
                // equals the count, is at least one when the grid reads it.
                gridview.setAdapter(adapter);
                llnoMedia.setVisibility(View.GONE);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        selectedView = view;
                        currentposition = position;

                        Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
                        // The position counts ad rows too, so it indexes
                        // Constants.mRecentVideoList directly.
                        intent.putExtra(Constants.VIDEO_POS, position);
                        intent.putExtra(Constants.FROM_ALL_STATUS, false);

                        // Called on the activity rather than the fragment, so the resume flag
                        // stays false and returning starts MyTask again.
                        getActivity().startActivity(intent);
                    }
                });


                // Installed only once videos are found; with an empty folder the modal choice mode
                // has no listener.
                gridview.setMultiChoiceModeListener(new MyActionModeListener());


            } else {

                // Replaces the shared list with a new empty one; any code still holding the old
                // reference keeps the old list.
                Constants.mRecentVideoList = new ArrayList<>();
                Constants.mRecentVideoList.clear();

                llnoMedia.setVisibility(View.VISIBLE);

            }

        }
    }

    private class VideoAdapter extends BaseAdapter {
        /**
         * Indexed by list position and null until resetData runs, which happens when an action
         * mode is created or when select-all is chosen from the options menu.
         */
        public boolean[] itemChecked;
        Context context;
        DBHelper dbhelper;
        /**
         * Positions currently selected, kept by toggleSelection; the select-all action compares
         * its size with getCount.
         */
        public SparseBooleanArray mSelectedItemsIds;

        public VideoAdapter(FragmentActivity activity) {
            this.context = activity;
            dbhelper = new DBHelper(activity);
        }

        @Override
        public int getCount() {

            // Reads the shared list live, so replacing or clearing it changes the count at the
            // next layout.
            return Constants.mRecentVideoList.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself is the item; rows read their data from the shared list by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Every position is its own view type, so the grid only passes back a convertView that was
         * built for the same position. An ad row is never handed a video row's view, and the
         * reverse is also true. The grid reads the count only in setAdapter, so a rescan that
         * grows the list sets the adapter again.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;


            Log.d("TAGTAG", String.valueOf(Constants.mRecentVideoList.get(position).isAd()));
            Log.d("TAGTAG", String.valueOf(getViewTypeCount()));
            Log.d("TAGTAG", String.valueOf(position));


            // Ad rows ignore convertView and inflate a new layout on each call, so each call also
            // builds and loads a new banner request.
            if ((Constants.mRecentVideoList.get(position).isAd())) {
                view = LayoutInflater.from(context).inflate(R.layout.item_ad, null);
                AdViewHolder adViewHolder = new AdViewHolder();
                adViewHolder.adView = view.findViewById(R.id.adViewBanner);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewHolder.adView.loadAd(adRequest);
                adViewHolder.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the user is about to return
                        // to the app after tapping on an ad.
                    }
                });
                Log.d("TAGTAG", "Created Native Ad View");

            } else {

                final VideoViewholder viewholder;
                // A convertView that is passed in was built for this same position, since each
                // position is its own view type, so its tag is a VideoViewholder.
                if (view == null) {
                    LayoutInflater mInflater = LayoutInflater.from(context);
                    view = mInflater.inflate(R.layout.video_row, null);

                    viewholder = new VideoViewholder();
                    viewholder.gridvideo = view.findViewById(R.id.imgView);
                    viewholder.llitem = view.findViewById(R.id.llsquarelayout);

                    viewholder.icondownload = view.findViewById(R.id.imgdownload);
                    viewholder.iconsaved = view.findViewById(R.id.imgsaved);
                    viewholder.chkVideo = view.findViewById(R.id.grid_item_checkbox1);
                    viewholder.btnShare = view.findViewById(R.id.shareButton);
                    view.setTag(viewholder);

                } else {
                    viewholder = (VideoViewholder) view.getTag();

                }

                //Set Checkbox Count..............
                if (mActionMode != null) {

                    // While the mode is active, the checkbox shows the itemChecked entry for this
                    // position, and its tag holds the position.
                    viewholder.chkVideo.setVisibility(View.VISIBLE);
                    viewholder.chkVideo.setChecked(itemChecked[position]);
                    viewholder.chkVideo.setTag(position);
                    viewholder.chkVideo.setOnCheckedChangeListener(null);
                } else {
                    viewholder.chkVideo.setVisibility(View.GONE);
                }

                if (mActionMode != null) {

                    viewholder.chkVideo.setVisibility(View.VISIBLE);
                    viewholder.chkVideo.setChecked(itemChecked[position]);
                    viewholder.chkVideo.setTag(position);
                    viewholder.chkVideo.setOnCheckedChangeListener(null);
                } else {
                    viewholder.chkVideo.setVisibility(View.GONE);
                }

                //  Check Uncheck Checkbox ..............

                viewholder.chkVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Both branches store the new state and pass it to the grid;
                        // setItemChecked makes the grid call onItemCheckedStateChanged, which
                        // updates the title and, through toggleSelection, mSelectedItemsIds.
                        if (isChecked) {
                            itemChecked[position] = isChecked;
                            gridview.setItemChecked(position, isChecked);

                        } else {
                            itemChecked[position] = isChecked;
                            gridview.setItemChecked(position, isChecked);

                        }

                    }
                });


                viewholder.icondownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the row this view was bound to when the listener was set.
                        File sourceFile = new File(Constants.mRecentVideoList.get(position).getPath());


                        // FileOperation builds the destination from Constants.VDI_PREFIX and the
                        // extension of the source file.
                        File destFile = FileOperation.getDestinationVideoPath(getActivity(), Constants.VDI_PREFIX, FileOperation.getExtension(new File(Constants.mRecentVideoList.get(position).getPath()).getName()));
                        try {
                            // Only a copy that succeeds is recorded and shown as saved.
                            FileOperation.copy(sourceFile, destFile);

                            dbhelper.insertdata(Constants.mRecentVideoList.get(position).getName(), destFile.getName());

                            viewholder.icondownload.setVisibility(View.GONE);
                            viewholder.iconsaved.setVisibility(View.VISIBLE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }
                });

                // Glide loads the file path into the thumbnail view.
                Glide.with(context).load(Constants.mRecentVideoList.get(position).getPath()).into(viewholder.gridvideo);
                Log.d("DEBUGME", "Video: " + Constants.mRecentVideoList.get(position).getPath());

                viewholder.gridvideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
                        intent.putExtra(Constants.VIDEO_POS, position);
                        intent.putExtra(Constants.FROM_ALL_STATUS, false);
                        getActivity().startActivity(intent);

                    }
                });


                // The button is only hidden here and never shown again, so a view that was hidden
                // stays hidden when it is rebound to its own position.
                if (dbhelper.getsavesUploadData(Constants.mRecentVideoList.get(position).getName())) {

                    viewholder.btnShare.setVisibility(View.GONE);
                }

                viewholder.btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoModel selectedVideoFile = Constants.mRecentVideoList.get(position);

                        Log.d("DEBUGME", selectedVideoFile.getPath());
                        // The login state is a stored string; only the exact value "yes" allows an
                        // upload.
                        String waLoginStatus = SharedPreferences.getSharedPrefData(getActivity(), "WA_LOGIN_STATUS");

                        if (waLoginStatus.equals("yes")) {
                            // The upload runs only after the positive button is pressed.
                            new AlertDialog.Builder(getActivity(), R.style.CustomDialog)
                                    .setTitle("Are you Sure?")
                                    .setMessage("Your status will be shared with all app users. Please avoid sharing your family and friend personal's picture. Do you really want to whatever?")

                                    // Specifying a listener allows you to take an action before dismissing the dialog.
                                    // The dialog is automatically dismissed when a dialog button is clicked.
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Upload the video together with a thumbnail frame
                                            new AsyncTask<Void, Void, Void>() {
                                                ProgressDialog pdLoading;
                                                String response = null;
                                                JSONObject json = null;

                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();

                                                    // Not cancelable, so the screen stays blocked until
                                                    // onPostExecute dismisses it.
                                                    pdLoading = new ProgressDialog(getActivity());
                                                    pdLoading.setMessage("\tLoading...");
                                                    pdLoading.setCancelable(false);
                                                    pdLoading.show();
                                                }

                                                @Override
                                                protected void onPostExecute(Void s) {
                                                    super.onPostExecute(s);
                                                    pdLoading.dismiss();
                                                    // As for images: the upload id keeps the share
                                                    // button hidden for this file.
                                                    try {
                                                        // A null response makes the JSONObject constructor
                                                        // throw, and the catch shows the apology toast.
                                                        json = new JSONObject(response);
                                                        // Success needs a boolean "success" that is true and
                                                        // an integer "id"; a missing key throws into the
                                                        // catch.
                                                        if (json.getBoolean("success")) {
                                                            Toast.makeText(getActivity(), "Your video has been upload and visible to all app users.", Toast.LENGTH_LONG).show();
                                                            dbhelper.insertuploaddata(selectedVideoFile.getName(), String.valueOf(json.getInt("id")));
                                                            viewholder.btnShare.setVisibility(View.GONE);
                                                        } else {
                                                            Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (Exception e) {
                                                        Toast.makeText(getActivity(), "Sorry, something went wrong.", Toast.LENGTH_LONG).show();
                                                    }
                                                }


                                                @Override
                                                protected Void doInBackground(Void... voids) {

                                                    String path = selectedVideoFile.getPath();

                                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                                    mmr.setDataSource(path);
                                                    Log.d("DEBUGME", mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                                                    // getFrameAtTime takes microseconds, so 2000 asks
                                                    // for the frame nearest 2 ms into the video;
                                                    // OPTION_CLOSEST takes the nearest frame, not only a
                                                    // sync frame.
                                                    Bitmap bmpVideoLoc = mmr.getFrameAtTime(2000, MediaMetadataRetriever.OPTION_CLOSEST);
                                                    try {
                                                        mmr.release();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                    int bmpVideoWidth = 0;
                                                    int bmpVideoHeight = 0;

                                                    Log.d("DEBUGME", "bmpVideoWidth:'" + bmpVideoWidth + "'  bmpVideoHeight:'" + bmpVideoHeight + "'");

                                                    byte[] empty = {};

                                                    int newWidth;
                                                    int newHeight;

                                                    // The frame's height and width, or -1 each when no
                                                    // frame could be read.
                                                    if (bmpVideoLoc == null) {
                                                        newHeight = -1;
                                                    } else {
                                                        newHeight = bmpVideoLoc.getHeight();
                                                    }

                                                    if (bmpVideoLoc == null) {
                                                        newWidth = -1;
                                                    } else {
                                                        newWidth = bmpVideoLoc.getWidth();
                                                    }

                                                    // Four bytes are allocated per pixel, so a 1280 by
                                                    // 720 frame takes 1280 × 720 × 4 = 3,686,400 bytes;
                                                    // with no frame the buffer has length 0.
                                                    ByteBuffer byteBuffer = ByteBuffer.allocate(bmpVideoLoc == null ? 0 : bmpVideoLoc.getWidth() * bmpVideoLoc.getHeight() * 4);
                                                    if (bmpVideoLoc != null) bmpVideoLoc.copyPixelsToBuffer(byteBuffer);

                                                    File outputFile = null;

                                                    // Equal to the empty array only when the buffer has
                                                    // length zero, so a thumbnail is written whenever a
                                                    // frame with at least one pixel was read.
                                                    if (!Arrays.equals(byteBuffer.array(), empty)) {
                                                        // The thumbnail folder under the external storage
                                                        // root is created if it is absent; a failed mkdir is
                                                        // not treated as an error here.
                                                        String extStorageDirectory = Environment.getExternalStorageDirectory().getPath() + "/WAStatuses/";

                                                        final File folder = new File(extStorageDirectory);
                                                        if (folder.exists() || folder.mkdir()) {
                                                            Log.d("Folder", "Already Created");
                                                        }
                                                        // The name is fixed, so each upload overwrites the
                                                        // previous thumbnail.
                                                        outputFile = new File(extStorageDirectory, "IMG_" + 1 + ".jpg");

                                                        Log.e("DEBUGME", "Output Files::>>" + outputFile);
                                                        OutputStream outStream = null;
                                                        try {
                                                            outStream = new FileOutputStream(outputFile);
                                                        } catch (FileNotFoundException e) {
                                                            e.printStackTrace();
                                                            // No thumbnail: the upload fails with the toast.
                                                            return null;
                                                        }
                                                        // Scaled to its own width and height, so the size is
                                                        // unchanged before the JPEG compression at quality
                                                        // 100.
                                                        bmpVideoLoc = Bitmap.createScaledBitmap(bmpVideoLoc, newWidth, newHeight, false);
                                                        bmpVideoLoc.compress(Bitmap.CompressFormat.JPEG, 100, outStream);


                                                        try {
                                                            outStream.close();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }


                                                    try {
                                                        // Sends the video path under the kind "video"
                                                        // together with the thumbnail path. If outputFile is
                                                        // null, this line throws before run() is called, and
                                                        // response stays null.
                                                        AndroidMultiPartEntity multipart = new AndroidMultiPartEntity(getActivity(), selectedVideoFile.getPath(), "video", outputFile.getPath(), null);
                                                        response = multipart.run();
                                                    } catch (Exception e) {
                                                        Log.d("DEBUGME", e.getMessage());
                                                    }

                                                    return null;
                                                }
                                            }.execute();
                                        }
                                    })

                                    // A null listener allows the button to dismiss the dialog and take no further action.
                                    .setNegativeButton(android.R.string.no, null)
                                    .show();
                        } else {
                            // When not logged in, it shows the message and opens LoginActivity
                            // through the fragment's startActivity, so the resume flag is set and
                            // the folder is rescanned on return.
                            Toast.makeText(getActivity(), getString(R.string.not_loggedin), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });

                // The saved state comes from DBHelper by file name; both icons are set on every
                // bind, so a recycled view shows the current state.
                if (dbhelper.getsavesData(Constants.mRecentVideoList.get(position).getName())) {

                    viewholder.icondownload.setVisibility(View.GONE);
                    viewholder.iconsaved.setVisibility(View.VISIBLE);
                } else {
                    viewholder.icondownload.setVisibility(View.VISIBLE);
                    viewholder.iconsaved.setVisibility(View.GONE);
                }


            }

            return view;

        }

        /**
         * Holds the row's child views so that a recycled convertView skips findViewById.
         */
        public class VideoViewholder {
            Button btnSetAs, btnShare;
            ImageView gridvideo, icondownload, iconsaved;
            SquareFrameLayout llitem;
            AppCompatCheckBox chkVideo;
        }

        /**
         * Keeps itemChecked and mSelectedItemsIds in step for one position and needs resetData to
         * have run; notifyDataSetChanged redraws the rows so the visible checkboxes follow.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);

            notifyDataSetChanged();

        }

        /**
         * Clears only the sparse array; onDestroyActionMode clears itemChecked itself before
         * calling this.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Sized to the list at call time, so a selection started after a rescan or a delete
         * matches the current list.
         */
        public void resetData() {
            itemChecked = new boolean[Constants.mRecentVideoList.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        public class AdViewHolder {
            AdView adView;
        }
    }

    //Action mode interface..................................
    private class MyActionModeListener implements AbsListView.MultiChoiceModeListener {
        /**
         * The grid calls this for every change of checked state, including the ones that
         * setItemChecked causes from the checkboxes and from select-all.
         */
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            if (gridview.getCheckedItemCount() > 0) {

                // The title is the grid's checked count followed by Constants.SELECTED, the same
                // in both branches, zero included.
                mode.setTitle(gridview.getCheckedItemCount() + Constants.SELECTED);


            } else {

                mode.setTitle(gridview.getCheckedItemCount() + Constants.SELECTED);


            }


            // toggleSelection needs the arrays that resetData allocates; onCreateActionMode runs
            // resetData when the mode starts.
            adapter.toggleSelection(position, checked);
            checkedPosition = position;

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Stored so that getView shows the checkboxes and the batch tasks can finish the mode.
            mActionMode = mode;
            adapter.resetData();
            mode.getMenuInflater().inflate(R.menu.menu_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.menu_download:
                    // Rebuilt from scratch on each download action.
                    copyFiles.clear();

                    // Walks from the last position down, so copyFiles holds later positions first:
                    // with positions 1 and 3 checked, the copy order is 3, then 1.
                    for (int i = adapter.itemChecked.length - 1; i >= 0; i--) {

                        // Ad rows are skipped even when checked, and videos already recorded as
                        // saved are not copied again.
                        if (adapter.itemChecked[i] && !Constants.mRecentVideoList.get(i).isAd()) {
                            if (!dbhelper.getsavesData(Constants.mRecentVideoList.get(i).getName())) {
                                CopyFiles copyFile = new CopyFiles();
                                copyFile.setSource(new File(Constants.mRecentVideoList.get(i).getPath()));
                                copyFile.setDestination(FileOperation.getDestinationVideoPath(getActivity(), Constants.VDI_PREFIX, FileOperation.getExtension(new File(Constants.mRecentVideoList.get(i).getPath()).getName())));

                                copyFiles.add(copyFile);
                            }


                        }

                    }

                    // With nothing new to copy, no task starts and the mode stays open.
                    if (copyFiles.size() > 0) {

                        new DownloadVideos().execute();

                    }


                    break;
                case R.id.menu_share:
                    // ShareMultiple and DeleteMultiple read itemChecked in the background and
                    // finish the mode only in onPostExecute, after that reading is done.
                    new ShareMultiple().execute();

                    break;
                case R.id.menu_delete:
                    new DeleteMultiple().execute();

                    break;
                case R.id.menu_select_all:
                    // Both counts include ad rows, since select-all checks every position.
                    gridviewCount = adapter.getCount();
                    CheckedCount = adapter.mSelectedItemsIds.size();
                    // With 6 rows and 2 selected, 2 < 6, so every row is checked; choosing it
                    // again finds 6 == 6 and clears all. Each setItemChecked call reaches
                    // onItemCheckedStateChanged, which keeps mSelectedItemsIds in step.
                    if (CheckedCount < gridviewCount) {

                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = true;
                            gridview.setItemChecked(i, true);

                        }
                    } else if (CheckedCount == gridviewCount) {
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = false;
                            gridview.setItemChecked(i, false);
                        }
                    }

                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // itemChecked is cleared first, then the sparse array; once mActionMode is null, rows
            // drawn afterwards hide their checkboxes.
            for (int i = 0; i < adapter.itemChecked.length; i++)
                adapter.itemChecked[i] = false;
            adapter.removeSelection();
            mActionMode = null;

        }


    }

    /**
     * Builds URIs for the checked videos in the background and hands them to
     * AppUtils.shareMultipleFile.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        ArrayList shareList = new ArrayList();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();


        }


        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < adapter.itemChecked.length; i++) {
                    if (adapter.itemChecked[i] && !Constants.mRecentVideoList.get(i).isAd()) {
                        File file = new File(Constants.mRecentVideoList.get(i).getPath());
                        try {
                            // FileProvider.getUriForFile throws IllegalArgumentException when the
                            // file is outside the provider's configured paths; the catch then
                            // falls back to a file Uri.
                            shareList.add(FileProvider.getUriForFile(getActivity(), "com.whats.statusapp.provider", file));

                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(file));
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            DialogDismiss.dismissWithCheck(dialog);

            // Finishing the mode clears itemChecked; shareList was already built from it in
            // doInBackground.
            if (mActionMode != null) {

                mActionMode.finish();

            }

            // Called even when shareList is empty.
            AppUtils.shareMultipleFile(getActivity(), shareList);

        }
    }

    /**
     * Deletes the checked video files and their saved records, then swaps in the shortened copy of
     * the list.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * Entries are removed from this copy, which replaces the shared list on the UI thread.
         */
        ArrayList<VideoModel> remaining = new ArrayList<>(Constants.mRecentVideoList);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The loop runs backward so that removing index i from remaining leaves lower
                // indices in place. With [ad, v1, ad, v2] and positions 1 and 3 checked, index 3
                // goes first and then 1, leaving [ad, ad]; the ad rows of deleted videos stay.
                for (int i = adapter.itemChecked.length - 1; i >= 0; i--) {
                    if (adapter.itemChecked[i] && !Constants.mRecentVideoList.get(i).isAd()) {
                        String name = Constants.mRecentVideoList.get(i).getName();
                        FileOperation.deleteFile(new File(Constants.mRecentVideoList.get(i).getPath()));
                        remaining.remove(i);
                        // The saved record is removed by file name.
                        dbhelper.removeSavedStatus(name);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Swapped here on the UI thread; the background loop only read the shared list and
            // changed the copy.
            Constants.mRecentVideoList = remaining;

            DialogDismiss.dismissWithCheck(dialog);

            if (mActionMode != null) {
                mActionMode.finish();
            }
            adapter.notifyDataSetChanged();

            // An empty list shows the no-media view, and the grid keeps its adapter.
            if (Constants.mRecentVideoList.size() > 0) {

                if (adapter != null) adapter.notifyDataSetChanged();

            } else {
                llnoMedia.setVisibility(View.VISIBLE);
            }

            // Shown whatever the loop did, including after a caught exception.
            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the files queued in copyFiles, records each success in DBHelper, then closes the
     * action mode.
     */
    private class DownloadVideos extends AsyncTask<Void, Integer, Long> {

        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // Uses copyFiles, which onActionItemClicked fills before execute. A failed copy is
            // skipped, and the rest of the batch is still copied.
            for (int i = 0; i < copyFiles.size(); i++) {
                try {
                    FileOperation.Videocopy(copyFiles.get(i).getSource(), copyFiles.get(i).getDestination());
                    // Toasts must be shown from the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "File Successfully Copied", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Recorded only after Videocopy returns, keyed by the source file name, the
                    // same name the download action and getView pass to getsavesData.
                    dbhelper.insertdata(copyFiles.get(i).getSource().getName(), copyFiles.get(i).getDestination().getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            DialogDismiss.dismissWithCheck(dialog);


            // Finishing the mode clears the selection and redraws the rows, which then show their
            // saved icons from getView.
            if (mActionMode != null) {
                mActionMode.finish();
            }


        }
    }
}

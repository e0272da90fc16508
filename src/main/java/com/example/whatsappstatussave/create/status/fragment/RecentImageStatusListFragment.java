/*
 * Shows the image files found in one folder under external storage as a grid, with a banner-ad row
 * before every second image, and lets the user save, share, delete, set as, or upload them. A scan
 * rebuilds the static Constants.mRecentImageList, and the adapter, the multi-choice action mode
 * and the background tasks all index that list by grid position, so the list and the adapter's
 * itemChecked array must line up position for position. onResume runs the scan either directly or
 * through MyTask. The fragment's startActivity override marks that the next resume is a return
 * from a launched screen. Batch save, share and delete run in AsyncTasks that show a
 * non-cancelable progress dialog, then dismiss it and end the action mode.
 */
package com.example.whatsappstatussave.create.status.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.example.whatsappstatussave.create.status.activity.ImageViewerActivity;
import com.example.whatsappstatussave.create.status.activity.LoginActivity;
import com.example.whatsappstatussave.create.status.model.CopyFiles;
import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.example.whatsappstatussave.create.status.utils.AppUtils;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;
import com.example.whatsappstatussave.create.status.utils.DialogDismiss;
import com.example.whatsappstatussave.create.status.utils.FileOperation;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

public class RecentImageStatusListFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment. It is set only by the
     * startActivity override and cleared at the end of each onResume.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;
    /**
     * Filled on the UI thread by the download action, then read by DownloadImages on its worker
     * thread. It is cleared before each fill, so every batch starts empty.
     */
    private final ArrayList<CopyFiles> copyFiles = new ArrayList<>();
    RecentImageAdapter adapter;
    LinearLayout llnomedia;
    View itemView;
    int currentposition;
    DBHelper dbhelper;
    int checkedPosition;
    Button whtsappbtn;
    int CheckedCount;
    int gridviewCount;
    private GridView gridView;
    /**
     * Non-null only while the multi-select action mode is active. getView uses it to decide
     * whether row checkboxes are shown, and the batch tasks finish the mode through it.
     */
    private ActionMode mActionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.imagefregment, container, false);
        gridView = rootView.findViewById(R.id.gvimagelist);
        // The fragment's own DBHelper is used for the batch-save duplicate check and for the rows
        // written after each copy.
        dbhelper = new DBHelper(getContext());
        llnomedia = rootView.findViewById(R.id.llnomedia);
        whtsappbtn = rootView.findViewById(R.id.whtsappbtn);
        whtsappbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The install check runs first because getLaunchIntentForPackage returns null for
                // a package that is not installed, and starting a null intent would fail.
                if (appInstalledOrNot(Constants.WHATSAPP_PKG)) {

                    Intent LaunchIntent = getActivity().getPackageManager()
                            .getLaunchIntentForPackage
                                    (Constants.WHATSAPP_PKG);
                    // This resolves to the fragment's startActivity override, so returning from
                    // the launched app triggers the direct rescan in onResume.
                    startActivity(LaunchIntent);
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }
            }
        });

        SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
        gridView.setNumColumns(1);
        // Modal multi-choice means a long-press opens an action mode. The listener set here is
        // null, and MyTask replaces it with MyActionModeListener once a non-empty list has an
        // adapter.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);
        gridView.setTextFilterEnabled(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A return from a launched screen rescans on the main thread, and only if an adapter
        // already exists. Otherwise the scan runs in MyTask. The grid reads getViewTypeCount,
        // which grows with the list, only in setAdapter, so the adapter is set again.
        if (RESUME_FROM_ACTIVITY && adapter != null) {
            getWhatsAppStatusImages();
            sortByTime();
            if (Constants.mRecentImageList.size() > 0) {
                gridView.setAdapter(adapter);
                llnomedia.setVisibility(View.GONE);
            } else {
                llnomedia.setVisibility(View.VISIBLE);
            }
        } else {
            // MyTask is the only place an adapter is created, so every resume takes this path
            // until a scan finds at least one image.
            new MyTask().execute();
        }
        // Cleared on every resume, so a resume that did not follow this fragment's own
        // startActivity, such as returning from the home screen, goes through MyTask.
        RESUME_FROM_ACTIVITY = false;
        // Handle Horizontal And Vertical View Grid Count
        if (adapter != null) {
            int orientation = getResources().getConfiguration().orientation;
            String viewValue = SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
            switch (viewValue) {
                case Constants.PORTRAIT_OF_TWO:
                    if (orientation == ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(2);
                    } else {
                        gridView.setNumColumns(4);
                    }
                    break;
                case Constants.PORTRAIT_OF_THREE:
                    if (orientation == ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(3);
                    } else {
                        gridView.setNumColumns(5);
                    }
                    break;
                case Constants.PORTRAIT_OF_FOUR:
                    if (orientation == ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(4);
                    } else {
                        gridView.setNumColumns(6);
                    }
                    break;
                default:
                    break;
            }
            gridView.setNumColumns(1);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The flag is set before the launch so the matching onResume sees it. Launches made
        // through getActivity().startActivity, like the image viewer's, do not pass through here
        // and leave the flag unset.
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the help, launch and select-all items handled in
        // onOptionsItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Dialog dialog;
        switch (item.getItemId()) {
            // Handle Help
            case R.id.menu_help:
                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);
                dialog.show();
                // The listener captures the local dialog so the OK button can dismiss the same
                // instance.
                dialog.findViewById(R.id.txtok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                return true;
            case R.id.menu_whatsapp:
                if (appInstalledOrNot(Constants.WHATSAPP_PKG)) {
                    startActivity(getActivity().getPackageManager().getLaunchIntentForPackage
                            (Constants.WHATSAPP_PKG));
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menu_select_all:
                if (adapter != null && adapter.getCount() > 0) {
                    // resetData gives fresh selection arrays sized to the current list.
                    // MyActionModeListener.onCreateActionMode calls it again when the mode starts.
                    adapter.resetData();
                    // getChildCount covers only the rows currently on screen. Rows bound later
                    // show their checkbox through the mActionMode check in getView.
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        CardView cardView = (CardView) gridView.getChildAt(i);
                        final CheckBox cb = cardView.findViewById(R.id.grid_item_checkbox);
                        cb.setVisibility(View.VISIBLE);
                        cb.setChecked(false);
                    }
                    // The mode is started directly on the activity rather than by a long-press.
                    // Its onCreateActionMode records mActionMode.
                    getActivity().startActionMode(new MyActionModeListener());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Need Whatsapp Install or Not
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the return means it is installed. The flag only affects what the info holds, not the
            // result.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    // GET Status Images
    public void getWhatsAppStatusImages() {
        // Cleared first so each call fully rebuilds the shared list. A missing folder, or an I/O
        // error that makes listFiles return null, leaves it empty.
        Constants.mRecentImageList.clear();
        File targetDirector = new File(Environment.getExternalStorageDirectory(), Constants.WHATSAPP_PATH_2);
        try {
            if (targetDirector.isDirectory()) {
                File[] files = targetDirector.listFiles();
                if (files != null) {
                    // adCount counts images, and an ad row is inserted before the image that makes
                    // it reach adInterval. With five image files A to E the list becomes A, ad, B,
                    // C, ad, D, E.
                    Integer adCount = 0, adInterval = 2;
                    for (File file : files) {
                        // The match uses contains, so the extension constant may appear anywhere
                        // in the name. Files that do not match add no row and do not advance
                        // adCount.
                        if ((file.getName().contains(Constants.JPG))
                                || (file.getName().contains(Constants.PNG))
                                || (file.getName().contains(Constants.JPEG))) {
                            adCount++;
                            if (adCount == adInterval) {
                                ImageModel imageModel = new ImageModel();
                                imageModel.setAd(true);
                                Constants.mRecentImageList.add(imageModel);
                                adCount = 0;
                            }
                            ImageModel imageModel = new ImageModel();
                            imageModel.setName(file.getName());
                            imageModel.setPath(file.getPath());
                            // lastModified returns 0 when the time cannot be read, so such files
                            // sort last.
                            imageModel.setMediaTakenMilli(new File(file.getPath()).lastModified());
                            imageModel.setSelected(false);
                            Constants.mRecentImageList.add(imageModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the scan early and leaves whatever entries were already added. It
            // is logged to Crashlytics rather than shown.
            FirebaseCrashlytics.getInstance().log("Whatsapp Status Images: " + e.getMessage());
        }
    }

    /**
     * Newest image first; ad rows keep their places.
     */
    public void sortByTime() {
        ArrayList<ImageModel> images = new ArrayList<>();
        for (ImageModel imageModel : Constants.mRecentImageList) {
            if (!imageModel.isAd()) images.add(imageModel);
        }
        // Comparing b to a gives descending times, and Collections.sort is stable, so equal times
        // keep their scan order.
        Collections.sort(images, (a, b) -> Long.compare(b.getMediaTakenMilli(), a.getMediaTakenMilli()));
        // j advances once per non-ad slot, and there are exactly as many non-ad slots as sorted
        // images. For A(5), ad, B(9), C(7), ad the result is B, ad, C, A, ad.
        for (int i = 0, j = 0; i < Constants.mRecentImageList.size(); i++) {
            if (!Constants.mRecentImageList.get(i).isAd()) Constants.mRecentImageList.set(i, images.get(j++));
        }
    }

    private void checkDataEmpty() {
        Constants.mRecentImageList.size();
    }

    // Asyc For list Fatch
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
            // Scanned here, on the UI thread, because the grid reads the shared list.
            getWhatsAppStatusImages();
            sortByTime();

            if (Constants.mRecentImageList.size() > 0) {
                // A new adapter is built on every MyTask run. Its itemChecked and
                // mSelectedItemsIds stay null until resetData runs, which onCreateActionMode does
                // before any selection callback.
                adapter = new RecentImageAdapter(getActivity());
                gridView.setAdapter(adapter);
                llnomedia.setVisibility(View.GONE);
                // The listener is installed only after the adapter exists because each of its
                // callbacks dereferences the adapter.
                gridView.setMultiChoiceModeListener(new MyActionModeListener());
            } else {
                Constants.mRecentImageList = new ArrayList<>();
                Constants.mRecentImageList.clear();
                llnomedia.setVisibility(View.VISIBLE);
            }
        }
    }

    private class DownloadImages extends AsyncTask<Void, Integer, Long> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable, so the user waits until onPostExecute dismisses it
            // after the last copy.
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Each database row is written only after its copy succeeds. A failed copy is skipped,
         * and the rest of the batch is still copied.
         */
        @Override
        protected Long doInBackground(Void... voids) {
            for (int i = 0; i < copyFiles.size(); i++) {
                try {
                    FileOperation.copy(copyFiles.get(i).getSource(), copyFiles.get(i).getDestination());
                    dbhelper.insertdata(copyFiles.get(i).getSource().getName(),
                            copyFiles.get(i).getDestination().getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            DialogDismiss.dismissWithCheck(dialog);
            // Finishing the mode runs onDestroyActionMode, which clears every check and the
            // selected ids.
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }

    // COntext Menu For MultiSelect
    private class MyActionModeListener implements AbsListView.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {

            // The title is the grid's checked count followed by the SELECTED constant.
            mode.setTitle(gridView.getCheckedItemCount() + Constants.SELECTED);
            // position must be below the itemChecked length fixed by resetData when the mode
            // began.
            adapter.toggleSelection(position, checked);
            checkedPosition = position;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Kept so getView shows checkboxes during the mode and the batch tasks can finish it.
            // resetData sizes the selection arrays to the list as it is now.
            mActionMode = mode;
            adapter.resetData();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the platform the action menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_share:
                    new ShareMultiple().execute();
                    break;
                case R.id.menu_select_all:
                    // The counts include ad rows, since isEnabled lets them be checked. With seven
                    // rows and two checked, every row is checked. A second tap with all seven
                    // checked clears them all. Each setItemChecked call comes back through
                    // onItemCheckedStateChanged, which keeps mSelectedItemsIds in step.
                    gridviewCount = adapter.getCount();
                    CheckedCount = adapter.mSelectedItemsIds.size();
                    if (CheckedCount < gridviewCount) {
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = true;
                            gridView.setItemChecked(i, true);
                        }
                    } else if (CheckedCount == gridviewCount) {
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = false;
                            gridView.setItemChecked(i, false);
                        }
                    }
                    break;
                case R.id.menu_download:
                    // Only checked image rows whose name DBHelper has not recorded as saved are
                    // queued. Each gets its own destination from getDestinationImagePath. If
                    // nothing is queued, no task runs and the action mode stays open.
                    copyFiles.clear();
                    for (int i = adapter.itemChecked.length - 1; i >= 0; i--) {
                        if (adapter.itemChecked[i] && !Constants.mRecentImageList.get(i).isAd()) {
                            if (!dbhelper.getsavesData(Constants.mRecentImageList.get(i).getName())) {
                                CopyFiles copyFile = new CopyFiles();
                                copyFile.setSource(new File(Constants.mRecentImageList.get(i).getPath()));
                                copyFile.setDestination(FileOperation.getDestinationImagePath(
                                        getActivity(), Constants.IMG_PREFIX));
                                copyFiles.add(copyFile);
                            }
                        }
                    }
                    if (copyFiles.size() > 0) {
                        new DownloadImages().execute();
                    }
                    break;
                case R.id.menu_delete:
                    new DeleteMultiple().execute();
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // notifyDataSetChanged only schedules a redraw, which happens after mActionMode is
            // cleared below, so getView then hides the checkboxes.
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = false;
            }
            adapter.removeSelection();
            mActionMode = null;
        }
    }

    private class RecentImageAdapter extends BaseAdapter {
        Context context;
        public boolean[] itemChecked;
        public SparseBooleanArray mSelectedItemsIds;
        DBHelper dbhelper;

        /**
         * The adapter keeps its own DBHelper, used for the saved and uploaded lookups and for
         * writes made from row buttons.
         */
        public RecentImageAdapter(FragmentActivity activity) {
            context = activity;
            dbhelper = new DBHelper(context);
        }

        @Override
        public int getCount() {
            return Constants.mRecentImageList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Each position is its own view type, so a recycled view only comes back to the position
         * that created it. Ad rows and image rows never get each other's layout. The adapter is
         * only built over a non-empty list, so the count is at least 1, as the platform requires.
         * The grid reads the count only in setAdapter, so a rescan that grows the list sets the
         * adapter again.
         */
        @Override
        public int getViewTypeCount(){
            return getCount();
        }
        @Override
        public int getItemViewType(int i){
            return i;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Both structures are kept: itemChecked is indexed by position for the tasks, and
         * mSelectedItemsIds gives the selected count used by select-all. Both must exist, so
         * resetData has to run first.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);

            notifyDataSetChanged();
        }

        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            // Sized to the list as it is when this is called. A later scan that changes the size
            // needs another resetData before selection.
            itemChecked = new boolean[Constants.mRecentImageList.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("TAGTAG", String.valueOf(Constants.mRecentImageList.get(position).isAd()));
            Log.d("TAGTAG", String.valueOf(getViewTypeCount()));
            Log.d("TAGTAG", String.valueOf(position));
            // Ad rows inflate a fresh banner layout and build a new AdRequest on every call. The
            // ad holder is not stored as a tag.
            if (Constants.mRecentImageList.get(position).isAd()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ad, null);
                AdViewHolder adViewHolder = new AdViewHolder();
                adViewHolder.adView = convertView.findViewById(R.id.adViewBanner);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewHolder.adView.loadAd(adRequest);
                adViewHolder.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                Log.d("TAGTAG", "Created Native Ad View");
            } else {
                ImageViewHolder holder;
                // The ViewHolder is stored as the row's tag so reused views skip the findViewById
                // lookups. A reused view always comes from the same position, because each
                // position is its own view type.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.image_row, null);
                    holder = new ImageViewHolder();
                    holder.gridimage = convertView.findViewById(R.id.imgView);
                    holder.chkImage = convertView.findViewById(R.id.grid_item_checkbox);
                    holder.imgdownload = convertView.findViewById(R.id.imgdownload);
                    holder.imgsaved = convertView.findViewById(R.id.imgsaved);
                    holder.imgShare = convertView.findViewById(R.id.imgShare);
                    holder.btnShare = convertView.findViewById(R.id.shareButton);
                    holder.btnSetAs = convertView.findViewById(R.id.btnSetAs);

                    convertView.setTag(holder);
                } else {
                    holder = (ImageViewHolder) convertView.getTag();
                }
                if (mActionMode != null) {
                    holder.chkImage.setVisibility(View.VISIBLE);
                    holder.chkImage.setChecked(itemChecked[position]);
                    holder.chkImage.setTag(position);
                    holder.chkImage.setOnCheckedChangeListener(null);
                } else {
                    holder.chkImage.setVisibility(View.GONE);
                }
                // Checking or unchecking the box writes to itemChecked and to the grid's checked
                // state. The grid then reports the change through onItemCheckedStateChanged.
                holder.chkImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            itemChecked[position] = isChecked;
                            gridView.setItemChecked(position, isChecked);
                        } else {
                            itemChecked[position] = isChecked;
                            gridView.setItemChecked(position, isChecked);
                        }
                    }
                });
                holder.imgdownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The single-item save copies on the UI thread. On success it records the
                        // source and destination names and swaps the download icon for the saved
                        // icon. An IOException leaves both icons as they were and only prints the
                        // trace.
                        File sourceFile = new File(Constants.mRecentImageList.get(position).getPath());
                        File destFile = FileOperation.getDestinationImagePath(getActivity(), Constants.IMG_PREFIX);
                        try {
                            FileOperation.copy(sourceFile, destFile);
                            Toast.makeText(getActivity(), "File Successfully Copied", Toast.LENGTH_LONG).show();
                            dbhelper.insertdata(Constants.mRecentImageList.get(position).getName(),
                                    destFile.getName());
                            holder.imgdownload.setVisibility(View.GONE);
                            holder.imgsaved.setVisibility(View.VISIBLE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.gridimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                        // The index is a position in Constants.mRecentImageList, so it counts ad
                        // rows too.
                        intent.putExtra(Constants.IMG_POS, position);
                        getActivity().startActivity(intent);
                    }
                });
                // The button is only ever hidden here, never made visible again. That holds
                // because a view is reused only at the position that created it.
                Boolean uploadStatus = dbhelper.getsavesUploadData(Constants.mRecentImageList.get(position).getName());

                if(uploadStatus) {
                    holder.btnShare.setVisibility(View.GONE);
                }

                holder.btnShare.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        final ImageModel selectedImageFile = Constants.mRecentImageList.get(position);
                        Log.d("DEBUGME", selectedImageFile.getPath());
                        // Only the exact value "yes" allows an upload. Any other value shows a
                        // toast and opens LoginActivity through the fragment's startActivity
                        // override.
                        String loginStatus = SharedPreferences.getSharedPrefData(getActivity(), "WA_LOGIN_STATUS");

                        if (loginStatus.equals("yes")) {
                            // Dialog for Private image
                            new AlertDialog.Builder(getActivity(), R.style.CustomDialog)
                                    .setTitle("Are you Sure?")
                                    .setMessage("Your status will be shared with all app users." +
                                            " Please avoid sharing your family and friend personal's picture." +
                                            " Do you really want to whatever?")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The upload runs on the worker thread, and
                                            // responseText stays null on any failure so
                                            // onPostExecute can tell failure apart from a reply.
                                            // The holder captured here is the row that was tapped.
                                            new AsyncTask<Void, Void, Void>() {
                                                String responseText = null;
                                                JSONObject json = null;
                                                ProgressDialog pdLoading;

                                                //this method will be running on UI thread
                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                    pdLoading = new ProgressDialog(getActivity());
                                                    pdLoading.setMessage("Please wait...");
                                                    pdLoading.setCancelable(false);
                                                    pdLoading.show();
                                                }

                                                //this method will be running on background thread so don't update UI from here
                                                @Override
                                                protected Void doInBackground(Void... params) {
                                                    try {
                                                        OkHttpClient client = new OkHttpClient();
                                                        final MediaType MEDIA_TYPE = MediaType.get("image/jpg");

                                                        // Add client data with image
                                                        RequestBody body = new MultipartBody.Builder()
                                                                .setType(MultipartBody.FORM)
                                                                .addFormDataPart("title", selectedImageFile.getName())
                                                                .addFormDataPart("type", "image")
                                                                .addFormDataPart("image", selectedImageFile.getName(),
                                                                        RequestBody.create(MEDIA_TYPE, new File(selectedImageFile.getPath())))
                                                                .build();

                                                        // Call API and get Response
                                                        Request request1 = new Request.Builder()
                                                                .url("https://status-upload.example/status/fileUpload.php")
                                                                .post(body)
                                                                .build();

                                                        Log.d("DEBUGME", "https://status-upload.example/status/fileUpload.php");

                                                        // try-with-resources closes the response. The body
                                                        // is read even when the status is not successful, so
                                                        // an error page reaches the JSON parse and fails
                                                        // there.
                                                        try (Response response = client.newCall(request1).execute()) {
                                                            if (!response.isSuccessful()) {
                                                                Log.d("FUcking", "Fucking Shit");
                                                            }

                                                            // Get response body
                                                            responseText = response.body().string();
                                                            Log.d("DEBUGME", responseText);


                                                        } catch (Exception e) {
                                                            responseText = null;
                                                        }

                                                    } catch (Exception e) {
                                                        Log.d("DEBUGME", e.getMessage());
                                                        responseText = null;
                                                    }
                                                    return null;
                                                }

                                                //this method will be running on UI thread
                                                @Override
                                                protected void onPostExecute(Void aVoid) {
                                                    super.onPostExecute(aVoid);
                                                    pdLoading.dismiss();
                                                    if (responseText == null) {
                                                        Toast.makeText(getActivity(), "Sorry, something went wrong.", Toast.LENGTH_LONG).show();
                                                        return;
                                                    }
                                                    try {
                                                        // The reply must be a JSON object with a boolean
                                                        // success. On success it must also carry an int id,
                                                        // which is stored with the file name so later binds
                                                        // hide the share button.
                                                        json = new JSONObject(responseText);
                                                        Log.d("DEBUGME", String.valueOf(json.getBoolean("success")));
                                                        if (json.getBoolean("success") == Boolean.TRUE) {
                                                            Toast.makeText(getActivity(), "Your image has been upload and visible to all app users.", Toast.LENGTH_LONG).show();
                                                            dbhelper.insertuploaddata(selectedImageFile.getName(), String.valueOf(json.getInt("id")));
                                                            holder.btnShare.setVisibility(View.GONE);
                                                        } else {
                                                            Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        Log.d("DEBUGME", e.getMessage());
                                                        Toast.makeText(getActivity(), "Sorry, something went wrong.", Toast.LENGTH_LONG).show();
                                                    }

                                                }
                                            }.execute();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.not_loggedin), Toast.LENGTH_LONG).show();
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    }
                });

                holder.btnSetAs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ImageModel selectedImageFile = Constants.mRecentImageList.get(position);
                        // The image is passed as a content URI from the FileProvider authority
                        // with read permission granted, so the receiving app can open it.
                        // getUriForFile throws IllegalArgumentException for a path outside the
                        // provider's configured roots.
                        Intent share = new Intent(Intent.ACTION_ATTACH_DATA);
                        share.setDataAndType(
                                FileProvider.getUriForFile(getActivity(),
                                        "com.whats.statusapp.provider",
                                        new File(selectedImageFile.getPath())),
                                "image/jpg");
                        share.putExtra("mimeType", "image/jpg");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(Intent.createChooser(share, "Set As"), 200);
                    }
                });

                holder.imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageModel imageModel = Constants.mRecentImageList.get(position);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(Constants.EXT_IMAGE);
                        // Sends the image together with the SHARE_APP text through a chooser. The
                        // URI comes from AppUtils.getFileUri.
                        intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(getActivity(), new File(imageModel.getPath())));
                        intent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
                        startActivity(Intent.createChooser(intent, Constants.SHARE_IMG));
                    }
                });
                // Glide loads the file path asynchronously into the row's image view.
                Glide.with(context).load(Constants.mRecentImageList.get(position).getPath()).into(holder.gridimage);

                // Both icons are set in each branch, so a reused view never keeps the state of an
                // earlier bind.
                if (dbhelper.getsavesData(Constants.mRecentImageList.get(position).getName())) {

                    holder.imgdownload.setVisibility(View.GONE);
                    holder.imgsaved.setVisibility(View.VISIBLE);
                } else {
                    holder.imgdownload.setVisibility(View.VISIBLE);
                    holder.imgsaved.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Holds the row's child views so a reused view can be rebound without new lookups.
         */
        public class ImageViewHolder {
            ImageView gridimage, imgdownload, imgsaved, imgShare;
            AppCompatCheckBox chkImage;
            Button btnShare, btnSetAs;
        }

        public class AdViewHolder {
            AdView adView;
        }
    }

    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * Entries are removed from this copy, which replaces the shared list on the UI thread.
         */
        ArrayList<ImageModel> remaining = new ArrayList<>(Constants.mRecentImageList);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... voids) {
            try {
                // Walking from the highest index down means removing index i never shifts a lower
                // index still to be visited. With A to E and positions 1 and 4 checked, removing 4
                // and then 1 leaves A, C, D.
                for (int i = adapter.itemChecked.length - 1; i >= 0; i--) {
                    if (adapter.itemChecked[i] && !Constants.mRecentImageList.get(i).isAd()) {
                        FileOperation.deleteFile(new File(Constants.mRecentImageList.get(i).getPath()));
                        remaining.remove(i);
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
            // The list is replaced before the mode is finished and the adapter notified, so the
            // redraw reads the shortened list.
            Constants.mRecentImageList = remaining;
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            if (Constants.mRecentImageList.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                llnomedia.setVisibility(View.VISIBLE);
            }
            Toast.makeText(getActivity(), getResources().
                    getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();
            checkDataEmpty();
        }
    }

    private class ShareMultiple extends AsyncTask<Void, Void, Void> {

        Dialog dialog;
        /**
         * Collects one URI per checked image row. It is cleared in onPreExecute so every run
         * starts empty.
         */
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

        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < adapter.itemChecked.length; i++) {
                    if (adapter.itemChecked[i] && !Constants.mRecentImageList.get(i).isAd()) {
                        File file = new File(Constants.mRecentImageList.get(i).getPath());
                        try {
                            // A FileProvider content URI is tried first. If that throws, a file
                            // URI for the same path is used instead.
                            shareList.add(FileProvider.getUriForFile(getActivity(),
                                    "com.whats.statusapp.provider", file));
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
            if (mActionMode != null) {
                mActionMode.finish();
            }
            // Called after the mode ends and with whatever URIs were collected, even none.
            AppUtils.shareMultipleFile(getActivity(), shareList);
        }
    }
}

/*
 * Shows the media files saved under the WAStatus folder of external storage in a one-column grid,
 * newest first, and lets the user open, share or delete them. getsavedWhatsAppStatus fills the
 * shared list Constants.mRecentStatus, and sortByTime reorders it in place. The adapter, the click
 * handler and the delete and share tasks all index that list by grid position. Multi-select runs
 * through an action mode whose listener keeps the adapter's itemChecked array in step with the
 * grid. The delete and share tasks read that array. A static flag, set when this fragment starts
 * an activity, picks how onResume reloads the list.
 */
package com.example.whatsappstatussave.create.status.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.activity.SaveImageViewerActivity;
import com.example.whatsappstatussave.create.status.activity.VideoViewerActivity;
import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.example.whatsappstatussave.create.status.model.StatusModel;
import com.example.whatsappstatussave.create.status.utils.AppUtils;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;
import com.example.whatsappstatussave.create.status.utils.DialogDismiss;
import com.example.whatsappstatussave.create.status.utils.FileOperation;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;
import com.example.whatsappstatussave.create.status.utils.SquareFrameLayout;
import com.example.whatsappstatussave.create.status.utils.SquareImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedStatusListFragment extends Fragment {

    private GridView gridView;
    LinearLayout llnomedia;
    private ActionMode mActionMode;
    SavedListAdapter adapter;
    /**
     * Static, so it is shared by every instance of the fragment. It is set only in the
     * startActivity override and cleared at the end of every onResume.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;

    /**
     * pos is the index passed to the image viewer, and currentposition and selectedView record the
     * last tapped cell. checkedPosition records the last toggled cell, while gridviewCount and
     * CheckedCount hold the counts compared by the action-mode select-all item.
     */
    int gridviewCount, CheckedCount, checkedPosition, pos, currentposition;
    String name;
    View selectedView;
    Button whtsappbtn;

    /**
     * Holds only the image entries of the shared list, in the same order. It is rebuilt by
     * getimagelist on each image tap so that a grid position can be turned into an image index.
     */
    public ArrayList<ImageModel> mImageslist = new ArrayList<>();
    DBHelper dbhelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.saved_list_fragment, container, false);
        gridView = view.findViewById(R.id.gvsavedlist);
        dbhelper = new DBHelper(getActivity());
        llnomedia = view.findViewById(R.id.llnomedia);
        whtsappbtn = view.findViewById(R.id.whtsappbtn);

        // The grid column count is fixed at one here, and the same fixed value is applied again in
        // onResume and onConfigurationChanged.
        SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
        gridView.setNumColumns(1);

        // In modal multiple-choice mode the grid runs an action mode for checked items. The
        // listener that handles it is installed in MyTask.onPostExecute, once the scan has found
        // entries.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);

        // Opens the launch intent of the package in Constants.WHATSAPP_PKG when appInstalledOrNot
        // finds it installed, and otherwise shows a toast. The call goes through this class's
        // startActivity override, so it sets the resume flag.
        whtsappbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appInstalledOrNot(Constants.WHATSAPP_PKG)) {
                    Intent waIntent = getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
                    startActivity(waIntent);
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is a return from an activity this fragment launched. The list is rebuilt
        // synchronously and the existing adapter is set again, because the grid reads
        // getViewTypeCount, which grows with the list, only in setAdapter. Every other resume,
        // or one without an adapter, runs MyTask, which builds a new adapter.
        if (RESUME_FROM_ACTIVITY && adapter != null) {
            getsavedWhatsAppStatus();
            sortByTime();
            if (Constants.mRecentStatus.size() > 0) {
                gridView.setAdapter(adapter);
                llnomedia.setVisibility(View.GONE);
            } else {
                llnomedia.setVisibility(View.VISIBLE);
            }
        } else {
            new MyTask().execute();
        }
        // Clearing the flag here means the next resume that does not follow a launch from this
        // fragment rescans through MyTask.
        RESUME_FROM_ACTIVITY = false;
        if (adapter != null) {
            SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
            gridView.setNumColumns(1);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
        gridView.setNumColumns(1);

    }


    /**
     * Every launch from this fragment passes through this override, including the viewer intents
     * and the launch intent. Setting the flag first makes the following onResume refresh the
     * existing adapter instead of building a new one.
     */
    @Override
    public void startActivity(Intent intent) {
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so that only the items from main_menu remain when this
        // fragment inflates its own.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // resetData resizes itemChecked to the current list size before any checkbox is shown.
            // The action mode is then started by hand, and its onCreateActionMode calls resetData
            // again.
            case R.id.menu_select_all:

                if (adapter != null && adapter.getCount() > 0) {
                    adapter.resetData();

                    // Only the cells currently attached to the grid are children here. Cells that
                    // scroll into view later get their checkbox state from getView, because
                    // mActionMode is non-null by then.
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        SquareFrameLayout gridViewItem = (SquareFrameLayout) gridView.getChildAt(i);
                        CheckBox checkbox = gridViewItem.findViewById(R.id.grid_item_checkbox2);
                        checkbox.setVisibility(View.VISIBLE);
                        checkbox.setChecked(false);
                    }

                    getActivity().startActionMode(new MyActionModeListener());
                }
                break;

            case R.id.menu_help:
                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);
                dialog.show();
                dialog.findViewById(R.id.txtok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                // Only the help item returns true directly. The other cases fall through to the
                // superclass result.
                return true;
            case R.id.menu_whatsapp:
                if (appInstalledOrNot(Constants.WHATSAPP_PKG)) {
                    Intent waIntent = getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
                    startActivity(waIntent);
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The argument is a package name. getPackageInfo throws NameNotFoundException when no package
     * with that name is installed, and that exception is the only path to a false result.
     */
    private boolean appInstalledOrNot(String url) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Reads Constants.mRecentStatus directly on every call, so getCount follows any clear or
     * replacement of that list. itemChecked holds the checked flag for each position.
     * mSelectedItemsIds holds only the positions that are checked, so its size is the checked
     * count.
     */
    private class SavedListAdapter extends BaseAdapter {
        Context context;
        DBHelper dbhelper;
        public SparseBooleanArray mSelectedItemsIds;
        public boolean[] itemChecked;

        /**
         * Together with getItemViewType returning the position, each cell is its own view type. A
         * recycled view is therefore reused only for the same position. For example, 5 entries
         * give types 0 to 4.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        /**
         * This is called from onItemCheckedStateChanged, so it runs after every grid check change.
         * The closing notifyDataSetChanged redraws the cells so that the checkboxes match.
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

        /**
         * itemChecked stays null until this runs, so it must come before any getView in action
         * mode and before toggleSelection. The array length is fixed at the list size at the time
         * of the call.
         */
        public void resetData() {
            itemChecked = new boolean[Constants.mRecentStatus.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        public SavedListAdapter(FragmentActivity activity) {
            this.context = activity;
            dbhelper = new DBHelper(context);
        }

        @Override
        public int getCount() {
            return Constants.mRecentStatus.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the StatusModel. Callers read the model from
            // Constants.mRecentStatus.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ImageViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.saved_list_adapter, null);
                holder = new ImageViewHolder();
                holder.imageView = convertView.findViewById(R.id.imgView);
                holder.imgvideo = convertView.findViewById(R.id.imgVideo);
                holder.checkbox = convertView.findViewById(R.id.grid_item_checkbox2);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }


            // Checkboxes show only while an action mode is active, and they take their state from
            // itemChecked. A recycled view always belongs to the same position, so any old
            // listener still attached writes back the same index.
            if (mActionMode != null) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setChecked(itemChecked[position]);
                holder.checkbox.setTag(position);
                holder.checkbox.setOnCheckedChangeListener(null);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }

            // Both branches forward the change to the grid. In modal mode, setItemChecked calls
            // onItemCheckedStateChanged, which updates the adapter's arrays and title through
            // toggleSelection.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        itemChecked[position] = isChecked;
                        gridView.setItemChecked(position, isChecked);
                    } else {
                        itemChecked[position] = isChecked;
                        gridView.setItemChecked(position, isChecked);
                    }
                }
            });
            // Glide loads the thumbnail from the file path each time the cell is bound.
            Glide.with(context).load(Constants.mRecentStatus.get(position).getPath()).into(holder.imageView);

            if (Constants.mRecentStatus.get(position).isVideo()) {
                holder.imgvideo.setVisibility(View.VISIBLE);
            } else {
                holder.imgvideo.setVisibility(View.GONE);
            }
            return convertView;
        }


        public class ImageViewHolder {
            SquareImageView imageView;
            AppCompatCheckBox checkbox;
            ImageView imgvideo;
        }
    }

    /**
     * Scans the directory on the main thread, in onPostExecute, because the grid reads the shared
     * list. The adapter, click listener and action-mode listener are installed there too, and
     * only when something was found. An empty result shows the no-media view and leaves the grid
     * without an adapter.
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
            getsavedWhatsAppStatus();
            sortByTime();
            if (Constants.mRecentStatus.size() > 0) {
                adapter = new SavedListAdapter(getActivity());
                gridView.setAdapter(adapter);
                llnomedia.setVisibility(View.GONE);
                // Videos open VideoViewerActivity with the path and name. Images open
                // SaveImageViewerActivity with an index into the image-only list, because that
                // viewer gets only a position.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        selectedView = view;
                        currentposition = position;
                        if (Constants.mRecentStatus.get(position).isVideo()) {
                            Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
                            intent.putExtra(Constants.VIDEOPATH, Constants.mRecentStatus.get(position).getPath());
                            intent.putExtra(Constants.VIDEONAME, Constants.mRecentStatus.get(position).getName());
                            intent.putExtra(Constants.FROM_ALL_STATUS, true);
                            startActivity(intent);
                        } else {
                            // The image index is found by matching the name, and the last match
                            // wins. For example, with [video A, image B, image C] and position 2
                            // tapped, mImageslist is [B, C] and pos becomes 1. If nothing matches,
                            // pos keeps its previous value.
                            getimagelist();
                            name = Constants.mRecentStatus.get(position).getName();
                            for (int i = 0; i < mImageslist.size(); i++) {
                                if (mImageslist.get(i).getName().equals(name)) {
                                    pos = i;
                                }
                            }
                            Intent intent = new Intent(getActivity(), SaveImageViewerActivity.class);
                            intent.putExtra(Constants.IMG_POS, pos);
                            intent.putExtra(Constants.FROM_ALL_STATUS, true);
                            startActivity(intent);
                        }
                    }
                });

                gridView.setMultiChoiceModeListener(new MyActionModeListener());
            } else {
                // A fresh empty list replaces the shared one, so the adapter, whose count reads
                // this field, sees zero entries.
                Constants.mRecentStatus = new ArrayList<>();
                Constants.mRecentStatus.clear();
                llnomedia.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Clears the shared list and refills it from the folder in listing order. The sorting is left
     * to sortByTime. Matching uses contains on the whole file name. The video test runs first, so
     * a name that matches both the video and image markers is stored as a video. The file's
     * lastModified time becomes the sort key.
     */
    public void getsavedWhatsAppStatus() {
        Constants.mRecentStatus.clear();
        File mDirectory = new File(Environment.getExternalStorageDirectory() + "/WAStatus/");
        try {
            if (mDirectory.isDirectory()) {
                File[] listFile = mDirectory.listFiles();
                // File.listFiles returns null when the folder cannot be listed. The
                // NullPointerException that follows is caught below and logged to Crashlytics, and
                // the list stays empty.
                for (int i = 0; i < listFile.length; i++) {
                    if ((listFile[i].getName().contains(Constants.MP4) || listFile[i].getName().contains(Constants.GP))
                            && listFile[i].getName().contains(Constants.VDI_PREFIX)) {
                        StatusModel status = new StatusModel();
                        status.setName(listFile[i].getName());
                        status.setPath(listFile[i].getPath());
                        status.setMediaTakenMilli(new File(listFile[i].getPath()).lastModified());
                        status.setVideo(true);
                        Constants.mRecentStatus.add(status);
                    } else if (listFile[i].getName().contains(Constants.JPG) || listFile[i].getName().contains(Constants.PNG) || listFile[i].getName().contains(Constants.JPEG)) {
                        if (listFile[i].getName().contains(Constants.IMG_PREFIX)) {
                            StatusModel status = new StatusModel();
                            status.setName(listFile[i].getName());
                            status.setPath(listFile[i].getPath());
                            status.setMediaTakenMilli(new File(listFile[i].getPath()).lastModified());
                            status.setVideo(false);
                            status.setSelected(false);
                            Constants.mRecentStatus.add(status);

                        }
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("Whatsapp Status Images: " + e.getMessage());
        }
    }

    private class MyActionModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The title is the grid's checked count followed by Constants.SELECTED.
            // toggleSelection then copies the change into itemChecked and mSelectedItemsIds.
            mode.setTitle(gridView.getCheckedItemCount() + Constants.SELECTED);
            adapter.toggleSelection(position, checked);

            checkedPosition = position;

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Storing the mode makes getView show the checkboxes. resetData sizes the arrays
            // before the grid reports any check.
            mActionMode = mode;
            adapter.resetData();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_save_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Works as a toggle. With 4 entries all checked, every entry is unchecked. With 2
                // of 4 checked, all 4 are checked. Each setItemChecked call that changes a state
                // passes through onItemCheckedStateChanged, which keeps mSelectedItemsIds and the
                // title in step.
                case R.id.menu_select_all:
                    gridviewCount = adapter.getCount();
                    CheckedCount = adapter.mSelectedItemsIds.size();
                    if (gridviewCount == CheckedCount) {
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = false;
                            gridView.setItemChecked(i, false);
                        }
                    } else if (CheckedCount < gridviewCount) {
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = true;
                            gridView.setItemChecked(i, true);
                        }
                    }
                    break;


                case R.id.menu_delete:
                    new DeleteMultiple().execute();

                    break;

                case R.id.menu_share:
                    new ShareMultiple().execute();
                    break;
            }
            return false;
        }

        /**
         * Clears every flag and selection id. Setting mActionMode to null makes the cells redrawn
         * by removeSelection's notify hide their checkboxes.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = false;
            }
            adapter.removeSelection();
            mActionMode = null;
        }


    }

    /**
     * Shows a non-cancelable progress dialog while the checked files are deleted. It then replaces
     * the shared list with the entries that remain, ends the action mode and refreshes the grid or
     * shows the no-media view.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * Entries are removed from this copy, which replaces the shared list on the UI thread.
         */
        ArrayList<StatusModel> remaining = new ArrayList<>(Constants.mRecentStatus);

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
                // Walks from the highest index down, so that removing by index from remaining does
                // not shift the entries still to be visited. For example, with [a, b, c, d] and 1
                // and 3 checked, removing 3 gives [a, b, c], and removing 1 gives [a, c]. Paths
                // and names are read from the unchanged shared list, whose indexes still match
                // itemChecked.
                for (int i = adapter.itemChecked.length - 1; i >= 0; i--) {
                    if (adapter.itemChecked[i]) {
                        // For each checked entry, its saved-copy record is removed through
                        // dbhelper by name, the entry is dropped from the copy, and the file is
                        // deleted. An exception ends the loop, and onPostExecute still publishes
                        // the partly reduced copy.
                        File file = new File(Constants.mRecentStatus.get(i).getPath());
                        dbhelper.removeSavedCopy(Constants.mRecentStatus.get(i).getName());
                        remaining.remove(i);
                        FileOperation.deleteFile(file);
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
            // The shared list is replaced before the action mode is finished. That way the notify
            // in onDestroyActionMode, and the one below, redraw against the reduced list.
            Constants.mRecentStatus = remaining;
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            if (Constants.mRecentStatus.size() > 0) {

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else {
                llnomedia.setVisibility(View.VISIBLE);
            }
            // The success toast shows whenever the task completes, whatever the loop removed.
            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a share list of URIs for the checked files and hands it to
     * AppUtils.shareMultipleFile. Files are taken in ascending position order.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        ArrayList shareList = new ArrayList();
        Dialog dialog;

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
                    if (adapter.itemChecked[i]) {
                        File file = new File(Constants.mRecentStatus.get(i).getPath());

                        try {
                            // A content URI comes from FileProvider with the fixed authority. If
                            // that call throws for a file, a file URI for it is added instead, so
                            // every checked file still gets an entry.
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
            // The URIs were gathered before this point, which matters because finishing the mode
            // runs onDestroyActionMode, and that clears itemChecked.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            AppUtils.shareMultipleFile(getActivity(), shareList);
        }
    }

    /**
     * Copies the path, name and selected flag of each non-video entry, keeping the order of the
     * shared list. The click handler relies on that order to turn a name into pos.
     */
    public void getimagelist() {
        mImageslist.clear();
        for (int i = 0; i < Constants.mRecentStatus.size(); i++) {
            if (!Constants.mRecentStatus.get(i).isVideo()) {
                StatusModel statusModel = Constants.mRecentStatus.get(i);
                ImageModel imageModel = new ImageModel();
                imageModel.setPath(statusModel.getPath());
                imageModel.setName(statusModel.getName());
                imageModel.setSelected(statusModel.isSelected());
                mImageslist.add(imageModel);
            }
        }
    }

    /**
     * Sorts the shared list in place, newest modification time first. Long.compare avoids the
     * overflow that subtracting long values could cause. For example, times 100 and 200 sort as
     * 200, then 100.
     */
    public void sortByTime() {
        Collections.sort(Constants.mRecentStatus, (a, b) -> Long.compare(b.getMediaTakenMilli(), a.getMediaTakenMilli()));
    }
}

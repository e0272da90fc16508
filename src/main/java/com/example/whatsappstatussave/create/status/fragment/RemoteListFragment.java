/*
 * Shows a paged, vertically scrolling feed of remote image or video statuses fetched as JSON, and
 * lets the user share, save or play an entry. Tab changes, pull-to-refresh and scrolling to the
 * last row all end in loadPostsData, which starts an AsyncCaller for the current pageNum and
 * resourceType. That task's onPostExecute parses the page, appends posts plus an ad row before
 * every fourth post into imageList, and notifies the FeedAdapter that shares the list. Only the
 * task most recently stored in postsCall may touch the list, and isLoadingProgress blocks further
 * page requests while one is in flight. Share and download buttons hand the entry's URL to
 * DownloadFileFromURL, which saves it under a WAStatus folder on external storage behind a
 * progress dialog and can then open a share chooser.
 */
package com.example.whatsappstatussave.create.status.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.activity.RemoteVideoViewerActivity;
import com.example.whatsappstatussave.create.status.adapter.FeedAdapter;
import com.example.whatsappstatussave.create.status.model.PostModel;
import com.example.whatsappstatussave.create.status.utils.AppUtils;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteListFragment extends Fragment {


    private static final String TAG = RemoteListFragment.class.getSimpleName();
    private static final String FILE_BROWSE_URL = "http://status.example/status/getRecords.php?type=__TYPE__&page=__PAGE__";
    /**
     * Created in onViewCreated and given to FeedAdapter as the same instance, so every add or
     * clear here must be followed by an adapter notify before the RecyclerView reads it again.
     */
    private List<PostModel> imageList;
    private FeedAdapter imageAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set true when a page request starts in AsyncCaller.doInBackground and false when the current
     * task posts its result; the scroll listener requests no new page while it is true.
     */
    private boolean isLoadingProgress = false;
    /**
     * Page to ask for next; it starts at 1 and only grows by one from the scroll listener, staying
     * below numOfPages.
     */
    private int pageNum;


    private TabLayout tabLayout;
    /**
     * Taken from the server's "totalPages" on each response; it stays 1 until the first response,
     * so no extra page is requested before then.
     */
    private int numOfPages = 1;
    private String resourceType = "images";
    /**
     * Counts posts across every loaded page to place ad rows; it is never reset when the list is
     * cleared, so spacing continues from where it stopped.
     */
    private int itemCount = 0;
    private int lines_beetween_ads = 4;
    /**
     * Latest started AsyncCaller; AsyncCaller.onPostExecute compares itself to this field and
     * drops its result when a newer request has replaced it.
     */
    private AsyncCaller postsCall;

    //new fragment instance, having the resource type argument
    public static RemoteListFragment getInstance(String resType) {
        RemoteListFragment pageFragment = new RemoteListFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("resourceType", resType);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    public RemoteListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument overrides the default "images"; a fragment created without the key ends up
        // with a null resource type.
        if (getArguments().getString("resourceType") != null) {
            this.resourceType = getArguments().getString("resourceType");
        } else {
            this.resourceType = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.browsefragment, container, false);
    }

    /**
     * Maps tab 0 to images and tab 1 to videos; any other position keeps the current type. The
     * list is then emptied and rebuilt from page 1, so results of the old type never mix with the
     * new one.
     */
    private void switchPosition(Integer pos) {

        switch (pos) {
            case 0:
                resourceType = "images";
                break;
            case 1:
                resourceType = "videos";
                break;
            default:
                break;
        }
        // Clearing and notifying before the new request keeps the adapter from showing rows of the
        // previous type while loading.
        imageList.clear();
        imageAdapter.notifyDataSetChanged();
        numOfPages = 1;
        pageNum = 1;
        loadPostsData();

        Log.d("Debugger->", String.valueOf(pos));
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Created here rather than in onCreate, so a recreated view starts with an empty list and
        // a fresh adapter.
        imageList = new ArrayList<>();

        pageNum = 1;
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);


        recyclerView = rootView.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);


        tabLayout = rootView.findViewById(R.id.tabs);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                switchPosition(tab.getPosition());
            }
        });

        // Each button of a feed row arrives here with the row position; the id of the clicked view
        // chooses the action.
        FeedAdapter.RecyclerViewClickListener clickListener = new FeedAdapter.RecyclerViewClickListener() {

            @Override
            public void onClick(View v, int position) {
                String shareImage;
                final String shareVideo = imageList.get(position).getVideoUrl();
                shareImage = imageList.get(position).getImageUrl();
                // For video posts the action URL is switched to the video source, so sharing,
                // saving and viewing act on the video file rather than its thumbnail.
                if (imageList.get(position).isVideo() == true) {
                    shareImage = imageList.get(position).getVideoUrl();
                }
                final Boolean isVideo = imageList.get(position).isVideo();


                switch (v.getId()) {


                    case R.id.btnSetAs:
                        SnackbarMessage(recyclerView, "Clicked Like Button: " + shareVideo);
                        break;

                    // The second task argument "yes" makes DownloadFileFromURL open a share
                    // chooser once the file is saved; only the first two arguments are read.
                    case R.id.btnShare:
                        SnackbarMessage(recyclerView, "Prepairing Sharing Shource");
                        DownloadFileFromURL downloader = new DownloadFileFromURL(getActivity());
                        // From Honeycomb on, execute() runs tasks one at a time on a shared serial
                        // executor; the thread pool lets a download run alongside a page request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, shareImage, "yes", "no");
                        } else {
                            downloader.execute(shareImage, "yes", "no");
                        }

                        break;

                    // With "no" as the second argument the file is only saved and scanned into the
                    // media library, and no chooser follows.
                    case R.id.btnDownload:
                        SnackbarMessage(recyclerView, "We are downloading your content. Please wait...");
                        DownloadFileFromURL dwd = new DownloadFileFromURL(getActivity());
                        Log.d("DEBUGME", "Downloading: " + shareImage);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            dwd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, shareImage, "no");
                        } else {
                            dwd.execute(shareImage, "no");
                        }
                        break;

                    case R.id.imgView:

                        Log.d("DEBUGME", isVideo.toString());
                        // Only video rows open the viewer activity with the video URL; tapping an
                        // image row just writes a log line.
                        if (isVideo == true) {

                            Intent intent = RemoteVideoViewerActivity.getStartIntent(getActivity(), shareImage);
                            startActivity(intent);

                        } else {
                            Log.d("DEBUGME", "is Not a Video");
                        }

                        break;

                    default:
                        break;
                }
            }
        };

        imageAdapter = new FeedAdapter(getActivity(), imageList, clickListener);
        // The view size does not depend on the adapter contents, so item changes need not trigger
        // a relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);


        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                imageList.clear();
                imageAdapter.notifyDataSetChanged();
                // Resetting both counters means no further page can be requested until the new
                // first page reports its totalPages.
                pageNum = numOfPages = 1;
                loadPostsData();
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Loads the next page only when no request is running, the last visible row is the
                // final adapter row, and pages remain. Example: with totalPages 3 and pageNum 1,
                // reaching the bottom sets pageNum to 2, shows the spinner and fetches page 2.
                if (!isLoadingProgress) {
                    if (lastPosition == totalItemCount - 1) {
                        Log.d(TAG, pageNum + "<" + numOfPages);
                        if (pageNum < numOfPages) {
                            pageNum++;

                            doSwipe(true);
                            loadPostsData();
                        }
                    }
                }

            }
        });

        // Fetches page 1 of the type set in onCreate as soon as the view is ready.
        loadPostsData();

    }


    private void loadPostsData() {
        Log.d(TAG, "Page->" + pageNum);
        // Replacing postsCall before execute() is what makes any earlier, still-running task drop
        // its result.
        postsCall = new AsyncCaller(pageNum);
        postsCall.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadPostsDatas() {

        String url = FILE_BROWSE_URL;
        url = url.replace("__PAGE__", String.valueOf(pageNum));
        url = url + "?t=" + (new Date().getTime());
        isLoadingProgress = true;
        String jsonData = null;

        try {

            Log.d(TAG, url);


            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();


            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            jsonData = response.body().toString();
            Log.d(TAG, "JST->" + jsonData);
        } catch (Exception ex) {
            Log.d(TAG, "RR: " + ex.toString());
            return;
        }


        try {
            JSONObject jObject = new JSONObject(jsonData);

            JSONArray arryResults = jObject.getJSONArray("data");

            for (int i = 0; i < arryResults.length(); i++) {
                PostModel postModel = new PostModel();
                JSONObject post = (JSONObject) arryResults.get(i);
                postModel.setId(post.getInt("id"));
                postModel.setImageUrl(post.getString("url"));
                imageList.add(postModel);
            }


            updateList();


        } catch (Exception e) {

        }


    }


    /**
     * Any exception from the refresh layout is swallowed, so callers can toggle the spinner
     * without checking the layout first.
     */
    private void doSwipe(Boolean state) {
        try {
            mSwipeRefreshLayout.setRefreshing(state);
        } catch (Exception e) {

        }
    }


    /**
     * The Handler is bound to the calling thread's Looper; called from onPostExecute that is the
     * main thread, and the notify runs after the current call returns.
     */
    private void updateList() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows a long Snackbar anchored to the given view; used for short feedback before a download
     * starts.
     */
    private void SnackbarMessage(View v, String message) {


        final int duration = Snackbar.LENGTH_LONG;
        final Snackbar mSnackbar = Snackbar.make(v, message, duration);
        mSnackbar.show();

    }

    /**
     * Static, so it keeps no reference to the fragment; it holds only the Context passed in, which
     * onPreExecute uses for the dialog and onPostExecute for intents. Arguments are the file URL
     * at index 0 and a "yes"/"no" share flag at index 1.
     */
    static class DownloadFileFromURL extends AsyncTask<Object, String, String> {

        ProgressDialog pdLoading;
        private int position;
        private String share_app;
        private String profile_set;
        private String old = "-100";

        private boolean runing = true;
        /**
         * Path of the saved or already present file; it stays null, or is reset to null, when
         * doInBackground fails, which onPostExecute treats as a failed download.
         */
        private String file_location = null;
        private Context activity;

        DownloadFileFromURL(Context activity)
        {
            this.activity = activity;
        }

        /**
         * The dialog cannot be cancelled, so the user waits on it until onPostExecute dismisses
         * it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdLoading = new ProgressDialog(activity, R.style.CustomDialog);
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();


        }

        /**
         * Returns true only when the path exists and is a directory; a plain file at that path
         * counts as missing.
         */
        public boolean dir_exists(String dir_path) {
            boolean ret = false;
            File dir = new File(dir_path);
            if (dir.exists() && dir.isDirectory())
                ret = true;
            return ret;
        }

        public void AddDownloadLocal(Integer id) {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            runing = false;
        }

        @Override
        protected String doInBackground(Object... f_url) {
            try {
                URL url = new URL((String) f_url[0]);
                Uri uri = Uri.parse((String) f_url[0]);
                Log.d("TAGTAG", "URL: " + url.toString());
                // The last URL path segment becomes the local file name, so two URLs ending in the
                // same segment map to the same file.
                String name = uri.getLastPathSegment();
                Log.d("TAGTAG", "Name: " + name);

                Log.d("TAGTAG", "Ext: " + name.substring(Math.max(0, name.lastIndexOf("."))));
                share_app = (String) f_url[1];
                profile_set = "no";

                // All downloads go into one WAStatus folder at the root of external storage.
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/WAStatus/";
                Log.d("TAGTAG", extStorageDirectory);
                if (!dir_exists(extStorageDirectory)) {
                    File t = new File(extStorageDirectory);

                    if (t.mkdirs()) {
                        Log.v("TAGTAG", "is created 1");
                    } else {
                        Log.v("TAGTAG", "not created 1");
                    }

                    if (t.mkdir()) {
                        Log.v("TAGTAG", "is created 2");
                    } else {
                        Log.v("TAGTAG", "not created 2");
                    }

                } else {
                    Log.v("TAGTAG", "is exist");
                }
                // Slashes in the name become underscores so the name cannot point into a
                // subfolder.
                file_location = extStorageDirectory + name.toString().replace("/", "_");
                File file = new File(extStorageDirectory + name.toString().replace("/", "_"));
                Log.d("TAGTAG", file_location);
                Log.d("TAGTAG", file.getAbsolutePath());


                // An existing file is not downloaded again; file_location stays set, so sharing
                // still works on the copy already on disk.
                if (!file.exists()) {

                    URLConnection connection = url.openConnection();
                    // Asking for an unencoded body keeps the reported content length equal to the
                    // bytes read, which the percentage below divides by.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();

                    // download the file
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(extStorageDirectory + name.toString().replace("/", "_"))) {
                        Log.d("TAGTAG", output.toString());
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress("" + (int) (total * 100 / fileLength));
                            output.write(data, 0, count);
                            if (runing != true)
                                Log.v("v", "not rurning");
                            ;
                        }

                        output.flush();
                    }

                    // Registers the new file with the media scanner so it shows up in gallery apps
                    // without a device rescan.
                    MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{extStorageDirectory + name.toString().replace("/", "_")}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    // From KitKat the scan request names the single file; older versions get a
                    // broadcast for the whole storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(extStorageDirectory + name.toString().replace("/", "_"));
                        Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent.setData(contentUri);
                        activity.sendBroadcast(mediaScanIntent);
                    } else {
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }

                    file_location = extStorageDirectory + name.toString().replace("/", "_");

                    return null;
                } else {

                    return null;
                }


            } catch (Exception e) {
                Log.v("TAGTAG", "Exception: " + e.getMessage());
                if (file_location != null) {
                    // a partial file under the final name would pass for a finished download next time
                    new File(file_location).delete();
                }
                file_location = null;
                return null;
            }
        }

        /**
         * Runs on the main thread with the percentage string from doInBackground and updates both
         * the bar and the message text; a non-numeric value is ignored by the catch.
         */
        protected void onProgressUpdate(String... progress) {

            try {
                if (progress[0].equals(old)) {

                } else {
                    pdLoading.setProgress(Integer.valueOf(progress[0]));
                    pdLoading.setMessage(progress[0] + "% Downloaded");
                    Log.v("download", progress[0] + "%");
                }
            } catch (Exception e) {

            }


        }


        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded

            pdLoading.dismiss();

            if (file_location != null) {
                if (profile_set.equals("yes") && share_app.equals("yes")) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    Uri u = FileProvider.getUriForFile(activity, "com.whats.statusapp.provider", new File(file_location));
                    intent.setDataAndType(u, "image/jpg");
                    intent.putExtra("mimeType", "image/jpg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ((Activity) activity).startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
                } else {
                    // With share flag "yes", the saved file is sent through a chooser as a stream
                    // plus the app's share text; with "no" nothing more happens after saving.
                    if (share_app.equals("yes")) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType(Constants.EXT_IMAGE);
                        share.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(activity, new File(file_location)));
                        share.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
                        activity.startActivity(Intent.createChooser(share, Constants.SHARE_IMG));
                    }
                }
            } else {
                // Reached when doInBackground hit an exception and cleared file_location.
                Toast.makeText(activity, "Download failed", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Inner class, so it reads and writes the fragment's fields directly; the page number is fixed
     * at construction while the resource type is read when the request is built.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {

        String jsonData;
        Integer page = 1;

        AsyncCaller(int pageNum) {
            page = pageNum;
            Log.d(TAG, this.page.toString());
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
        }

        @Override
        protected Void doInBackground(Void... param) {

            // Both placeholders are filled from this task's page and the fragment's current type.
            String url = FILE_BROWSE_URL;
            url = url.replace("__PAGE__", this.page.toString())
                    .replace("__TYPE__", resourceType);
            // A fresh timestamp makes every request URL different, so no cache can answer with an
            // earlier copy of the page.
            url = url + "&t=" + (new Date().getTime());

            isLoadingProgress = true;

            try {

                Log.d(TAG, url);

                //HTTP Request
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // When the request or body read fails, jsonData stays null; parsing in
                // onPostExecute then throws and the failure toast is shown.
                jsonData = response.body().string();

                Log.d(TAG, "JsonData -> " + jsonData);


            } catch (Exception e) {
                System.out.println(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            //this method will be running on UI thread
            if (this != postsCall) {
                // the list was cleared (tab switch, refresh) or recreated since this page was asked for
                return;
            }

            // Runs only for the current task, so a stale response neither hides the spinner nor
            // unblocks paging early.
            doSwipe(false);
            isLoadingProgress = false;


            try {
                // Expected shape: an object with "totalPages" and a "data" array whose entries
                // carry "id", "url", "is_video", "hasVideo" and, for videos, "video_src"; a
                // missing key throws and stops processing of the rest of the page.
                JSONObject jObject = new JSONObject(jsonData);

                JSONArray arryResults = jObject.getJSONArray("data");

                numOfPages = jObject.getInt("totalPages");

                for (int i = 0; i < arryResults.length(); i++) {

                    // The ad row goes in before the post that brings the count to
                    // lines_beetween_ads. Example with 4: posts 1 to 3, ad, posts 4 to 7, ad, post
                    // 8.
                    itemCount++;

                    if (itemCount == lines_beetween_ads) {
                        itemCount = 0;
                        PostModel adModel = new PostModel();
                        adModel.setAd(true);
                        adModel.setVideo(false);
                        imageList.add(adModel);

                    }

                    PostModel postModel = new PostModel();
                    JSONObject post = (JSONObject) arryResults.get(i);
                    postModel.setId(post.getInt("id"));
                    postModel.setImageUrl(post.getString("url"));
                    Log.d("ISVIDEO:", post.getString("is_video"));
                    postModel.setVideo(post.getBoolean("hasVideo"));
                    // Non-video posts get the text "false" as their video URL instead of a link.
                    if (post.getBoolean("hasVideo") == false) {
                        postModel.setVideoUrl("false");
                    } else {
                        postModel.setVideoUrl(post.getString("video_src"));
                    }

                    imageList.add(postModel);

                }


                updateList();


            } catch (Exception e) {
                // Covers both a failed request and a response that does not match the expected
                // JSON shape.
                Toast.makeText(recyclerView.getContext(), "Could not load the shared statuses", Toast.LENGTH_LONG).show();
            }


        }
    }

}

/*
 * Fills a RecyclerView from a list of PostModel entries that mixes ordinary posts with banner ad
 * slots. getItemViewType returns 1 for entries whose isAd() is true and 0 for the rest.
 * onCreateViewHolder matches this by inflating item_listing with a PostHolder or item_ad with a
 * GoogleNativeHolder. Post rows get their image through Glide in onBindViewHolder. Each tap on a
 * post's image, card or buttons is passed on, with the holder's adapter position, to the
 * RecyclerViewClickListener given to the constructor.
 */
package com.example.whatsappstatussave.create.status.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.model.PostModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this list with the caller's list and keeps it by reference, so
     * changes to that list appear after a notify call.
     */
    private List<PostModel> postItems = new ArrayList<>();
    private Activity activity;

    private RecyclerViewClickListener mListener;

    /**
     * Receives the tapped view and its adapter position. The view tells the receiver which control
     * was tapped.
     */
    public interface RecyclerViewClickListener {
        void onClick(View view, int position);
    }


    public FeedAdapter(Activity activity, List<PostModel> postItems, RecyclerViewClickListener listener) {
        this.activity = activity;
        this.postItems = postItems;
        this.mListener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {


        View v1;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for any viewType other than 0 or 1, but getItemViewType only produces those
        // two values.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                v1 = inflater.inflate(R.layout.item_listing, parent, false);
                viewHolder = new PostHolder(v1, activity, mListener);
                break;
            case 1:
                v1 = inflater.inflate(R.layout.item_ad, parent, false);
                viewHolder = new GoogleNativeHolder(v1);
                break;
        }
        return viewHolder;
    }

    /**
     * Counts below 1000, including negatives, are returned unchanged. Otherwise exp =
     * floor(log1000(count)), one more when the one-decimal value would round up to 1000, and the
     * suffix index is exp - 1. For example, 1500 gives exp 1 and "1.5k", 999,999 gives exp 2 and
     * "1.0M", and 2,500,000 gives exp 2 and "2.5M". Long.MAX_VALUE reaches exp 6, "E".
     * String.format uses the default locale, so the decimal mark can be a comma.
     */
    public static String formatNumber(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        if (count / Math.pow(1000, exp) >= 999.95) exp++;
        return String.format("%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        Log.d("ISVIDEO", "PostID: " + String.valueOf(position));
        // Only post rows need binding. Ad rows request their banner once, in the holder
        // constructor, so rebinding a recycled ad holder sends no new request.
        switch (getItemViewType(position)) {
            case 0:
                final PostModel item1 = postItems.get(position);
                PostHolder vh1 = (PostHolder) holder;
                // Using the activity as Glide's context ties the image load to that activity's
                // lifecycle.
                Glide.with(activity).load(item1.getImageUrl()).into(vh1.imageView);

                item1.getVideoUrl().equals("false");

                break;
            case 1:

                break;
        }


    }

    @Override
    public int getItemCount() {
        // The count includes ad entries, so positions index the mixed list directly.
        return postItems.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a post row and type 1 is an ad row. onCreateViewHolder and onBindViewHolder
        // both switch on these same two values.
        if (postItems.get(position).isAd()) {
            return 1;
        } else {
            return 0;
        }


    }


    /**
     * Declared static, so it holds no reference to the adapter. It receives the listener through
     * its constructor instead.
     */
    public static class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView, imgVideo;
        Button btnDownload, btnSetAs, btnShare;
        Context context;


        private RecyclerViewClickListener mListener;


        CardView postView;

        public PostHolder(@NonNull View itemView, Context context, RecyclerViewClickListener listener) {
            super(itemView);
            this.context = context;
            this.mListener = listener;

            postView = itemView.findViewById(R.id.postView);

            btnDownload = itemView.findViewById(R.id.btnDownload);
            btnSetAs = itemView.findViewById(R.id.btnSetAs);
            btnShare = itemView.findViewById(R.id.btnShare);
            imageView = itemView.findViewById(R.id.imgView);
            imgVideo = itemView.findViewById(R.id.imgVideo);


            imageView.setOnClickListener(this);
            btnSetAs.setOnClickListener(this);
            postView.setOnClickListener(this);
            btnShare.setOnClickListener(this);
            btnDownload.setOnClickListener(this);


        }

        @Override
        public void onClick(final View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is
            // pending or the item is being removed, and the listener receives that value
            // unchanged.
            mListener.onClick(v, getAdapterPosition());
        }
    }

    /**
     * Loads a banner into the AdView from item_ad once, when the holder is created. A recycled
     * holder keeps the banner it already has.
     */
    public class GoogleNativeHolder extends RecyclerView.ViewHolder {
        private final String TAG = "GOOGLE ADS";

        GoogleNativeHolder(View itemView) {
            super(itemView);

            final AdView mAdView = itemView.findViewById(R.id.adViewBanner);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Every callback body is empty, so load success, failure and clicks are not acted on.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {

                }

            };
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(adListener);

            Log.d("TAGTAG", "Created Native Ad View");


        }
    }
}

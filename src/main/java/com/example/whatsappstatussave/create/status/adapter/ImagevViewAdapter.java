/*
 * Shows a list of ImageModel entries in a ViewPager, one zoomable PhotoView per page, each loaded
 * by Glide from the entry's path. instantiateItem inflates imageview_row, adds it to the container
 * and returns the root view itself as the page key. isViewFromObject compares that key by
 * identity, and destroyItem removes it. Both cast the key to RelativeLayout, so the layout's root
 * view must be one.
 */
package com.example.whatsappstatussave.create.status.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class ImagevViewAdapter extends PagerAdapter {

    private ArrayList<ImageModel> images = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;


    /**
     * The raw list is kept by reference. Its elements must be ImageModel instances, or images.get
     * in instantiateItem fails with a ClassCastException.
     */
    public ImagevViewAdapter(Context context, ArrayList images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.imageview_row, container,
                false);

        PhotoView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);



        Glide.with(context).load(images.get(position).getPath()).into(imgDisplay);

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }
}

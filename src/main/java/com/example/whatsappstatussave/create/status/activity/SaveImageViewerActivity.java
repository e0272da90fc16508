/*
 * Shows saved images full screen and acts on the one on screen. onCreate builds mImageslist from
 * the non-video entries of Constants.mRecentStatus, which must be filled before this screen
 * starts, and opens the pager at the IMG_POS extra. onClick reads the current pager item and
 * deletes its file and database record, sends it straight to WhatsApp, offers it through the share
 * chooser, or asks for an app to use it as a picture. After a delete the adapter is set again so
 * the pager drops the removed page.
 */
package com.example.whatsappstatussave.create.status.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.adapter.ImagevViewAdapter;
import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.example.whatsappstatussave.create.status.model.StatusModel;
import com.example.whatsappstatussave.create.status.utils.AppUtils;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;
import com.example.whatsappstatussave.create.status.utils.FileOperation;
import com.example.whatsappstatussave.create.status.utils.HackyViewPager;
import com.example.whatsappstatussave.create.status.utils.ReaderViewPagerTransformer;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the saved images of the saved tab. IMG_POS is an index among those images only,
 * in the order of Constants.mRecentStatus. A saved copy is deleted instead of downloaded.
 */
public class SaveImageViewerActivity extends AppCompatActivity implements View.OnClickListener {

    HackyViewPager pager;
    ImagevViewAdapter imagevViewAdapter;
    Toolbar toolbar;
    DBHelper dbhelper;
    ArrayList<ImageModel> mImageslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbhelper = new DBHelper(getApplicationContext());

        // The download buttons are hidden and the delete button is shown, since these files are
        // already saved copies.
        findViewById(R.id.llDownload).setVisibility(View.GONE);
        findViewById(R.id.llDownload1).setVisibility(View.GONE);
        findViewById(R.id.llDelete).setVisibility(View.VISIBLE);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnWhatsApp).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnprofile).setOnClickListener(this);

        // Videos are skipped, so an index here differs from the one in mRecentStatus when videos
        // come first; for example, statuses [video, image A, image B] give the list [A, B], and
        // IMG_POS 1 shows B.
        for (StatusModel status : Constants.mRecentStatus) {
            if (!status.isVideo()) {
                ImageModel imageModel = new ImageModel();
                imageModel.setName(status.getName());
                imageModel.setPath(status.getPath());
                mImageslist.add(imageModel);
            }
        }
        pager = findViewById(R.id.pager);
        imagevViewAdapter = new ImagevViewAdapter(this, mImageslist);
        pager.setAdapter(imagevViewAdapter);
        // ViewPager clamps an IMG_POS beyond the list to its last page; without the extra, the
        // first image shows.
        pager.setCurrentItem(getIntent().getIntExtra(Constants.IMG_POS, 0));
        pager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Every button acts on the page shown when it is tapped; because the last delete finishes
        // the screen, this get always has an item.
        int position = pager.getCurrentItem();
        ImageModel selectedImageFile = mImageslist.get(position);
        File file = new File(selectedImageFile.getPath());
        if (v.getId() == R.id.btnDelete) {
            // The file on storage and the DBHelper entry keyed by file name are both removed, then
            // the list entry, so the image no longer pages in.
            FileOperation.deleteFile(file);
            dbhelper.removeSavedCopy(selectedImageFile.getName());
            mImageslist.remove(position);
            Toast.makeText(this, getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();
            if (mImageslist.isEmpty()) {
                finish();
                return;
            }
            // The adapter keeps pages by position, so it is set again to drop the deleted one.
            pager.setAdapter(imagevViewAdapter);
            // Stays on the same index, which now holds the next image, or moves to the new last
            // one; for example, deleting index 2 of 3 leaves 2 images and shows index 1.
            pager.setCurrentItem(Math.min(position, mImageslist.size() - 1));
        } else if (v.getId() == R.id.btnWhatsApp) {
            // The send intent is pinned to the WhatsApp package, so no chooser appears; without
            // the app, a toast is shown instead.
            if (AppUtils.isPackageInstalled(this, Constants.WHATSAPP_PKG)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(Constants.EXT_IMAGE);
                share.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, file));
                share.setPackage(Constants.WHATSAPP_PKG);
                startActivity(share);
            } else {
                Toast.makeText(this, Constants.WHTSAP_INSTAL, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btnShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(Constants.EXT_IMAGE);
            shareIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, file));
            startActivity(Intent.createChooser(shareIntent, Constants.SHARE_IMG));
        } else if (v.getId() == R.id.btnprofile) {
            // ACTION_ATTACH_DATA lets the user pick an app to use the image, such as for a
            // wallpaper or contact photo; read access to the URI is granted to that app.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType((Uri) AppUtils.getFileUri(this, file), "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
        }
    }
}

/*
 * Shows the images in the shared list Constants.mRecentImageList in a swipeable pager, opening at
 * the position passed under IMG_POS. For the current page, DBHelper is looked up by the image's
 * name to decide whether the download row or the already-downloaded row is visible. Each button
 * acts on the image under the current page: it copies the image out and records the copy, shares
 * it, sends it to one named package, or offers it to "Set As" handlers. Back and home first show
 * an interstitial ad when one is loaded, behind a one-second progress dialog, and otherwise finish
 * the activity.
 */
package com.example.whatsappstatussave.create.status.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.whatsappstatussave.create.status.MyApplication;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.adapter.ImagevViewAdapter;
import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.example.whatsappstatussave.create.status.utils.AdUtils;
import com.example.whatsappstatussave.create.status.utils.AppUtils;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;
import com.example.whatsappstatussave.create.status.utils.DialogDismiss;
import com.example.whatsappstatussave.create.status.utils.FileOperation;
import com.example.whatsappstatussave.create.status.utils.HackyViewPager;
import com.example.whatsappstatussave.create.status.utils.ReaderViewPagerTransformer;
import com.facebook.ads.InterstitialAd;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts from the intent extra and is updated by onPageSelected, but onButtonClicked reads
     * pager.getCurrentItem() instead of this field.
     */
    int selectedPos = 0;
    HackyViewPager pager;
    ImagevViewAdapter imagevViewAdapter;
    Toolbar toolbar;
    ImageModel selectedImageFile;

    Button btnDownload,btnDownload1,btnWhatsApp,btnShare,btnDelete, btnProfile;
    DBHelper dbhelper;
    LinearLayout llDownload,lldownload1;

    private InterstitialAd interstitial;
    SpotsDialog dialogAds;
    /**
     * Id of the view last clicked; onClick stores it before calling onButtonClicked, which
     * compares it against each button id.
     */
    int mClickedViewId=0;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night mode is chosen before setContentView so that the layout inflated next uses the
        // matching theme.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_view_image);

        dialogAds = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbhelper=new DBHelper(getApplicationContext());

        btnDownload=findViewById(R.id.btnDownload);

        btnDownload1=findViewById(R.id.btnDownload1);
        btnDownload1.setOnClickListener(this);
        llDownload=findViewById(R.id.llDownload);
        lldownload1=findViewById(R.id.llDownload1);
        btnDelete=findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        btnProfile=findViewById(R.id.btnprofile);
        btnProfile.setOnClickListener(this);
        btnWhatsApp=findViewById(R.id.btnWhatsApp);
        btnWhatsApp.setOnClickListener(this);
        btnShare=findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        // Defaults to 0, the first page, when the extra is absent.
        selectedPos = getIntent().getIntExtra(Constants.IMG_POS, 0);
        // init view pager
        pager = findViewById(R.id.pager);
        // The adapter and every lookup in this class index the same static list, so a pager
        // position is also the index of its ImageModel in Constants.mRecentImageList.
        imagevViewAdapter = new ImagevViewAdapter(this, Constants.mRecentImageList);
        pager.setAdapter(imagevViewAdapter);
        imagevViewAdapter.notifyDataSetChanged();
        // The page listener is added only after this call, so the initial page never reaches
        // onPageSelected and selectedImageFile stays null until the user swipes.
        pager.setCurrentItem(selectedPos);
        pager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback and queries the database each time, so the visible
                // row follows the page the pager currently treats as selected.
                if (dbhelper.getsavesData(Constants.mRecentImageList.get(pager.getCurrentItem()).getName()))
                {
                    llDownload.setVisibility(View.GONE);
                    lldownload1.setVisibility(View.VISIBLE);
                }
                else
                {
                    lldownload1.setVisibility(View.GONE);
                    llDownload.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Both fields track the settled page; onButtonClicked re-reads the image from the
                // list anyway.
                selectedPos = position;
                selectedImageFile = Constants.mRecentImageList.get(pager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the initial row because onPageScrolled does not fire until the user moves the
        // pager; the list must contain the current position here, or get throws
        // IndexOutOfBoundsException.
        if (dbhelper.getsavesData(Constants.mRecentImageList.get(pager.getCurrentItem()).getName()))
        {
            llDownload.setVisibility(View.GONE);
            lldownload1.setVisibility(View.VISIBLE);
        }
        else
        {
            lldownload1.setVisibility(View.GONE);
            llDownload.setVisibility(View.VISIBLE);
        }

        // listeners
        btnDownload.setOnClickListener(this);
        preferences = getSharedPreferences(Constants.PRFS_FILE, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // An interstitial is loaded only while nothing is stored under admob_ads1.
        // displayInterstitialAds stores a value once an ad has been shown, so later launches skip
        // loading.
        if (preferences.getString(Constants.ADMOB_ADS1, "").equals("")) {
            loadInterstitialAd();
        }

    }

    /**
     * Only the home arrow is handled here; when an ad is ready it is shown and the activity is not
     * finished by this method, and true marks the item as consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else  if (interstitial == null || !interstitial.isAdLoaded()) {
            finish();
        } else {
            displayInterstitialAds();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same choice as the home arrow: finish when no ad is loaded, otherwise only show the ad.
        if (interstitial == null || !interstitial.isAdLoaded()) {
            finish();
        } else {
            displayInterstitialAds();

        }
    }

    @Override
    public void onClick(View v) {
       mClickedViewId = v.getId();

        onButtonClicked();

    }

    // action on button click
    private void onButtonClicked() {

        // Re-read from the list because selectedImageFile is not set until the first page change.
        selectedImageFile = Constants.mRecentImageList.get(pager.getCurrentItem());
        // An ad row's page has no file to act on.
        if (selectedImageFile.isAd()) return;
        //Download
        if (mClickedViewId == R.id.btnDownload) {
            try {
                File sourceImagePath = new File(selectedImageFile.getPath());
                // The database row pairs the source image's name with the copy's file name;
                // getsavesData is later queried with that same source name.
                File destinationPath = FileOperation.getDestinationImagePath(this, Constants.IMG_PREFIX);
                FileOperation.copy(sourceImagePath, destinationPath);
                dbhelper.insertdata(selectedImageFile.getName(),destinationPath.getName());
                // Flags the shared model so other code reading the list sees the image as
                // downloaded.
                Constants.mRecentImageList.get(pager.getCurrentItem()).setIsdownloaded(true);
                Toast.makeText(getApplicationContext(), Constants.IMG_DOWNLOAD, Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                // Returning here keeps the download row visible, because the rows are only swapped
                // after a successful copy.
                e.printStackTrace();
                return;
            }
            // Swaps the rows at once instead of waiting for the next scroll callback.
            findViewById(R.id.llDownload).setVisibility(View.GONE);
            findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);

        }
        //Share to WhatsApp
        if (mClickedViewId == R.id.btnWhatsApp) {
            // Check whatsapp installed or not
            String packageName = Constants.WHATSAPP_PKG; // package name for whatsApp
            // When the package is missing, a toast is shown and no intent is sent.
            boolean isInstalled = AppUtils.isPackageInstalled(this, packageName);
            if (isInstalled) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(Constants.EXT_IMAGE);
                share.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
                share.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, new File(selectedImageFile.getPath())));
                // setPackage limits delivery to that one package instead of opening a chooser.
                share.setPackage(packageName);  //to make sure it's whatsApp that gets opened
                startActivity(share);
            } else {
                // if whatsapp is not installed
                Toast.makeText(this, Constants.WHTSAP_INSTAL, Toast.LENGTH_SHORT).show();
            }
        }
        // share
        if (mClickedViewId == R.id.btnShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(Constants.EXT_IMAGE);
            shareIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, new File(selectedImageFile.getPath())));
            shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
            // The chooser lets the user pick any app that accepts the Constants.EXT_IMAGE type.
            startActivity(Intent.createChooser(shareIntent, Constants.SHARE_IMG));
        }

        if (mClickedViewId==R.id.btnprofile)
        {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            // The file is exposed through a FileProvider content URI, and the read-permission flag
            // added below lets the chosen app open it.
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.whats.statusapp.provider", new File(selectedImageFile.getPath())), "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
        }
        // btnDownload1 sits in the already-downloaded row, so it only reports that state.
        if (mClickedViewId == R.id.btnDownload1) {
            Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_LONG).show();
        }

    }

    private void loadInterstitialAd() {
        // The result may be null or not yet loaded; every caller checks both before using it.
        interstitial = AdUtils.loadInterAd(this);
    }

    public void displayInterstitialAds() {
        // Does nothing unless an ad is loaded.
        if (interstitial != null && interstitial.isAdLoaded()) {
            dialogAds.show();
            // The Handler is created on the main thread, so the delayed Runnable runs there after
            // 1000 ms while the progress dialog is showing.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    DialogDismiss.dismissWithCheck(dialogAds);
                    interstitial.show();
                    // Any non-empty value makes the empty-string check in onCreate fail; commit
                    // writes synchronously before the Runnable returns.
                    editor.putString(Constants.ADMOB_ADS1, "ads1");
                    editor.commit();
                }
            }, 1000);

        }
    }

}

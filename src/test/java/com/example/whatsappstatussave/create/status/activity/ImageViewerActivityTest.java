/*
 * Drives the status image viewer from the main screen's image grid. Each test seeds two status
 * images with different modification times, taps one row to capture the started intent, and builds
 * the viewer from that intent. The checks cover saving a copy and recording it in the database,
 * download rows that follow the pager page, and buttons on an ad page. They also cover sharing
 * through the FileProvider, the WhatsApp-only share, set-as, the ad shown on back, and a failed
 * copy.
 */
package com.example.whatsappstatussave.create.status.activity;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static com.example.whatsappstatussave.create.status.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import dmax.dialog.SpotsDialog;

/** Tall screen so that the image row after the ad row is laid out and can be tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ImageViewerActivityTest {

    /**
     * Main screen built fresh in setUp, whose image grid open taps.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        freshDevice();
        // Newest first: [new.jpg, ad, old.jpg].
        putFile(statusDir(), "old.jpg", new byte[]{1, 1}, 1000);
        // The larger timestamp puts new.jpg first, and ad rows are not counted, so open(0) is
        // new.jpg and open(1) is old.jpg.
        putFile(statusDir(), "new.jpg", new byte[]{2, 2}, 2000);
        main = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    /** Taps the imgView of the given image row (ad rows not counted) and opens what it started. */
    private ImageViewerActivity open(int imageRow) {
        GridView grid = main.findViewById(R.id.gvimagelist);
        rowsWith(grid, R.id.imgView).get(imageRow).findViewById(R.id.imgView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer is built from the intent the tap started, so the extras the grid put there
        // decide which page opens.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    @Test
    public void downloadSavesTheTappedImageThenSaysAlreadyDownloaded() throws Exception {
        ImageViewerActivity viewer = open(1);
        viewer.findViewById(R.id.btnDownload).performClick();

        List<File> saved = saved();
        assertEquals(1, saved.size());
        // The copy is renamed to wa_img_ plus 17 digits, while its bytes stay those of old.jpg,
        // the tapped image.
        assertTrue(saved.get(0).getName().matches("wa_img_\\d{17}\\.jpg"));
        assertArrayEquals(new byte[]{1, 1}, Files.readAllBytes(saved.get(0).toPath()));
        // The record is keyed by the original status name, and it is what switches the viewer to
        // the already-downloaded row.
        assertTrue(new DBHelper(viewer).getsavesData("old.jpg"));
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload1).getVisibility());

        // On the already-saved row a tap only shows a toast; the folder still holds one file.
        viewer.findViewById(R.id.btnDownload1).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().size());
    }

    @Test
    public void downloadRowFollowsThePageAndSavesThePageShown() throws Exception {
        // Marks new.jpg as saved before opening, so the two image pages differ and moving between
        // them must swap the rows.
        new DBHelper(main).insertdata("new.jpg", "wa_img_20260101000000000.jpg");
        ImageViewerActivity viewer = open(1);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload).getVisibility());

        ViewPager pager = viewer.findViewById(R.id.pager);
        // Pager pages match list rows including the ad: page 0 is new.jpg, page 1 the ad, page 2
        // old.jpg; the jump runs without animation so the page has settled by idle.
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload1).getVisibility());

        pager.setCurrentItem(2, false);
        idle();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload).getVisibility());
        // The saved bytes are old.jpg's, so after the page changes the button still acts on the
        // page shown.
        viewer.findViewById(R.id.btnDownload).performClick();
        assertArrayEquals(new byte[]{1, 1}, Files.readAllBytes(saved().get(0).toPath()));
    }

    /** The pager holds the list's ad rows too; on such a page the buttons must not act. */
    @Test
    public void buttonsDoNothingOnAnAdPage() {
        // Opening row 0 and then jumping to page 1 lands on the ad that sits between the two
        // images.
        ImageViewerActivity viewer = open(0);
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1, false);
        idle();
        for (int id : new int[]{R.id.btnDownload, R.id.btnShare, R.id.btnWhatsApp, R.id.btnprofile}) {
            viewer.findViewById(id).performClick();
        }
        assertTrue(saved().isEmpty());
        // None of the four buttons saved a file or started an activity.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheImageThroughTheFileProvider() {
        ImageViewerActivity viewer = open(0);
        viewer.findViewById(R.id.btnShare).performClick();

        Intent send = chosen(shadowOf(viewer).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // open(0) is new.jpg, so the shared stream must name that file.
        assertProviderUri(send.getParcelableExtra(Intent.EXTRA_STREAM), "new.jpg");
    }

    @Test
    public void shareToWhatsAppNeedsWhatsAppInstalled() {
        ImageViewerActivity viewer = open(0);
        viewer.findViewById(R.id.btnWhatsApp).performClick();
        // Without the package the click only toasts. After installWhatsApp the same button sends
        // straight to com.whatsapp with no chooser.
        assertEquals(Constants.WHTSAP_INSTAL, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());

        installWhatsApp(viewer);
        viewer.findViewById(R.id.btnWhatsApp).performClick();

        Intent send = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertProviderUri(send.getParcelableExtra(Intent.EXTRA_STREAM), "new.jpg");
    }

    @Test
    public void setAsOffersTheImageToAttachDataHandlers() {
        ImageViewerActivity viewer = open(0);
        viewer.findViewById(R.id.btnprofile).performClick();

        Intent attach = chosen(shadowOf(viewer).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertProviderUri(attach.getData(), "new.jpg");
        // The read-grant flag lets the receiving app open the provider Uri.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void backShowsTheAdOnceThenFinishes() {
        ImageViewerActivity viewer = open(0);
        // The first back press shows a SpotsDialog instead of closing the viewer.
        viewer.onBackPressed();
        assertFalse(viewer.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SpotsDialog && dialog.isShowing());

        // After one second of main-looper time the dialog is gone and admob_ads1 holds ads1, yet
        // the viewer stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals("ads1", viewer.getSharedPreferences("myPref", Context.MODE_PRIVATE)
                .getString("admob_ads1", ""));
        assertFalse(viewer.isFinishing());

        // With the ad shown once, no ad is loaded any more and back closes the viewer.
        Activity again = open(0);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void failedDownloadIsNeitherShownNorRecordedAsSaved() throws Exception {
        // A file where the WAStatus folder belongs makes the copy fail.
        putFile(savedDir().getParentFile(), savedDir().getName(), new byte[]{0}, 0);
        ImageViewerActivity viewer = open(1);
        viewer.findViewById(R.id.btnDownload).performClick();

        // A failed copy writes no database record and leaves the download row shown rather than
        // the already-saved one.
        assertFalse(new DBHelper(viewer).getsavesData("old.jpg"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload1).getVisibility());
    }
}

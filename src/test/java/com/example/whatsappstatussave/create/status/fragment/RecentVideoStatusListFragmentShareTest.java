/*
 * Uploads a video status through the video tab's share button for a user who signed up in setUp.
 * Each test places a fresh mp4 and gives the shadow retriever a duration and one red 8 by 6 frame
 * for its path. The upload builds a thumbnail from that frame and sends both files. The first test
 * checks the whole success path: the toast, the DBHelper record, the hidden button, and a backend
 * entry whose video_src serves the bytes and whose url is a decodable image of the frame's size.
 * The other three tests each break one step: a wrong stored salt, a missing frame, or a blocked
 * thumbnail folder. Each of these must leave the button visible and nothing listed.
 */
package com.example.whatsappstatussave.create.status.fragment;

import static com.example.whatsappstatussave.create.status.BackendTestSupport.*;
import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.utils.DBHelper;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecentVideoStatusListFragmentShareTest {

    private String name;
    private byte[] data;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        freshDevice();
        name = unique("vid") + ".mp4";
        data = ("mp4 " + name).getBytes(StandardCharsets.UTF_8);
        File video = putFile(statusDir(), name, data, 1000);
        // The frame is eight by six pixels, so the thumbnail check can compare decoded dimensions
        // against 48 pixels.
        Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The shadow retriever answers for this exact path only, so the upload must read metadata
        // from the file's path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2000, frame);
        main = Robolectric.setupActivity(MainActivity.class);
        // Tab index 1 shows the video grid, gvvideolist.
        showTab(main, 1);
        // Signing up with a null intent logs the user in directly, before any share button is
        // tapped.
        assertTrue(signUp(null, unique("vid") + "@test.example", "pw").isFinishing());
    }

    /** Taps the video row's share button and confirms; returns the button. */
    private View shareAndConfirm() {
        View share = rowsWith(main.findViewById(R.id.gvvideolist), R.id.shareButton).get(0)
                .findViewById(R.id.shareButton);
        share.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return share;
    }

    @Test
    public void sharesAVideoWithAThumbnailAsTheSignedUpUser() throws Exception {
        View share = shareAndConfirm();

        assertEquals("Your video has been upload and visible to all app users.", ShadowToast.getTextOfLatestToast());
        assertTrue(new DBHelper(main).getsavesUploadData(name));
        assertEquals(View.GONE, share.getVisibility());
        JSONObject item = itemNamed("videos", name);
        assertNotNull("listed by getRecords.php?type=videos", item);
        assertTrue(item.getBoolean("is_video"));
        assertArrayEquals(data, bytes(item.getString("video_src")));
        // The url and video_src must differ, because url points at the uploaded thumbnail rather
        // than the video.
        assertNotEquals("the url is the thumbnail", item.getString("video_src"), item.getString("url"));
        byte[] thumb = bytes(item.getString("url"));
        Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The decoded thumbnail has the same pixel count as the registered frame, 8 times 6 = 48.
        assertEquals("the frame's size", 8 * 6, decoded.getWidth() * decoded.getHeight());
    }

    @Test
    public void aWrongStoredSaltIsRefusedAndTheButtonStays() throws Exception {
        // Overwriting the stored login salt makes the backend refuse the request, so no record, no
        // hidden button and no listed entry may follow.
        SharedPreferences.setSharedPrefData(main, "WA_LOGIN_SALT", "not-the-salt");

        View share = shareAndConfirm();

        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertFalse(new DBHelper(main).getsavesUploadData(name));
        assertEquals(View.VISIBLE, share.getVisibility());
        assertNull(itemNamed("videos", name));
    }

    @Test
    public void aVideoWithoutAFrameFailsWithAToastAndSendsNothing() throws Exception {
        // With the shadow's data cleared, no frame comes back for the path, so the thumbnail can't
        // be made and the upload must stop before sending.
        ShadowMediaMetadataRetriever.reset();  // the retriever finds no frame in this file

        View share = shareAndConfirm();

        assertEquals("Sorry, something went wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(new DBHelper(main).getsavesUploadData(name));
        assertEquals(View.VISIBLE, share.getVisibility());
        assertNull(itemNamed("videos", name));
    }

    @Test
    public void aThumbnailThatCannotBeWrittenFailsWithAToastAndSendsNothing() throws Exception {
        // A plain file named WAStatuses is placed beside the save folder, so a folder of that name
        // can't be created and writing the thumbnail fails.
        Files.write(new File(savedDir().getParentFile(), "WAStatuses").toPath(), new byte[0]);  // not a folder

        View share = shareAndConfirm();

        assertEquals("Sorry, something went wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, share.getVisibility());
        assertNull(itemNamed("videos", name));
    }
}

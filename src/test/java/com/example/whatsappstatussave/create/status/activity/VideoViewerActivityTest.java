/*
 * Drives the status video viewer from the videos tab and from the saved tab. Two status videos are
 * seeded, and the tap helper returns the started intent, so one intent can build the viewer twice.
 * Tests cover playing the tapped file, saving and recording a copy, sharing through the
 * FileProvider, and the WhatsApp check. They also cover the saved-video mode with only a delete
 * row, a failed copy, and a viewer that must open from its intent extras alone.
 */
package com.example.whatsappstatussave.create.status.activity;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static com.example.whatsappstatussave.create.status.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Tall screen so that the video row after the second ad row is laid out and can be tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoViewerActivityTest {

    private MainActivity main;
    /**
     * Kept so tests can compare the player's path with the real status file.
     */
    private File oldVideo;

    @Before
    public void setUp() throws Exception {
        freshDevice();
        // Newest first: [ad, new.mp4, ad, old.mp4].
        oldVideo = putFile(statusDir(), "old.mp4", new byte[]{1, 1}, 1000);
        // The newer time puts new.mp4 first, and ad rows are skipped, so tap(0) is new.mp4 and
        // tap(1) is old.mp4.
        putFile(statusDir(), "new.mp4", new byte[]{2, 2}, 2000);
        main = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    /** Taps the imgView of the given video row (ad rows not counted) in the videos tab. */
    private Intent tap(int videoRow) {
        showTab(main, 1);
        GridView grid = main.findViewById(R.id.gvvideolist);
        rowsWith(grid, R.id.imgView).get(videoRow).findViewById(R.id.imgView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds and sets up a viewer from the given intent; it needs no test state, so one intent can
     * open several viewers in turn.
     */
    private static VideoViewerActivity open(Intent intent) {
        VideoViewerActivity viewer = Robolectric.buildActivity(VideoViewerActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    @Test
    public void playsAndSavesTheTappedVideo() throws Exception {
        Intent intent = tap(1);
        VideoViewerActivity viewer = open(intent);
        ShadowVideoView player = shadowOf((VideoView) viewer.findViewById(R.id.playVidioView));
        // The player got the status file's path and was started on open.
        assertEquals(oldVideo.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        viewer.findViewById(R.id.btnDownload).performClick();
        List<File> saved = saved();
        assertEquals(1, saved.size());
        // Saved videos are renamed to wa_video_ plus 17 digits and keep the source bytes.
        assertTrue(saved.get(0).getName().matches("wa_video_\\d{17}\\.mp4"));
        assertArrayEquals(new byte[]{1, 1}, Files.readAllBytes(saved.get(0).toPath()));
        assertTrue(new DBHelper(viewer).getsavesData("old.mp4"));
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload1).getVisibility());

        // Opened again, the saved video shows only the already-saved row.
        VideoViewerActivity again = open(intent);
        assertEquals(View.GONE, again.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.llDownload1).getVisibility());
    }

    @Test
    public void shareOffersTheVideoThroughTheFileProvider() {
        VideoViewerActivity viewer = open(tap(0));
        viewer.findViewById(R.id.btnShare).performClick();

        Intent send = chosen(shadowOf(viewer).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertProviderUri(send.getParcelableExtra(Intent.EXTRA_STREAM), "new.mp4");
    }

    @Test
    public void shareToWhatsAppSaysWhenWhatsAppIsMissing() {
        VideoViewerActivity viewer = open(tap(0));
        viewer.findViewById(R.id.btnWhatsApp).performClick();

        // No WhatsApp package is installed in this test, so only the toast appears.
        assertEquals(Constants.WHTSAP_INSTAL, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void savedVideoOpensWithOnlyDeleteAndDeleteRemovesIt() throws Exception {
        File video = putFile(savedDir(), "wa_video_20260101000000000.mp4", new byte[]{3}, 3000);
        // Records the file as saved from a status named gone.mp4, a row the delete must clear.
        new DBHelper(main).insertdata("gone.mp4", video.getName());
        showTab(main, 2);
        GridView grid = main.findViewById(R.id.gvsavedlist);
        // The only saved item sits at position 0; the intent it starts carries FROM_ALL_STATUS as
        // true, and the viewer then shows the delete row only.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(Constants.FROM_ALL_STATUS, false));

        VideoViewerActivity viewer = open(intent);
        assertEquals(video.getPath(), shadowOf((VideoView) viewer.findViewById(R.id.playVidioView)).getVideoPath());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.lldelete).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload1).getVisibility());

        // Delete removes the file and its row, looked up by saved name.
        viewer.findViewById(R.id.btndelete).performClick();
        assertFalse(video.exists());
        assertFalse(new DBHelper(viewer).getsavesDatabysavedlist(video.getName()));
    }

    @Test
    public void failedSaveIsNeitherShownNorRecordedAsSaved() throws Exception {
        // A file where the WAStatus folder belongs makes the copy fail.
        putFile(savedDir().getParentFile(), savedDir().getName(), new byte[]{0}, 0);
        VideoViewerActivity viewer = open(tap(1));
        viewer.findViewById(R.id.btnDownload).performClick();

        // As in the image viewer, a failed copy writes no record and leaves the download row
        // shown.
        assertFalse(new DBHelper(viewer).getsavesData("old.mp4"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload1).getVisibility());
    }

    /** As when the app's process was restarted under the viewer: the shared lists are empty again. */
    @Test
    public void savedVideoOpensFromItsExtrasAlone() throws Exception {
        // No database row is inserted here; only the file exists.
        File video = putFile(savedDir(), "wa_video_20260101000000000.mp4", new byte[]{3}, 3000);
        showTab(main, 2);
        GridView grid = main.findViewById(R.id.gvsavedlist);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Empties the shared recent-status list after the intent is made, so the viewer can find
        // the video only through the intent's extras.
        Constants.mRecentStatus = new java.util.ArrayList<>();

        VideoViewerActivity viewer = open(intent);
        assertEquals(video.getPath(), shadowOf((VideoView) viewer.findViewById(R.id.playVidioView)).getVideoPath());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.lldelete).getVisibility());
    }
}

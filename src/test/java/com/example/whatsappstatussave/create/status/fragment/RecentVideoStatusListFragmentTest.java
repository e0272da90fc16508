/*
 * Runs the recent-videos fragment, shown on tab 1 of MainActivity, through the same cases as the
 * image tests. These are ordering with ad rows, saving one row, a save that fails, rescanning on
 * resume, bulk download and delete, and list changes held back to the main looper.
 * Constants.mRecentVideoList is read as the shown list. The action mode is fetched with the
 * reflective helper from RecentImageStatusListFragmentTest. In the results, every video is
 * preceded by an ad row, so n videos give 2n rows.
 */
package com.example.whatsappstatussave.create.status.fragment;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.model.VideoModel;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentVideoStatusListFragmentTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    /**
     * showTab switches to the video tab, whose fragment scans the folder when shown.
     */
    private MainActivity startOnVideos() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        showTab(activity, 1);
        return activity;
    }

    @Test
    public void listsVideosNewestFirstWithAnAdRowBeforeEach() throws Exception {
        putFile(statusDir(), "old.mp4", new byte[]{1}, 1_000_000);
        putFile(statusDir(), "new.3gp", new byte[]{2}, 2_000_000);
        // pic.jpg is an image, so it is left out of the video list.
        putFile(statusDir(), "pic.jpg", new byte[]{3}, 3_000_000);
        startOnVideos();

        StringBuilder order = new StringBuilder();
        for (VideoModel m : Constants.mRecentVideoList) {
            order.append(m.isAd() ? "ad" : m.getName()).append(' ');
        }
        // Sorted newest first by modification time, each video comes right after its own ad row;
        // .3gp counts as a video as well as .mp4.
        assertEquals("ad new.3gp ad old.mp4 ", order.toString());
    }

    @Test
    public void savesAVideoFromItsRowKeepingItsExtension() throws Exception {
        putFile(statusDir(), "clip.mp4", new byte[]{7, 8}, 1000);
        MainActivity activity = startOnVideos();
        GridView grid = activity.findViewById(R.id.gvvideolist);
        List<View> rows = rowsWith(grid, R.id.imgdownload);
        assertEquals(1, rows.size());

        rows.get(0).findViewById(R.id.imgdownload).performClick();

        List<File> saved = saved();
        assertEquals(1, saved.size());
        // The copy's name is wa_video_ plus seventeen digits, keeping the source's .mp4 extension.
        assertTrue(saved.get(0).getName().matches("wa_video_\\d{17}\\.mp4"));
        assertTrue(new DBHelper(activity).getsavesData("clip.mp4"));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.imgsaved).getVisibility());
    }

    @Test
    public void aFailedCopyIsNotRecordedAndTheRowStaysDownloadable() throws Exception {
        putFile(statusDir(), "clip.mp4", new byte[]{7}, 1000);
        // A plain file sits where the save folder should be, so the copy fails; the row then keeps
        // its download icon and DBHelper records nothing.
        Files.write(savedDir().toPath(), new byte[0]);  // a file where the WAStatus folder goes
        MainActivity activity = startOnVideos();
        View row = rowsWith(activity.findViewById(R.id.gvvideolist), R.id.imgdownload).get(0);

        row.findViewById(R.id.imgdownload).performClick();

        assertFalse(new DBHelper(activity).getsavesData("clip.mp4"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgdownload).getVisibility());
    }

    @Test
    public void returningFromALaunchedScreenRescansTheFolder() throws Exception {
        installWhatsApp();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        showTab(ctl.get(), 1);
        GridView grid = ctl.get().findViewById(R.id.gvvideolist);
        // Nothing yet: open WhatsApp and come back with one status, then again with two more.
        shadowOf(ctl.get()).clickMenuItem(R.id.menu_whatsapp);
        putFile(statusDir(), "a.mp4", new byte[]{1}, 1000);
        ctl.pause().resume();
        idle();
        // One video plus its ad row gives two rows.
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(ctl.get()).clickMenuItem(R.id.menu_whatsapp);
        putFile(statusDir(), "b.mp4", new byte[]{2}, 2000);
        putFile(statusDir(), "c.mp4", new byte[]{3}, 3000);
        ctl.pause().resume();
        idle();
        // Three videos, each with an ad row, make six rows; scrolling to the last and back lays
        // out and recycles all of them.
        grid.setSelection(5);  // lays out and recycles all six rows
        idle();
        grid.setSelection(0);
        idle();
        assertEquals(6, grid.getCount());
    }

    @Test
    public void theListTheGridShowsChangesOnlyOnTheUiThread() throws Exception {
        File a = putFile(statusDir(), "a.mp4", new byte[]{1}, 1000);
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        showTab(ctl.get(), 1);
        List<Runnable> background = new ArrayList<>();
        // Background work of later AsyncTasks is queued here, so each step can be run by hand
        // ahead of the main looper.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        putFile(statusDir(), "b.mp4", new byte[]{2}, 2000);
        ctl.pause().resume();
        // After the rescan's background part only, the list still holds the old a.mp4 and its ad
        // row.
        background.remove(0).run();
        assertEquals("rescan", 2, Constants.mRecentVideoList.size());
        idle();
        // Idling applies the new list: two videos, two ad rows.
        assertEquals(4, Constants.mRecentVideoList.size());

        shadowOf(ctl.get()).clickMenuItem(R.id.menu_select_all);
        ActionMode mode = RecentImageStatusListFragmentTest.actionMode(ctl.get(), RecentVideoStatusListFragment.class);
        mode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // The delete's background part removes the file while the shown list keeps its four
        // entries.
        background.remove(0).run();
        assertFalse(a.exists());
        assertEquals("delete", 4, Constants.mRecentVideoList.size());
        idle();
        // Once idled, every video is gone and only the ad rows remain, two of them.
        assertEquals(2, Constants.mRecentVideoList.size());  // the ad rows
    }

    @Test
    public void selectAllThenDownloadThenDeleteCoversEveryVideo() throws Exception {
        File a = putFile(statusDir(), "a.mp4", new byte[]{1}, 1000);
        File b = putFile(statusDir(), "b.mp4", new byte[]{2}, 2000);
        MainActivity activity = startOnVideos();

        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        ActionMode mode = RecentImageStatusListFragmentTest.actionMode(activity, RecentVideoStatusListFragment.class);
        mode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.menu_download, 0);
        idle();
        // Both selected videos are copied to the save folder.
        assertEquals(2, saved().size());

        // The download ended the action mode, so it is started again and the field is read again
        // before deleting.
        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        mode = RecentImageStatusListFragmentTest.actionMode(activity, RecentVideoStatusListFragment.class);
        mode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();
        assertFalse(a.exists());
        assertFalse(b.exists());
        // Deleting also clears the saved record for a.mp4, even though a copy was saved before.
        assertFalse(new DBHelper(activity).getsavesData("a.mp4"));
    }
}

package com.example.whatsappstatussave.create.status.fragment;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.model.StatusModel;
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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedStatusListFragmentTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    @Test
    public void copiesSavedFromTheImagesAndVideosTabsShowInTheSavedTab() throws Exception {
        putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        putFile(statusDir(), "b.3gp", new byte[]{2}, 2000);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        GridView images = activity.findViewById(R.id.gvimagelist);
        rowsWith(images, R.id.imgdownload).get(0).findViewById(R.id.imgdownload).performClick();
        showTab(activity, 1);
        GridView videos = activity.findViewById(R.id.gvvideolist);
        rowsWith(videos, R.id.imgdownload).get(0).findViewById(R.id.imgdownload).performClick();

        showTab(activity, 2);

        GridView savedGrid = activity.findViewById(R.id.gvsavedlist);
        assertEquals(2, savedGrid.getAdapter().getCount());
        assertNotEquals(Constants.mRecentStatus.get(0).isVideo(), Constants.mRecentStatus.get(1).isVideo());
    }

    @Test
    public void listsOnlyTheAppsCopiesNewestFirstTellingVideosApart() throws Exception {
        putFile(savedDir(), "wa_img_1.jpg", new byte[]{1}, 1_000_000);
        putFile(savedDir(), "wa_video_2.mp4", new byte[]{2}, 3_000_000);
        putFile(savedDir(), "wa_img_3.png", new byte[]{3}, 2_000_000);
        putFile(savedDir(), "other.jpg", new byte[]{4}, 4_000_000);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        showTab(activity, 2);

        StringBuilder order = new StringBuilder();
        for (StatusModel m : Constants.mRecentStatus) {
            order.append(m.getName()).append(m.isVideo() ? "(video) " : " ");
        }
        assertEquals("wa_video_2.mp4(video) wa_img_3.png wa_img_1.jpg ", order.toString());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.gvsavedlist).getParent())
                .findViewById(R.id.llnomedia).getVisibility());
    }

    @Test
    public void selectAllThenDeleteRemovesTheCopiesAndTheirRows() throws Exception {
        File img = putFile(savedDir(), "wa_img_1.jpg", new byte[]{1}, 1000);
        File video = putFile(savedDir(), "wa_video_2.mp4", new byte[]{2}, 2000);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DBHelper db = new DBHelper(activity);
        db.insertdata("a.jpg", "wa_img_1.jpg");
        showTab(activity, 2);

        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        ActionMode mode = RecentImageStatusListFragmentTest.actionMode(activity, SavedStatusListFragment.class);
        mode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();

        assertFalse(img.exists());
        assertFalse(video.exists());
        assertFalse(db.getsavesDatabysavedlist("wa_img_1.jpg"));
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.gvsavedlist).getParent())
                .findViewById(R.id.llnomedia).getVisibility());
    }

    @Test
    public void returningFromALaunchedScreenRescansTheFolder() throws Exception {
        installWhatsApp();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        showTab(ctl.get(), 2);
        GridView grid = ctl.get().findViewById(R.id.gvsavedlist);
        // Nothing yet: open WhatsApp and come back with two copies, then again with two more.
        shadowOf(ctl.get()).clickMenuItem(R.id.menu_whatsapp);
        putFile(savedDir(), "wa_img_1.jpg", new byte[]{1}, 1000);
        putFile(savedDir(), "wa_img_2.jpg", new byte[]{2}, 2000);
        ctl.pause().resume();
        idle();
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(ctl.get()).clickMenuItem(R.id.menu_whatsapp);
        putFile(savedDir(), "wa_img_3.jpg", new byte[]{3}, 3000);
        putFile(savedDir(), "wa_video_4.mp4", new byte[]{4}, 4000);
        ctl.pause().resume();
        idle();
        grid.setSelection(3);  // lays out and recycles all four rows
        idle();
        grid.setSelection(0);
        idle();
        assertEquals(4, grid.getCount());
    }

    @Test
    public void theListTheGridShowsChangesOnlyOnTheUiThread() throws Exception {
        File a = putFile(savedDir(), "wa_img_1.jpg", new byte[]{1}, 1000);
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        showTab(ctl.get(), 2);
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        putFile(savedDir(), "wa_img_2.jpg", new byte[]{2}, 2000);
        ctl.pause().resume();
        background.remove(0).run();
        assertEquals("rescan", 1, Constants.mRecentStatus.size());
        idle();
        assertEquals(2, Constants.mRecentStatus.size());

        shadowOf(ctl.get()).clickMenuItem(R.id.menu_select_all);
        ActionMode mode = RecentImageStatusListFragmentTest.actionMode(ctl.get(), SavedStatusListFragment.class);
        mode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        background.remove(0).run();
        assertFalse(a.exists());
        assertEquals("delete", 2, Constants.mRecentStatus.size());
        idle();
        assertEquals(0, Constants.mRecentStatus.size());
    }
}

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

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentVideoStatusListFragmentTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    private MainActivity startOnVideos() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        showTab(activity, 1);
        return activity;
    }

    @Test
    public void listsVideosNewestFirstWithAnAdRowBeforeEach() throws Exception {
        putFile(statusDir(), "old.mp4", new byte[]{1}, 1_000_000);
        putFile(statusDir(), "new.3gp", new byte[]{2}, 2_000_000);
        putFile(statusDir(), "pic.jpg", new byte[]{3}, 3_000_000);
        startOnVideos();

        StringBuilder order = new StringBuilder();
        for (VideoModel m : Constants.mRecentVideoList) {
            order.append(m.isAd() ? "ad" : m.getName()).append(' ');
        }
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
        assertTrue(saved.get(0).getName().matches("wa_video_\\d{17}\\.mp4"));
        assertTrue(new DBHelper(activity).getsavesData("clip.mp4"));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.imgsaved).getVisibility());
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
        assertEquals(2, saved().size());

        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        mode = RecentImageStatusListFragmentTest.actionMode(activity, RecentVideoStatusListFragment.class);
        mode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertFalse(new DBHelper(activity).getsavesData("a.mp4"));
    }
}

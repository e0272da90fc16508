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

import java.io.File;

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
}

/*
 * Opens the saved-image viewer from the saved tab and deletes its images one page at a time. The
 * saved tab mixes videos and images, so the test checks that the tapped grid position becomes an
 * index among images only. Each delete must remove the file and its database row and drop the
 * page; the viewer closes once none are left.
 */
package com.example.whatsappstatussave.create.status.activity;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static com.example.whatsappstatussave.create.status.ViewerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SaveImageViewerActivityTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    @Test
    public void opensTheTappedSavedImageAndDeletesPageByPage() throws Exception {
        // Saved tab, newest first: [video, newer image, older image].
        putFile(savedDir(), "wa_video_20260101000000002.mp4", new byte[]{1}, 3000);
        File newer = putFile(savedDir(), "wa_img_20260101000000001.jpg", new byte[]{2}, 2000);
        File older = putFile(savedDir(), "wa_img_20260101000000000.jpg", new byte[]{3}, 1000);
        // Each saved file gets a database row keyed by its saved name, which delete must remove.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertdata("a.jpg", newer.getName());
        db.insertdata("b.jpg", older.getName());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        showTab(main, 2);
        GridView grid = main.findViewById(R.id.gvsavedlist);
        // Grid position 2 is the older image; with the video at position 0 skipped it is image 1,
        // the value IMG_POS must carry.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SaveImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(Constants.IMG_POS, -1));

        SaveImageViewerActivity viewer = Robolectric.buildActivity(SaveImageViewerActivity.class, intent).setup().get();
        idle();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        // Deletes page 1, the older image, which leaves the newer one as the only page.
        viewer.findViewById(R.id.btnDelete).performClick();
        idle();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertFalse(db.getsavesDatabysavedlist(older.getName()));
        assertTrue(db.getsavesDatabysavedlist(newer.getName()));
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(viewer.isFinishing());

        // Deleting the last page removes its file and finishes the viewer.
        viewer.findViewById(R.id.btnDelete).performClick();
        assertFalse(newer.exists());
        assertTrue(viewer.isFinishing());
    }
}

package com.example.whatsappstatussave.create.status.fragment;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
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
public class RecentImageStatusListFragmentTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    @Test
    public void savesAnImageFromItsRow() throws Exception {
        putFile(statusDir(), "a.jpg", new byte[]{1, 2, 3}, 1000);
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.gvimagelist);
        List<View> rows = rowsWith(grid, R.id.imgdownload);
        assertEquals(1, rows.size());

        rows.get(0).findViewById(R.id.imgdownload).performClick();

        List<File> saved = saved();
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getName().matches("wa_img_\\d{17}\\.jpg"));
        assertTrue(new DBHelper(activity).getsavesData("a.jpg"));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.imgsaved).getVisibility());
    }
}

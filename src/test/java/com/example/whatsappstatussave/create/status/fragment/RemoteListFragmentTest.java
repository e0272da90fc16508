package com.example.whatsappstatussave.create.status.fragment;

import static com.example.whatsappstatussave.create.status.BackendTestSupport.*;
import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteListFragmentTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    /** MainActivity on its "shared by others" tab; returns that tab's list. */
    static RecyclerView openSharedTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        idle();
        return main.findViewById(R.id.recyclerView);
    }

    private static int posts(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) n++;
        }
        return n;
    }

    @Test
    public void listsTheNewestSharedImageFirstAndDownloadsIt() throws Exception {
        String name = unique("shared") + ".jpg";
        byte[] data = ("shared " + name).getBytes(StandardCharsets.UTF_8);
        int id = upload("image", name, data, null);

        RecyclerView list = openSharedTab();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDownload).performClick();
        idle();

        File saved = new File(savedDir(), id + "_" + name);
        assertTrue("downloaded " + saved, saved.isFile());
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        for (int i = 0; i < 11; i++) {
            upload("image", unique("page") + ".jpg", new byte[]{(byte) i}, null);
        }
        int total = 0;
        int pages = records("images", 1).getInt("totalPages");
        for (int page = 1; page <= pages; page++) {
            total += records("images", page).getJSONArray("data").length();
        }

        RecyclerView list = openSharedTab();
        assertEquals("one page", 10, posts(list));
        for (int i = 0; i <= pages; i++) {  // one scroll more than needed
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
        }
        assertEquals("every page once", total, posts(list));
    }
}

/*
 * Exercises the "shared by others" tab, which lists uploads from the backend in a RecyclerView
 * with paging and a download button per post. Files are uploaded through the backend helpers
 * first, and then MainActivity is opened on tab 3. The tests cover downloading the newest post and
 * loading every page by scrolling to the end. They also check that a page requested before
 * switching to the videos sub-tab is dropped. The last test feeds the download task from a local
 * HTTP server that can end the body halfway and checks that a second attempt yields the whole
 * file.
 */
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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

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

    /**
     * Only adapter items of view type 0 are counted as posts, so rows of any other type are left
     * out of page counts.
     */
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
        // upload returns the backend id, and the downloaded file is named with that id, an
        // underscore and the file name.
        int id = upload("image", name, data, null);

        RecyclerView list = openSharedTab();
        // Position 0 holds the newest upload, which is this test's file.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDownload).performClick();
        idle();

        File saved = new File(savedDir(), id + "_" + name);
        assertTrue("downloaded " + saved, saved.isFile());
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        for (int i = 0; i < 11; i++) {
            // Eleven uploads make sure at least one more post exists beyond the first page of ten.
            upload("image", unique("page") + ".jpg", new byte[]{(byte) i}, null);
        }
        int total = 0;
        // The expected total is summed over every page the backend reports, so posts left by other
        // tests are counted as well.
        int pages = records("images", 1).getInt("totalPages");
        for (int page = 1; page <= pages; page++) {
            total += records("images", page).getJSONArray("data").length();
        }

        RecyclerView list = openSharedTab();
        // Right after opening, exactly one page of ten posts is shown.
        assertEquals("one page", 10, posts(list));
        // Scrolling pages plus one times checks that scrolling past the last page adds nothing
        // more.
        for (int i = 0; i <= pages; i++) {  // one scroll more than needed
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
        }
        // Each page must be appended exactly once, no more and no fewer posts than the backend
        // lists.
        assertEquals("every page once", total, posts(list));
    }

    @Test
    public void aPageAskedForBeforeTheTabChangedIsNotAdded() throws Exception {
        upload("image", unique("stale") + ".jpg", new byte[]{1}, null);
        upload("video", unique("fresh") + ".mp4", new byte[]{2}, new byte[]{3});
        // Only the videos page size matters, as the stale images page must not be added.
        int videos = records("videos", 1).getJSONArray("data").length();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();  // asks for the first images page
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();       // videos, before that page arrives
        idle();
        // The list must hold just the videos page, showing that the images reply arriving later
        // was dropped.
        assertEquals("the videos page only", videos, posts(main.findViewById(R.id.recyclerView)));
    }

    @Test
    public void aDownloadCutOffPartwayIsFetchedInFullNextTime() throws Exception {
        String name = unique("cut") + ".jpg";
        byte[] data = new byte[8192];
        Arrays.fill(data, (byte) 7);
        // While set, the server sends half the body and closes without the chunked terminator;
        // cleared, it sends the full body and terminator.
        AtomicBoolean cut = new AtomicBoolean(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // a media server whose connection drops halfway while cut is set (the stand-in backend sends whole files)
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread serving = new Thread(() -> {
                while (true) {
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                        // Request header lines are read and discarded until the blank line that
                        // ends them.
                        while (!in.readLine().isEmpty()) {
                        }
                        OutputStream out = s.getOutputStream();
                        // One chunk is declared with the full length, 8192 bytes, written in hex
                        // as 2000.
                        out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n"
                                + Integer.toHexString(data.length) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        // When cut, only 4096 of the 8192 declared bytes are written before the
                        // socket closes, so the client sees a broken chunked body.
                        out.write(data, 0, cut.get() ? data.length / 2 : data.length);
                        out.write((cut.get() ? "" : "\r\n0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    } catch (IOException e) {
                        // Closing the server socket at the end of try makes accept throw, which
                        // ends the serving thread.
                        return;  // closed
                    }
                }
            });
            // As a daemon, the thread can't keep the JVM running if it is still blocked in accept.
            serving.setDaemon(true);
            serving.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/status/uploads/" + name;

            // The task is built and run directly, bypassing the list, so the first download ends
            // at the cut.
            new RemoteListFragment.DownloadFileFromURL(main).execute(url, "no");
            idle();
            cut.set(false);
            new RemoteListFragment.DownloadFileFromURL(main).execute(url, "no");  // the user taps download again
            idle();
        }
        // The file is named after the url's last part alone and must hold all 8192 bytes, so the
        // partial first attempt must not be kept as the finished file.
        assertArrayEquals(data, Files.readAllBytes(new File(savedDir(), name).toPath()));
    }
}

/*
 * Exercises the recent-images fragment inside a started MainActivity against a fresh status
 * folder. It covers saving from a row, saving that fails, rescanning on resume, and ordering with
 * ad rows. It also covers the empty view, the action-mode select-all download and delete, and the
 * help and app menu items. Shared static state is read directly: Constants.mRecentImageList is the
 * list the grid shows, and the fragment's private mActionMode is read by reflection through
 * actionMode, which the video tests reuse. Two tests queue AsyncTask background work by hand to
 * show that this list is swapped only when the main looper runs.
 */
package com.example.whatsappstatussave.create.status.fragment;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentImageStatusListFragmentTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    /**
     * Idling after setup lets the fragment's folder scan finish, so the grid is filled before a
     * test looks at it.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /** The action mode the fragment of the given class holds, once started. */
    static ActionMode actionMode(MainActivity activity, Class<? extends Fragment> type) throws Exception {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The field is looked up on the given class itself, so it must be declared there
                // and not inherited; the first fragment of that type wins, and null means no such
                // fragment is attached.
                Field field = type.getDeclaredField("mActionMode");
                field.setAccessible(true);
                return (ActionMode) field.get(f);
            }
        }
        return null;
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
        // A saved copy is renamed to wa_img_ plus seventeen digits plus .jpg, not kept as a.jpg.
        assertTrue(saved.get(0).getName().matches("wa_img_\\d{17}\\.jpg"));
        assertArrayEquals(new byte[]{1, 2, 3}, java.nio.file.Files.readAllBytes(saved.get(0).toPath()));
        assertTrue(new DBHelper(activity).getsavesData("a.jpg"));
        // After a successful save the row swaps its download icon for the saved icon.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.imgsaved).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.imgdownload).getVisibility());
    }

    @Test
    public void aFailedCopyIsNotRecordedAndTheRowStaysDownloadable() throws Exception {
        putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        // With a plain file sitting at the path of the save folder, the copy cannot be written, so
        // nothing may be recorded and the download icon must stay.
        Files.write(savedDir().toPath(), new byte[0]);  // a file where the WAStatus folder goes
        MainActivity activity = start();
        View row = rowsWith(activity.findViewById(R.id.gvimagelist), R.id.imgdownload).get(0);

        row.findViewById(R.id.imgdownload).performClick();

        assertFalse(new DBHelper(activity).getsavesData("a.jpg"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgdownload).getVisibility());
    }

    @Test
    public void returningFromALaunchedScreenRescansTheFolder() throws Exception {
        installWhatsApp();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        GridView grid = ctl.get().findViewById(R.id.gvimagelist);
        // Nothing yet: open WhatsApp from the no-media view and come back with two statuses.
        ((View) grid.getParent()).findViewById(R.id.whtsappbtn).performClick();
        putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        putFile(statusDir(), "b.jpg", new byte[]{2}, 2000);
        ctl.pause().resume();
        idle();
        // Two images give three adapter rows, so one ad row sits among them.
        assertEquals(3, grid.getAdapter().getCount());

        // Share one, and come back with two more: the grid lays out and recycles all six rows.
        rowsWith(grid, R.id.imgShare).get(0).findViewById(R.id.imgShare).performClick();
        putFile(statusDir(), "c.jpg", new byte[]{3}, 3000);
        putFile(statusDir(), "d.jpg", new byte[]{4}, 4000);
        ctl.pause().resume();
        idle();
        grid.setSelection(5);
        idle();
        grid.setSelection(0);
        idle();
        // After two more images the grid holds six rows, images and ad rows together; scrolling to
        // the end and back makes every row be laid out and recycled at least once.
        assertEquals(6, grid.getCount());
    }

    @Test
    public void theListTheGridShowsChangesOnlyOnTheUiThread() throws Exception {
        File a = putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        List<Runnable> background = new ArrayList<>();
        // From here on, AsyncTask background work is queued in this list instead of running, so
        // each step can be run by hand before the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        putFile(statusDir(), "b.jpg", new byte[]{2}, 2000);
        ctl.pause().resume();
        // Only the rescan's background part has run, and the shared list still holds the single
        // old entry, so the new content has not yet been put in.
        background.remove(0).run();
        assertEquals("rescan", 1, Constants.mRecentImageList.size());
        idle();
        // Once the main looper runs the posted result, the list becomes two images plus one ad
        // row.
        assertEquals(3, Constants.mRecentImageList.size());

        // The toolbar's select-all item starts the action mode; the action mode's own select-all
        // item then marks the rows.
        shadowOf(ctl.get()).clickMenuItem(R.id.menu_select_all);
        ActionMode mode = actionMode(ctl.get(), RecentImageStatusListFragment.class);
        mode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // The delete's background part has already removed the file, yet the list keeps its three
        // entries until the main looper runs.
        background.remove(0).run();
        assertFalse(a.exists());
        assertEquals("delete", 3, Constants.mRecentImageList.size());
        idle();
        assertEquals(1, Constants.mRecentImageList.size());  // the ad row
    }

    @Test
    public void listsImagesNewestFirstWithAdRowsBetween() throws Exception {
        putFile(statusDir(), "old.jpg", new byte[]{1}, 1_000_000);
        putFile(statusDir(), "new.png", new byte[]{2}, 3_000_000);
        putFile(statusDir(), "mid.jpeg", new byte[]{3}, 2_000_000);
        // clip.mp4 is a video, so it must not appear in the image list.
        putFile(statusDir(), "clip.mp4", new byte[]{4}, 4_000_000);
        MainActivity activity = start();

        StringBuilder order = new StringBuilder();
        for (ImageModel m : Constants.mRecentImageList) {
            order.append(m.isAd() ? "ad" : m.getName()).append(' ');
        }
        // Entries are sorted by modification time, newest first, and an ad row follows the first
        // image, giving four rows for three images.
        assertEquals("new.png ad mid.jpeg old.jpg ", order.toString());
        GridView grid = activity.findViewById(R.id.gvimagelist);
        assertEquals(4, grid.getAdapter().getCount());
        // A non-empty list hides the no-media view.
        assertEquals(View.GONE, activity.findViewById(R.id.llnomedia).getVisibility());
    }

    @Test
    public void emptyStatusFolderShowsNoMediaAndTheOpenWhatsAppButton() {
        // The helper is called only for its effect on the folder, so the folder is present but
        // holds nothing.
        statusDir();
        MainActivity activity = start();
        View noMedia = ((View) activity.findViewById(R.id.gvimagelist).getParent()).findViewById(R.id.llnomedia);
        assertEquals(View.VISIBLE, noMedia.getVisibility());
        // With nothing to show, no adapter is set on the grid at all.
        assertNull(((GridView) activity.findViewById(R.id.gvimagelist)).getAdapter());

        noMedia.findViewById(R.id.whtsappbtn).performClick();
        // The helper that installs the app is not called in this test, so the button can only show
        // this toast.
        assertEquals("WhatsApp Is Not Install", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllThenDownloadSavesEveryImageOnce() throws Exception {
        putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        putFile(statusDir(), "b.jpg", new byte[]{2}, 2000);
        // Ten more images share one timestamp, so saving them has to produce distinct target
        // names.
        for (int i = 0; i < 10; i++) putFile(statusDir(), "c" + i + ".jpg", new byte[]{3}, 3000);
        MainActivity activity = start();
        // b.jpg is marked as already saved under another name before the bulk download.
        new DBHelper(activity).insertdata("b.jpg", "wa_img_earlier.jpg");

        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        ActionMode mode = actionMode(activity, RecentImageStatusListFragment.class);
        assertNotNull(mode);
        mode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.menu_download, 0);
        idle();

        // Twelve images minus b.jpg, which DBHelper already lists as saved, leave eleven copies.
        assertEquals("each copy under its own name", 11, saved().size());
        assertTrue(new DBHelper(activity).getsavesData("a.jpg"));
        // Finishing the download ends the action mode, which sets the fragment's field back to
        // null.
        assertNull(actionMode(activity, RecentImageStatusListFragment.class));
    }

    @Test
    public void selectAllThenDeleteRemovesEveryStatus() throws Exception {
        File a = putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        File b = putFile(statusDir(), "b.jpg", new byte[]{2}, 2000);
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        ActionMode mode = actionMode(activity, RecentImageStatusListFragment.class);
        mode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();

        assertFalse(a.exists());
        assertFalse(b.exists());
        // Deleting every selected file ends with the Delete_Successful toast.
        assertEquals(activity.getString(R.string.Delete_Successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpMenuOpensTheHelpDialogAndOkClosesIt() throws Exception {
        putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's own txtok view dismisses it.
        dialog.findViewById(R.id.txtok).performClick();
        assertFalse(dialog.isShowing());

        // The app menu item gives the same not-installed toast as the empty view's button.
        shadowOf(activity).clickMenuItem(R.id.menu_whatsapp);
        assertEquals("WhatsApp Is Not Install", ShadowToast.getTextOfLatestToast());
    }
}

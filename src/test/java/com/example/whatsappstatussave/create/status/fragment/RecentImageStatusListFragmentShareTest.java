/*
 * Drives the image tab's share button from a signed-out start to a finished upload. One status
 * image is put in the status folder and MainActivity is started. The first tap must show the
 * not-logged-in toast and start LoginActivity. The test signs up through that intent, brings
 * MainActivity back, and taps the same button again. Confirming the dialog must upload the file,
 * record it in DBHelper and hide the button. The backend must then list an image entry whose url
 * serves the very bytes that were placed.
 */
package com.example.whatsappstatussave.create.status.fragment;

import static com.example.whatsappstatussave.create.status.BackendTestSupport.*;
import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.activity.LoginActivity;
import com.example.whatsappstatussave.create.status.utils.DBHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RecentImageStatusListFragmentShareTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    @Test
    public void sharesAnImageWithAllUsersAfterSigningUp() throws Exception {
        // A unique name lets itemNamed pick out this run's entry among whatever the backend
        // already lists, and putting the name into the data makes the bytes differ from run to run
        // as well.
        String name = unique("img") + ".jpg";
        byte[] data = ("jpeg " + name).getBytes(StandardCharsets.UTF_8);
        putFile(statusDir(), name, data, 1000);
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        idle();
        View share = rowsWith(main.findViewById(R.id.gvimagelist), R.id.shareButton).get(0)
                .findViewById(R.id.shareButton);

        share.performClick();  // not signed up yet
        idle();
        assertEquals(main.getString(R.string.not_loggedin), ShadowToast.getTextOfLatestToast());
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The activity is paused and stopped while the login screen runs, then restarted, as when
        // the user goes to another screen and comes back; signUp must report that screen as
        // finishing.
        ctl.pause().stop();
        assertTrue(signUp(loginIntent, unique("img") + "@test.example", "pw").isFinishing());
        ctl.restart().resume();
        idle();

        // The same view reference is tapped again, so the row view has to outlive the restart; now
        // signed in, the tap opens a confirmation dialog instead of the toast.
        share.performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Your image has been upload and visible to all app users.", ShadowToast.getTextOfLatestToast());
        assertTrue(new DBHelper(main).getsavesUploadData(name));
        assertEquals(View.GONE, share.getVisibility());
        JSONObject item = itemNamed("images", name);
        assertNotNull("listed by getRecords.php?type=images", item);
        assertFalse(item.getBoolean("is_video"));
        // Fetching the listed url and comparing byte for byte shows the upload reached the server
        // unchanged.
        assertArrayEquals(data, bytes(item.getString("url")));
    }
}

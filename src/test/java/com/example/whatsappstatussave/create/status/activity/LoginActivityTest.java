/*
 * Tests the sign-up screen against the backend, each time with a unique email. One test reaches
 * the screen from the videos tab's share button while logged out. The tests check the login
 * preferences after a success, after empty fields and after the backend refuses the sign-up; in
 * the last two cases the stored values stay at "0".
 */
package com.example.whatsappstatussave.create.status.activity;

import static com.example.whatsappstatussave.create.status.BackendTestSupport.*;
import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    /**
     * Reads one login preference; on a fresh device the failure tests expect "0" here.
     */
    private static String pref(LoginActivity a, String key) {
        return SharedPreferences.getSharedPrefData(a, key);
    }

    @Test
    public void signUpFromAVideoShareButtonStoresTheAccountAndCloses() throws Exception {
        putFile(statusDir(), "v.mp4", new byte[]{9}, 1000);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        showTab(main, 1);
        GridView grid = main.findViewById(R.id.gvvideolist);
        // Sharing a video while logged out shows the not_loggedin toast and starts the login
        // screen.
        rowsWith(grid, R.id.shareButton).get(0).findViewById(R.id.shareButton).performClick();
        idle();
        assertEquals(main.getString(R.string.not_loggedin), ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        String email = unique("u") + "@test.example";
        LoginActivity login = signUp(intent, email, "pw1");

        assertTrue(login.isFinishing());
        assertEquals("yes", pref(login, "WA_LOGIN_STATUS"));
        // A second direct sign-up with the same email and password returns the stored account, and
        // its id and salt must match what the app saved.
        JSONObject account = signUpDirect(email, "pw1");  // the backend's own record of the account
        assertEquals(String.valueOf(account.getInt("id")), pref(login, "WA_LOGIN_ID"));
        assertEquals(account.getString("salt"), pref(login, "WA_LOGIN_SALT"));
    }

    @Test
    public void anEmptyFieldShowsItsErrorAndSendsNothing() {
        // An email of only spaces counts as empty.
        LoginActivity login = signUp(null, "  ", "pw");
        assertEquals(login.getString(R.string.field_required),
                String.valueOf(((EditText) login.findViewById(R.id.etEmail)).getError()));

        ((EditText) login.findViewById(R.id.etEmail)).setText(unique("e") + "@test.example");
        ((EditText) login.findViewById(R.id.etPassword)).setText("");
        login.findViewById(R.id.btnSignUp).performClick();
        idle();
        assertEquals(login.getString(R.string.field_required),
                String.valueOf(((EditText) login.findViewById(R.id.etPassword)).getError()));

        // No progress dialog means no request went out; no toast appeared and the login
        // preferences are unchanged.
        assertNull("no request (no progress dialog)", ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("0", pref(login, "WA_LOGIN_STATUS"));
        assertEquals("0", pref(login, "WA_LOGIN_ID"));
    }

    @Test
    public void aRefusedSignUpShowsTheFailureAndStays() throws Exception {
        String email = unique("taken") + "@test.example";
        // Registers the email directly first, so the app's later attempt with another password is
        // refused.
        assertTrue(signUpDirect(email, "right").getBoolean("success"));

        LoginActivity login = signUp(null, email, "wrong");

        assertEquals(login.getString(R.string.signup_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The progress dialog has been dismissed even though the sign-up failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", pref(login, "WA_LOGIN_STATUS"));
        assertEquals("0", pref(login, "WA_LOGIN_SALT"));
    }
}

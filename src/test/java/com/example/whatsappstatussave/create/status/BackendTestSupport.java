/*
 * Reaches the status backend at BASE over HTTP through one shared OkHttpClient, and drives
 * LoginActivity under Robolectric. signUpDirect, upload, records and itemNamed post or fetch JSON
 * for test set-up and checks, and bytes downloads a file. signUp fills the form, taps the button
 * and idles the main looper so the sign-up reply is handled before it returns.
 */
package com.example.whatsappstatussave.create.status;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.idle;

import android.content.Intent;
import android.widget.EditText;

import com.example.whatsappstatussave.create.status.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the stand-in backend directly (set-up and checks) and drives the sign-up screen as a
 * user does. The backend keeps its state for the whole test JVM: find items by unique names.
 */
public final class BackendTestSupport {

    public static final String BASE = "http://status.example/status/";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private BackendTestSupport() {
    }

    public static String unique(String prefix) {
        // nanoTime is appended so that names from separate calls differ; for example,
        // unique("cat") gives "cat" followed by the current nanosecond count.
        return prefix + System.nanoTime();
    }

    /** Starts LoginActivity with the given intent (null: a plain one), types the account in and taps sign up. */
    public static LoginActivity signUp(Intent intent, String email, String password) {
        // setup takes the activity through create, start and resume, so its views exist before
        // they are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSignUp).performClick();
        // When StatusTestSupport.freshDevice has made AsyncTasks run inline, the request completes
        // during the click, and idling the looper then runs the posted onPostExecute.
        idle();
        return login;
    }

    public static JSONObject signUpDirect(String email, String password) throws Exception {
        return new JSONObject(string(new Request.Builder().url(BASE + "signup.php").post(new FormBody.Builder()
                .add("email", email).add("password", password).build()).build()));
    }

    /** Uploads as an anonymous client; returns the upload id. */
    public static int upload(String type, String name, byte[] data, byte[] thumb) throws Exception {
        // Builds a form-type multipart body with the type field and the file under the part name
        // "image"; when a thumbnail is given, it goes as "videoImage".
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("image", name, RequestBody.create(MediaType.get("application/octet-stream"), data));
        if (thumb != null) {
            body.addFormDataPart("videoImage", "t.jpg", RequestBody.create(MediaType.get("image/jpeg"), thumb));
        }
        JSONObject json = new JSONObject(string(new Request.Builder().url(BASE + "fileUpload.php")
                .post(body.build()).build()));
        // A refused upload fails the test at once instead of returning an id.
        if (!json.getBoolean("success")) throw new AssertionError("upload refused: " + json);
        return json.getInt("id");
    }

    public static JSONObject records(String type, int page) throws Exception {
        return new JSONObject(string(new Request.Builder()
                .url(BASE + "getRecords.php?type=" + type + "&page=" + page).build()));
    }

    /** The listed item whose stored file (url, or video_src for videos) ends with "_" + name, or null. */
    public static JSONObject itemNamed(String type, String name) throws Exception {
        String key = type.equals("videos") ? "video_src" : "url";
        // pages starts at 1 and is replaced by totalPages from each reply, so the loop reads every
        // page; for example, totalPages 3 fetches pages 1, 2 and 3, returning early at the first
        // match.
        for (int page = 1, pages = 1; page <= pages; page++) {
            JSONObject records = records(type, page);
            pages = records.getInt("totalPages");
            JSONArray data = records.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if (data.getJSONObject(i).getString(key).endsWith("_" + name)) return data.getJSONObject(i);
            }
        }
        return null;
    }

    public static byte[] bytes(String url) throws Exception {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-success status throws with the URL and code, so a missing file fails the test
            // instead of returning an error page.
            if (!response.isSuccessful()) throw new AssertionError(url + " -> " + response.code());
            return response.body().bytes();
        }
    }

    /**
     * Returns the body as text whatever the HTTP status; the callers parse it as JSON.
     */
    private static String string(Request request) throws Exception {
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        }
    }
}

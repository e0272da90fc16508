/*
 * Signs a user up with the backend. onClick checks that the trimmed email and the password are
 * non-empty, then a SignUp task posts them as a form to Constants.REGISTER_URL on a background
 * thread while a non-cancelable progress dialog is shown. onPostExecute parses the reply; on
 * success it stores the id, the salt and a "yes" login status in preferences and closes the
 * screen.
 */
package com.example.whatsappstatussave.create.status.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sign-up for sharing statuses with all app users. The id and salt that the backend answers are
 * what AndroidMultiPartEntity sends with each video upload.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText etEmail, etPassword;
    Button btnSignUp;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnSignUp = findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The email is trimmed but the password is taken as typed, so spaces in a password are
        // kept.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        // An empty field gets an error mark and nothing is sent; the email is checked first, so
        // with both fields empty only the email shows the error.
        if (email.isEmpty()) {
            etEmail.setError(getString(R.string.field_required));
            return;
        }
        if (password.isEmpty()) {
            etPassword.setError(getString(R.string.field_required));
            return;
        }
        // A new SignUp is created on each tap, since an AsyncTask instance can run only once.
        new SignUp(email, password).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class SignUp extends AsyncTask<Void, Void, String> {
        final String email, password;
        ProgressDialog pdLoading;

        SignUp(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before doInBackground, and dismissed in onPostExecute on
            // both the success and the failure path.
            pdLoading = new ProgressDialog(LoginActivity.this, R.style.CustomDialog);
            pdLoading.setMessage("Please wait...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestBody body = new FormBody.Builder()
                    .add("email", email)
                    .add("password", password)
                    .build();
            Request request = new Request.Builder().url(Constants.REGISTER_URL).post(body).build();
            // try-with-resources closes the response once the body is read; any exception, network
            // or otherwise, becomes a null result.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // The body is returned whatever the HTTP status, so an error page reaches
                // onPostExecute and fails to parse there.
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Only {"success":true,"id":..,"salt":..} signs the user up; anything else, a failure
         * included, leaves the screen open with a toast.
         */
        @Override
        protected void onPostExecute(String responseText) {
            super.onPostExecute(responseText);
            pdLoading.dismiss();
            try {
                // A null or non-JSON reply throws here, and a missing success key throws at
                // getBoolean; both fall through to the toast.
                JSONObject json = new JSONObject(responseText);
                if (json.getBoolean("success")) {
                    // The writes run in order, so a reply with an id but no salt stores the id,
                    // then throws before the status becomes "yes".
                    SharedPreferences.setSharedPrefData(LoginActivity.this, "WA_LOGIN_ID", String.valueOf(json.getInt("id")));
                    SharedPreferences.setSharedPrefData(LoginActivity.this, "WA_LOGIN_SALT", json.getString("salt"));
                    SharedPreferences.setSharedPrefData(LoginActivity.this, "WA_LOGIN_STATUS", "yes");
                    // The screen closes only after all three values are stored.
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(LoginActivity.this, getString(R.string.signup_failed), Toast.LENGTH_LONG).show();
        }
    }
}

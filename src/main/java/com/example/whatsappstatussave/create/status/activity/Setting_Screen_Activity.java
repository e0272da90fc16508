/*
 * Backs the settings screen with three switches whose states are kept in SharedPreferences.
 * onCreate restores each switch from its stored flag and only then attaches the listeners. Each
 * listener stores the new flag and acts on it: night mode is applied at once through
 * AppCompatDelegate, while the notification and auto-save switches go through setAlarm to schedule
 * or cancel a repeating alarm for their receiver. MyApplication reads the same night-mode flag at
 * start, so the choice also holds after a restart.
 */
package com.example.whatsappstatussave.create.status.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.receiver.AlarmReceiver;
import com.example.whatsappstatussave.create.status.receiver.SaveStatusReceiver;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;

/**
 * Night mode, new-status notifications and auto-save. The last two schedule, or cancel, the
 * repeating broadcast that runs AlarmReceiver or SaveStatusReceiver.
 */
public class Setting_Screen_Activity extends AppCompatActivity {

    SwitchCompat switchNightMode, switchNotification, switchAutoSave;
    Toolbar toolbar;

    /**
     * The colour the receivers give their notifications.
     */
    public static int fetchprimaryColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        switchNightMode = findViewById(R.id.switchNightMode);
        switchNotification = findViewById(R.id.switchNotification);
        switchAutoSave = findViewById(R.id.switchAutoSave);
        // States are set before the listeners, so showing them schedules nothing.
        switchNightMode.setChecked(SharedPreferences.getSharedPrefDatavalue(this, SharedPreferences.theme));
        switchNotification.setChecked(SharedPreferences.getSharedPrefDatavalue(this, SharedPreferences.CHECKED));
        switchAutoSave.setChecked(SharedPreferences.getSharedPrefDatavalue(this, SharedPreferences.CHECKED_AUTOSAVE));

        switchNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.setSharedPrefDatavalue(Setting_Screen_Activity.this, SharedPreferences.theme, isChecked);
                // setDefaultNightMode recreates running AppCompat activities, this one included,
                // so the screen redraws in the new mode right away.
                AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES
                        : AppCompatDelegate.MODE_NIGHT_NO);
            }
        });
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.setSharedPrefDatavalue(Setting_Screen_Activity.this, SharedPreferences.CHECKED, isChecked);
                setAlarm(AlarmReceiver.class, isChecked);
            }
        });
        switchAutoSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.setSharedPrefDatavalue(Setting_Screen_Activity.this, SharedPreferences.CHECKED_AUTOSAVE, isChecked);
                setAlarm(SaveStatusReceiver.class, isChecked);
            }
        });
    }

    /**
     * Every 15 minutes while on; the same PendingIntent is what cancel finds.
     */
    private void setAlarm(Class<?> receiver, boolean on) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is identified by request code 0 and the receiver class, so the two
        // receivers get separate alarms and turning one off cancels only its own.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (on) {
            // The first run comes 15 minutes after the toggle, not at once, and RTC_WAKEUP wakes
            // the device for it. Setting an alarm with the same PendingIntent replaces the earlier
            // one, so switching on twice does not double it.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

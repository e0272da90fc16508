/*
 * Tests the settings screen, reached through the main screen's settings menu item. Two switches
 * each save a boolean preference and schedule or cancel a fifteen-minute repeating alarm aimed at
 * their own receiver. The scheduled alarms are read through Robolectric's AlarmManager shadow. A
 * third switch turns on night mode both in the application and in AppCompat.
 */
package com.example.whatsappstatussave.create.status.activity;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.MyApplication;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.receiver.AlarmReceiver;
import com.example.whatsappstatussave.create.status.receiver.SaveStatusReceiver;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class Setting_Screen_ActivityTest {

    private Setting_Screen_Activity settings;
    /**
     * Shadow of the settings screen's AlarmManager, read after each switch change.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        freshDevice();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        // Uses the menu item, so the test also checks that it leads to the settings screen.
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting_Screen_Activity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(Setting_Screen_Activity.class, intent).setup().get();
        alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void notificationAndAutoSaveSwitchesStoreTheirStateAndScheduleTheirReceiver() {
        int[] switches = {R.id.switchNotification, R.id.switchAutoSave};
        String[] keys = {SharedPreferences.CHECKED, SharedPreferences.CHECKED_AUTOSAVE};
        Class<?>[] receivers = {AlarmReceiver.class, SaveStatusReceiver.class};
        // Runs the same on/off cycle for each switch with its preference key and receiver, matched
        // by index; each switch starts unchecked on a fresh device.
        for (int i = 0; i < switches.length; i++) {
            SwitchCompat sw = settings.findViewById(switches[i]);
            assertFalse(sw.isChecked());

            sw.setChecked(true);
            assertTrue(SharedPreferences.getSharedPrefDatavalue(settings, keys[i]));
            // Only one alarm exists because the other switch is still off; its interval and its
            // PendingIntent's component show which receiver it targets.
            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
            assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
            assertEquals(receivers[i].getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

            sw.setChecked(false);
            assertFalse(SharedPreferences.getSharedPrefDatavalue(settings, keys[i]));
            // Turning the switch off cancels its alarm, so the list is empty again before the next
            // switch is tried.
            assertTrue(alarms.getScheduledAlarms().isEmpty());
        }
    }

    @Test
    public void bothAlarmsCanRunAtOnceAndTheScreenShowsStoredStates() {
        ((SwitchCompat) settings.findViewById(R.id.switchNotification)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.switchAutoSave)).setChecked(true);
        // With both switches on there are two alarms, one per receiver.
        assertEquals(2, alarms.getScheduledAlarms().size());

        // A new settings screen restores each switch from the stored preferences, and doing so
        // adds no third alarm.
        Setting_Screen_Activity reopened = Robolectric.setupActivity(Setting_Screen_Activity.class);
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.switchNotification)).isChecked());
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.switchAutoSave)).isChecked());
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void nightModeSwitchIsAppliedAndReadBackByTheApplication() {
        // Night mode starts off on a fresh device.
        assertFalse(MyApplication.getInstance().isNightModeEnabled());
        ((SwitchCompat) settings.findViewById(R.id.switchNightMode)).setChecked(true);
        assertTrue(MyApplication.getInstance().isNightModeEnabled());
        // The switch also sets AppCompat's default night mode, not only the flag the application
        // reports.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}

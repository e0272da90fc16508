package com.example.whatsappstatussave.create.status.receiver;

import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.activity.Setting_Screen_Activity;
import com.example.whatsappstatussave.create.status.fragment.SavedStatusListFragment;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        freshDevice();
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void alarmReceiverNotifiesOnlyWhenTheFolderHasGrown() throws Exception {
        putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        AlarmReceiver receiver = new AlarmReceiver();
        receiver.onReceive(context, new Intent(context, AlarmReceiver.class));
        Notification n = notifications.getNotification(Constants.IMAGE_NOTIFICATION_ID);
        assertNotNull(n);
        assertNull(notifications.getNotification(Constants.VIDEO_NOTIFICATION_ID));
        assertEquals(Setting_Screen_Activity.fetchprimaryColor(context), n.color);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        receiver.onReceive(context, new Intent(context, AlarmReceiver.class));
        assertEquals(0, notifications.size());

        putFile(statusDir(), "b.mp4", new byte[]{2}, 2000);
        receiver.onReceive(context, new Intent(context, AlarmReceiver.class));
        assertNotNull(notifications.getNotification(Constants.VIDEO_NOTIFICATION_ID));
        assertNull(notifications.getNotification(Constants.IMAGE_NOTIFICATION_ID));
    }

    @Test
    public void scheduledNotifyThenAutoSaveBothActOnNewStatusesOnceKeepingVideoExtensions() throws Exception {
        putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        putFile(statusDir(), "b.mp4", new byte[]{2}, 2000);
        Setting_Screen_Activity settings = Robolectric.setupActivity(Setting_Screen_Activity.class);
        settings.findViewById(R.id.switchNotification).performClick();
        settings.findViewById(R.id.switchAutoSave).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (Class<?> receiver : new Class<?>[]{AlarmReceiver.class, SaveStatusReceiver.class}) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : new java.util.ArrayList<>(alarms.getScheduledAlarms())) {
                if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                        .equals(receiver.getName())) {
                    alarms.fireAlarm(alarm);
                }
            }
            idle();
        }
        assertNotNull(notifications.getNotification(Constants.IMAGE_NOTIFICATION_ID));
        assertNotNull(notifications.getNotification(Constants.VIDEO_NOTIFICATION_ID));

        List<File> saved = saved();
        assertEquals(2, saved.size());
        DBHelper db = new DBHelper(context);
        assertTrue(db.getsavesData("a.jpg"));
        assertTrue(db.getsavesData("b.mp4"));
        assertNotNull(notifications.getNotification(Constants.SAVE_NOTIFICATION_ID));

        SavedStatusListFragment savedTab = new SavedStatusListFragment();
        savedTab.getsavedWhatsAppStatus();
        assertEquals(2, Constants.mRecentStatus.size());
        int videos = 0;
        for (int i = 0; i < 2; i++) {
            if (Constants.mRecentStatus.get(i).isVideo()) {
                videos++;
                assertTrue(Constants.mRecentStatus.get(i).getName().matches("wa_video_\\d{17}\\.mp4"));
            }
        }
        assertEquals(1, videos);

        new SaveStatusReceiver().onReceive(context, new Intent());
        assertEquals(2, saved().size());
    }

    @Test
    public void autoSaveFindsNewStatusesWhenAsManyOldOnesExpired() throws Exception {
        File a = putFile(statusDir(), "a.jpg", new byte[]{1}, 1000);
        File b = putFile(statusDir(), "b.mp4", new byte[]{2}, 1000);
        SaveStatusReceiver receiver = new SaveStatusReceiver();
        receiver.onReceive(context, new Intent());
        assertTrue(a.delete() && b.delete());
        putFile(statusDir(), "c.jpg", new byte[]{3}, 2000);
        putFile(statusDir(), "d.mp4", new byte[]{4}, 2000);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

        receiver.onReceive(context, new Intent());
        DBHelper db = new DBHelper(context);
        assertTrue(db.getsavesData("c.jpg"));
        assertTrue(db.getsavesData("d.mp4"));
        assertEquals(4, saved().size());
        assertNotNull(notifications.getNotification(Constants.SAVE_NOTIFICATION_ID));

        // Nothing new: nothing is copied and nothing is notified.
        manager.cancelAll();
        receiver.onReceive(context, new Intent());
        assertEquals(4, saved().size());
        assertEquals(0, notifications.size());
    }

    @Test
    public void autoSaveKeepsACopyOfEachOfManyNewStatuses() throws Exception {
        for (int i = 0; i < 20; i++) {
            putFile(statusDir(), "s" + i + ".jpg", new byte[]{(byte) i}, 1000);
        }
        new SaveStatusReceiver().onReceive(context, new Intent());
        assertEquals(20, saved().size());
    }
}

/*
 * Scans the status folder under external storage for image and video files and compares each scan
 * with the list stored in SharedPreferences by the last run that posted a notice. onReceive runs
 * the image check first, then the video check. Each check counts the scanned files whose names are
 * already stored. When the scan holds more files than that count, the check posts its notification
 * and overwrites its stored list with the scan. Both notification builders share one shape and
 * differ only in channel, text and id, and the two public static scanners feed both checks.
 */
package com.example.whatsappstatussave.create.status.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.example.whatsappstatussave.create.status.activity.Setting_Screen_Activity;
import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.example.whatsappstatussave.create.status.model.VideoModel;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

/**
 * Compares the status folder with the lists stored on the last run. Posts a notification for each
 * media kind that has a file not in its stored list.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        // size counts the files already in the stored list, so a file whose name is not stored
        // triggers the notice, even when as many old ones have expired. Without one, the stored
        // list is left as it was.
        int size = 0;
        // Worked example: stored names {a, b, c} and a scan of {b, c, d} give size 2 against 3
        // files, so the image notice is posted and {b, c, d} becomes the stored list; a scan of
        // {b, c} gives 2 against 2 and nothing changes.
        ArrayList<ImageModel> temp = getWhatsAppStatusImages(context);
        // An empty stored list, as on the very first run, leaves size at 0, so any image in the
        // folder triggers the notice.
        for (ImageModel known : SharedPreferences.getListimage(context))
            for (ImageModel m : temp)
                if (m.getName().equals(known.getName())) size++;
        // With an empty folder temp.size() is 0, which cannot exceed size, so an emptied folder
        // neither notifies nor clears the stored list.
        if (temp.size() > size) {
            addNotificationimage(context);
            SharedPreferences.setListimage(context, temp);
        }

       // The video check repeats the image check against its own stored list and runs whether or
       // not the image notice was posted.
       int size2 = 0;
        ArrayList<VideoModel> temp2 = getWhatsAppStatusVideos(context);
        for (VideoModel known : SharedPreferences.getList(context))
            for (VideoModel m : temp2)
                if (m.getName().equals(known.getName())) size2++;
        if (temp2.size() > size2) {
            addNotificationvideo(context);
            SharedPreferences.setList(context, temp2);
        }

    }

    /**
     * Builds and posts the new-image notice; tapping it opens MainActivity, and setAutoCancel
     * dismisses it on that tap.
     */
    private void addNotificationimage(Context context) {
        NotificationCompat.Builder mBuilder;
        String NOTIFICATION_CHANNEL_ID = Constants.DEFAULT_CHANNEL_ID;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating a channel whose id already exists adds no
        // second channel and only updates its name and description, so this step runs on every
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, Constants.DEFAULT_CHANNEL_NAME, importance);
            notificationChannel.setDescription(Constants.CHANNEL_DESC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle(Constants.STATUSES)
                .setContentText(Constants.IMAGE_NOTIFY)
                .setColor(Setting_Screen_Activity.fetchprimaryColor(context))
                .setAutoCancel(true);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // The notification id doubles as the request code, so as long as the image and video ids
        // differ, their PendingIntents stay distinct instead of one being updated in place by
        // FLAG_UPDATE_CURRENT.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Constants.IMAGE_NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        // Posting under a fixed id replaces an image notice still on screen instead of adding
        // another.
        notificationManager.notify(Constants.IMAGE_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Same steps as addNotificationimage, using the video channel id and name, the video text and
     * the video id.
     */
    private void addNotificationvideo(Context context) {
        NotificationCompat.Builder mBuilder;
        String NOTIFICATION_CHANNEL_ID = Constants.CHANNEL_ID;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, Constants.CHANNEL_NAME, importance);
            notificationChannel.setDescription(Constants.CHANNEL_DESC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle(Constants.STATUSES)
                .setContentText(Constants.VIDEO_NOTIFY)
                .setColor(Setting_Screen_Activity.fetchprimaryColor(context))
                .setAutoCancel(true);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, Constants.VIDEO_NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        notificationManager.notify(Constants.VIDEO_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Collects every folder entry whose name contains the JPG, PNG or JPEG marker anywhere in it,
     * not only at the end; a missing folder or a plain file at that path gives an empty list, and
     * the order is whatever listFiles returns.
     */
    public static ArrayList<ImageModel> getWhatsAppStatusImages(Context context) {
        ArrayList<ImageModel> temp = new ArrayList<>();
        File statusFolder = new File(Environment.getExternalStorageDirectory() + Constants.WHATSAPP_PATH);
        if (statusFolder.isDirectory()) {
            File[] dir_contents = statusFolder.listFiles();
            // listFiles() returns null when the folder cannot be read
            for (int i = 0; dir_contents != null && i < dir_contents.length; i++) {
                if (dir_contents[i].getName().contains(Constants.JPG) || dir_contents[i].getName().contains(Constants.PNG) || dir_contents[i].getName().contains(Constants.JPEG)) {
                    ImageModel fileModel = new ImageModel();
                    fileModel.setName(dir_contents[i].getName());
                    fileModel.setPath(dir_contents[i].getPath());
                    fileModel.setSelected(false);
                    temp.add(fileModel);
                }
            }
        }
        return temp;
    }

    /**
     * Same scan for names containing the MP4 or GP marker; unlike the image scan, the selected
     * flag is left as VideoModel sets it.
     */
    public static ArrayList<VideoModel> getWhatsAppStatusVideos(Context context) {
        ArrayList<VideoModel> temp = new ArrayList<>();
        File statusFolder = new File(Environment.getExternalStorageDirectory() + Constants.WHATSAPP_PATH);
        if (statusFolder.isDirectory()) {
            File[] dir_contents = statusFolder.listFiles();
            // listFiles() returns null when the folder cannot be read
            for (int i = 0; dir_contents != null && i < dir_contents.length; i++) {
                if (dir_contents[i].getName().contains(Constants.MP4) || dir_contents[i].getName().contains(Constants.GP)) {
                    VideoModel videoModel = new VideoModel();
                    videoModel.setName(dir_contents[i].getName());
                    videoModel.setPath(dir_contents[i].getPath());
                    temp.add(videoModel);
                }
            }
        }
        return temp;
    }


}

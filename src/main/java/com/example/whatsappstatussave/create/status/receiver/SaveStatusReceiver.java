/*
 * Copies status images and videos that have appeared since the last run into the app's save
 * location, records each copy through DBHelper and posts an auto-saved notification. For each
 * kind, onReceive scans the folder and drops every file whose name is in the list stored by the
 * previous run. It then copies the rest and stores the current scan minus any file whose copy
 * failed. The stored lists are read and written through their own forSave methods, not the ones
 * AlarmReceiver uses. Images are handled fully before videos, and each half can post the same
 * notification.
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
import com.example.whatsappstatussave.create.status.model.CopyFiles;
import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.example.whatsappstatussave.create.status.model.VideoModel;
import com.example.whatsappstatussave.create.status.utils.Constants;
import com.example.whatsappstatussave.create.status.utils.DBHelper;
import com.example.whatsappstatussave.create.status.utils.FileOperation;
import com.example.whatsappstatussave.create.status.utils.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; each broadcast starts from the stored lists and a fresh folder scan.
 */
public class SaveStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        // The previous run's image list; only the names in it decide what counts as already saved.
        ArrayList<ImageModel> list_image = SharedPreferences.getListimageforSave(context);
        ArrayList<ImageModel> list_images_current = getWhatsAppStatusImages(context);
        // With an empty folder the whole image half is skipped, so the stored list keeps its old
        // names until a scan finds at least one image.
        int imageEndSize = list_images_current.size();
        // New statuses are told from known ones by name below, not by the count, so they are
        // saved even when as many old ones have expired meanwhile.
        if (imageEndSize > 0) {
            ArrayList<ImageModel> new_list_images = new ArrayList<>();
            // Starts as a copy of the whole scan and loses each known file in the loop below; each
            // removed object is the very element taken from list_images_current, so remove finds
            // it, and a name stored twice just makes the second remove find nothing.
            new_list_images.addAll(list_images_current);

            // keep only the statuses that were not known before
            for (int i = 0; i < list_images_current.size(); i++)
                for (int j = 0; j < list_image.size(); j++)
                    if (list_images_current.get(i).getName().equals(list_image.get(j).getName()))
                        new_list_images.remove(list_images_current.get(i));

            // copyFiles is filled in the same order as new_list_images, so index i names the same
            // status in both lists, which the catch block relies on.
            List<CopyFiles> copyFiles = new ArrayList<>();
            DBHelper helper = new DBHelper(context);
            for (int i = 0; i < new_list_images.size(); i++) {
                CopyFiles c = new CopyFiles();
                c.setSource(new File(new_list_images.get(i).getPath()));
                // Each destination comes from FileOperation with the image prefix; the status name
                // is not passed in.
                c.setDestination(FileOperation.getDestinationImagePath(context, Constants.IMG_PREFIX));
                copyFiles.add(c);
            }

            // Tracks whether any copy in this half succeeded.
            boolean saved = false;
            for (int i = 0; i < copyFiles.size(); i++) {
                // An IOException skips only this file. No database row is inserted for it, it is
                // left out of the stored list so that the next run tries it again, and the
                // remaining files are still copied.
                try {
                    FileOperation.copy(copyFiles.get(i).getSource(),copyFiles.get(i).getDestination());
                    // The database row is added only after the copy returns, pairing the status
                    // file name with its saved name.
                    helper.insertdata(copyFiles.get(i).getSource().getName(), copyFiles.get(i).getDestination().getName());
                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // new_list_images.get(i) is the same object held in list_images_current, so
                    // the failed status is dropped from the list about to be stored.
                    list_images_current.remove(new_list_images.get(i));
                }
            }
            // Worked example: stored {a, b} and a scan of {b, c, d} where c fails to copy stores
            // {b, d}; a leaves the stored list because it is no longer in the folder, and c counts
            // as new again on the next run.
            SharedPreferences.setListimageforSave(context, list_images_current);
            // Posted only when at least one copy succeeded.
            if (saved) addNotificationSave(context);

        }


        // The video half repeats the image steps with its own stored list and runs regardless of
        // how the image half went.
        ArrayList<VideoModel> list_video = SharedPreferences.getListforSave(context);
        ArrayList<VideoModel> list_videos_current = getWhatsAppStatusVideos(context);
        int videoEndSize = list_videos_current.size();
        if (videoEndSize > 0) {


            ArrayList<VideoModel> new_list_video = new ArrayList<>();
            new_list_video.addAll(list_videos_current);
            for (int i = 0; i < list_videos_current.size(); i++)
                for (int j = 0; j < list_video.size(); j++)
                    if (list_videos_current.get(i).getName().equals(list_video.get(j).getName()))
                        new_list_video.remove(list_videos_current.get(i));


            List<CopyFiles> copyFiles = new ArrayList<>();
            DBHelper helper = new DBHelper(context);
            for (int i = 0; i < new_list_video.size(); i++) {
                CopyFiles c = new CopyFiles();
                c.setSource(new File(new_list_video.get(i).getPath()));
                // Unlike images, the destination is also given the extension that
                // FileOperation.getExtension takes from the status name.
                c.setDestination(FileOperation.getDestinationVideoPath(context, Constants.VDI_PREFIX,
                        FileOperation.getExtension(new_list_video.get(i).getName())));
                copyFiles.add(c);
            }

            boolean saved = false;
            for (int i = 0; i < copyFiles.size(); i++) {
                try {
                    FileOperation.copy(copyFiles.get(i).getSource(), copyFiles.get(i).getDestination());
                    helper.insertdata(copyFiles.get(i).getSource().getName(), copyFiles.get(i).getDestination().getName());
                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Same removal as for images: the failed video stays out of the stored list
                    // and is tried again on the next run.
                    list_videos_current.remove(new_list_video.get(i));
                }
            }
            SharedPreferences.setListforSave(context, list_videos_current);


            // Both halves post under SAVE_NOTIFICATION_ID, so when images and videos are saved in
            // one run the second post replaces the first and one notice remains.
            if (saved) addNotificationSave(context);
        }

    }

    /**
     * Builds the auto-saved notice on the save channel; tapping it opens MainActivity and
     * dismisses it.
     */
    private void addNotificationSave(Context context) {
        NotificationCompat.Builder mBuilder;
        String NOTIFICATION_CHANNEL_ID = Constants.SAVE_ID;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; re-creating the save channel with the same id adds
        // no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, Constants.SAVE_NAME, importance);
            notificationChannel.setDescription(Constants.CHANNEL_DESC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle(Constants.STATUSES)
                .setContentText(Constants.STATUS_AUTO_SAVED)
                .setColor(Setting_Screen_Activity.fetchprimaryColor(context))
                .setAutoCancel(true);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // The request code matches the notification id, keeping this PendingIntent apart from ones
        // made with a different code.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Constants.SAVE_NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        notificationManager.notify(Constants.SAVE_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Scans the same way as AlarmReceiver.getWhatsAppStatusImages: names containing the JPG, PNG
     * or JPEG marker anywhere, and an empty list when the path is not a folder.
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
     * Video counterpart, keeping names that contain the MP4 or GP marker and leaving the selected
     * flag untouched.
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

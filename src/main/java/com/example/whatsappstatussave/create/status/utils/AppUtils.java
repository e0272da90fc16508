/*
 * Helpers for sharing files: a content URI from a FileProvider, a check for whether a package is
 * installed, and a share intent for several files.
 */
package com.example.whatsappstatussave.create.status.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

    public static Parcelable getFileUri(Context context, File file) {
        // The authority must match the FileProvider registered for the app, or getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.whats.statusapp.provider", file);
    }

    public static boolean isPackageInstalled(Context context, String package_name) {
        PackageManager pm = context.getPackageManager();
        // Walks every installed application and compares package names exactly, returning on the
        // first match.
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (app.packageName.equals(package_name)) return true;
        }
        return false;
    }

    public static void shareMultipleFile(Context context, ArrayList fileList) {
        // A null list does nothing. Each item is sent as an EXTRA_STREAM entry, and
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the target.
        if (fileList != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType(Constants.EXT_IMAGE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        }
    }
}

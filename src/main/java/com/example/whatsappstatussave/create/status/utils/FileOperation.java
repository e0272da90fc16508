/*
 * Builds destination files for saved copies, copies file contents, deletes files and reads a
 * lower-case extension from a name. Each destination name is a base name, an underscore and a
 * millisecond stamp from newStamp, placed in a WAStatus folder on external storage. Both path
 * builders return null when that storage is not mounted, so callers must check the result before
 * copying.
 */
package com.example.whatsappstatussave.create.status.utils;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileOperation {
    private static String lastStamp = "";

    /**
     * The 17-digit timestamp for a new name. Names are stamped to the millisecond, so a stamp equal
     * to the last one handed out is taken again, lest a copy overwrite another made just before.
     */
    private static synchronized String newStamp() {
        String stamp;
        // The method is synchronized, so two threads cannot both take the same stamp. The loop
        // spins until the clock moves past the last millisecond handed out.
        do {
            stamp = new SimpleDateFormat(Constants.dateformat).format(new Date());
        } while (stamp.equals(lastStamp));
        return lastStamp = stamp;
    }

    /**
     * True only for a directory that exists; an ordinary file at the path gives false.
     */
    public static boolean dir_exists(String dir_path)
    {
        boolean ret = false;
        File dir = new File(dir_path);
        if(dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    public static File getDestinationImagePath(Context context, String imgName) {
        File mediaFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Always ends in .jpg whatever the source: imgName abc gives abc, an underscore, 17
            // digits and .jpg.
            String mImageName = imgName + "_" + newStamp() + Constants.JPG;
            File destinationFile = new File(Environment.getExternalStorageDirectory().toString() + "/WAStatus/");
            // mkdirs also creates any missing parent folders.
            if (!destinationFile.exists())
                destinationFile.mkdirs();
            String filePath = destinationFile.getAbsolutePath();
            mediaFile = new File(filePath + "/" + mImageName);

        }
        return mediaFile;
    }
    /**
     * dst is created or truncated. The finally blocks close both streams, output first, even when
     * a read or write fails, and the exception still reaches the caller.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies in chunks of up to 1024 bytes until read signals the end of the stream;
                // the last chunk can be shorter, which is why len is passed to write.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Performs the same chunked copy as copy, as a separate entry point used for videos.
     */
    public static void Videocopy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    /**
     * Does nothing when the path is missing, and the result of delete is not passed back to the
     * caller.
     */
    public static void deleteFile(File file) {
        File dirs = new File(file.getPath());
        if (dirs.exists()) {
            dirs.delete();
        }
    }
    public static String getExtension(String uri) {
        try {
            // Percent-encoding first keeps getFileExtensionFromUrl from rejecting names with
            // characters it does not accept. The plus signs that encoding puts for spaces become
            // %20, so a b.MP4 becomes a%20b.MP4, from which MP4 is taken.
            uri = URLEncoder.encode(uri, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
        // Lower-casing lets MP4 match mp4; a name with no extension gives an empty string.
        return extension.toLowerCase();
    }

    public static File getDestinationVideoPath(Context context, String fileName, String extension) {
        File mediaFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Unlike the image path, this uses the caller's extension and adds the dot itself, so
            // pass the extension without a dot, as getExtension returns it.
            String mImageName = fileName + "_" + newStamp() + "." + extension;
            File destinationFile = new File(Environment.getExternalStorageDirectory().toString() + "/WAStatus/");
            if (!destinationFile.exists())
                destinationFile.mkdirs();
            String filePath = destinationFile.getAbsolutePath();
            mediaFile = new File(filePath + "/" + mImageName);
        }
        return mediaFile;
    }
}

/*
 * Keeps the app's settings and four media lists in one private preferences file named by MyPref,
 * so every method here opens the same file through the Context it is given. String and boolean
 * values go through the plain get/set pairs, while image and video lists are turned into JSON with
 * Gson and stored as one string each. Videos and images each have two keys, LIST_VIDEO and
 * LIST_VIDEO_SAVE for videos and LIST and LIST_SAVE for images, so the two lists of each kind
 * never overwrite each other. Every write ends with commit, so the value is stored by the time the
 * setter returns.
 */
package com.example.whatsappstatussave.create.status.utils;

import android.content.Context;

import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.example.whatsappstatussave.create.status.model.VideoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferences {

    /**
     * Name of the single preferences file every method opens; renaming it would leave all earlier
     * stored values behind in the old file.
     */
    public static final String MyPref = "MyPref";
    public static final String theme = "theme";
    public static final String gridColumn = "gridColumn";
    public static final String CHECKED = "checked";
    public static final String CHECKED_AUTOSAVE = "checked_autosave";
    /**
     * Keys for the four JSON lists; each list getter reads only the key its matching setter
     * writes.
     */
    public static final String LIST = "list";
    public static final String LIST_VIDEO = "listvideo";
    public static final String LIST_SAVE = "listsave";
    public static final String LIST_VIDEO_SAVE = "listvideosave";

    public static String getSharedPrefData(Context mContext, String SPREF) {
        android.content.SharedPreferences sharedpreferences = mContext.getSharedPreferences(MyPref, mContext.MODE_PRIVATE);
        // A key that was never written yields the string "0" rather than null, so for example an
        // unset theme reads as "0".
        return sharedpreferences.getString(SPREF, "0");
    }

    public static void setSharedPrefData(Context mContext, String KEY, String VALUE) {
        android.content.SharedPreferences sharedpreferences = mContext.getSharedPreferences(MyPref, mContext.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(KEY, VALUE);
        // commit writes synchronously on the calling thread, and its boolean result is dropped
        // here.
        editor.commit();
    }

    /**
     * The whole list is stored as one JSON string under LIST_VIDEO and replaces any earlier list.
     */
    public static void setList(Context context, ArrayList<VideoModel> list) {
        android.content.SharedPreferences appSharedPrefs =
                context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        try {
            // If Gson throws, the key is not touched, but commit still runs, so the earlier stored
            // list stays as it was.
            prefsEditor.putString(LIST_VIDEO, gson.toJson(list));
        } catch (Exception e) {
        }
        prefsEditor.commit();
    }


    public static ArrayList<VideoModel> getList(Context context) {
        // Starts as an empty list, so a read or parse failure in the try returns this list instead
        // of leaving the result unset.
        ArrayList<VideoModel> list = new ArrayList<>();
        android.content.SharedPreferences appSharedPrefs =
                context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            String jsonFromPrefs = appSharedPrefs.getString(LIST_VIDEO, "");
            // A missing key comes back as the empty default passed to getString, and that is
            // treated as no list: a new empty list is returned.
            if (jsonFromPrefs.isEmpty()) {
                list = new ArrayList<>();
            } else {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // VideoModel objects rather than plain maps.
                Type type = new TypeToken<List<VideoModel>>() {
                }.getType();
                list = gson.fromJson(jsonFromPrefs, type);
            }
        } catch (Exception e) {
            // Of the four list getters, only this one prints the failure; the caller still gets
            // the empty list.
            e.printStackTrace();
        }
        return list;
    }


    /**
     * The image list is stored as JSON under LIST and replaces any earlier one.
     */
    public static void setListimage(Context activity1, ArrayList<ImageModel> list) {
        android.content.SharedPreferences pref = activity1.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        try {
            editor.putString(LIST, gson.toJson(list));
        } catch (Exception e) {
            // This image setter prints the serialization failure, while the other list setters
            // ignore it; the old value under LIST remains.
            e.printStackTrace();
        }
        editor.commit();
    }


    /**
     * Follows the same read steps as getList but for ImageModel under LIST, and any parse failure
     * is swallowed, giving an empty list.
     */
    public static ArrayList<ImageModel> getListimage(Context activity1) {
        ArrayList<ImageModel> storedlist = new ArrayList<>();
        android.content.SharedPreferences pref = activity1.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            String fromsharedPref = pref.getString(LIST, "");
            if (fromsharedPref.isEmpty()) {
                storedlist = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<ImageModel>>() {
                }.getType();
                storedlist = gson.fromJson(fromsharedPref, type);
            }
        } catch (Exception e) {
        }
        return storedlist;
    }

    public static boolean getSharedPrefDatavalue(Context mContext, String SPREF) {
        android.content.SharedPreferences sharedpreferences = mContext.getSharedPreferences(MyPref, mContext.MODE_PRIVATE);
        // A boolean key that was never written reads as false, so a flag such as CHECKED_AUTOSAVE
        // stays off until setSharedPrefDatavalue stores true.
        return sharedpreferences.getBoolean(SPREF, false);
    }

    public static void setSharedPrefDatavalue(Context mContext, String KEY, boolean VALUE) {
        android.content.SharedPreferences sharedpreferences = mContext.getSharedPreferences(MyPref, mContext.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(KEY, VALUE);
        editor.commit();
    }


    /**
     * Writes under LIST_VIDEO_SAVE, so the list that setList keeps under LIST_VIDEO is left as it
     * was.
     */
    public static void setListforSave(Context context, ArrayList<VideoModel> list) {
        android.content.SharedPreferences appSharedPrefs =
                context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        try {
            prefsEditor.putString(LIST_VIDEO_SAVE, gson.toJson(list));
        } catch (Exception e) {
        }
        prefsEditor.commit();
    }


    /**
     * This reads LIST_VIDEO_SAVE, the entry setListforSave writes, apart from getList's.
     */
    public static ArrayList<VideoModel> getListforSave(Context context) {
        ArrayList<VideoModel> list = new ArrayList<>();
        android.content.SharedPreferences appSharedPrefs =
                context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            String jsonFromPrefs = appSharedPrefs.getString(LIST_VIDEO_SAVE, "");
            if (jsonFromPrefs.isEmpty()) {
                list = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<VideoModel>>() {
                }.getType();
                list = gson.fromJson(jsonFromPrefs, type);
            }
        } catch (Exception e) {
        }
        return list;
    }


    /**
     * Writes under LIST_SAVE, leaving the image list that setListimage keeps under LIST unchanged.
     */
    public static void setListimageforSave(Context activity1, ArrayList<ImageModel> list) {
        android.content.SharedPreferences pref = activity1.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        try {
            editor.putString(LIST_SAVE, gson.toJson(list));
        } catch (Exception e) {
        }
        editor.commit();
    }


    /**
     * This reads LIST_SAVE, the entry setListimageforSave writes, apart from getListimage's.
     */
    public static ArrayList<ImageModel> getListimageforSave(Context activity1) {
        ArrayList<ImageModel> storedlist = new ArrayList<>();
        android.content.SharedPreferences pref = activity1.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            String fromsharedPref = pref.getString(LIST_SAVE, "");
            if (fromsharedPref.isEmpty()) {
                storedlist = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<ImageModel>>() {
                }.getType();
                storedlist = gson.fromJson(fromsharedPref, type);
            }
        } catch (Exception e) {
        }
        return storedlist;
    }

}

package com.example.whatsappstatussave.create.status;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.whatsappstatussave.create.status.fragment.RecentImageStatusListFragment;
import com.example.whatsappstatussave.create.status.fragment.RecentVideoStatusListFragment;
import com.example.whatsappstatussave.create.status.fragment.SavedStatusListFragment;
import com.example.whatsappstatussave.create.status.utils.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Puts the device in a known state for each test: external storage mounted, storage permissions
 * granted, the app's static lists and flags as on a fresh start, AsyncTasks run in line.
 */
public final class StatusTestSupport {

    private StatusTestSupport() {
    }

    public static void freshDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted, so MainActivity starts no permission request among the started activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider caches its roots statically, while each test gets a new storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Constants.mRecentImageList = new ArrayList<>();
        Constants.mRecentVideoList = new ArrayList<>();
        Constants.mRecentStatus = new ArrayList<>();
        for (Class<?> c : new Class<?>[]{RecentImageStatusListFragment.class,
                RecentVideoStatusListFragment.class, SavedStatusListFragment.class}) {
            Field f = c.getDeclaredField("RESUME_FROM_ACTIVITY");
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
    }

    /** The messaging app installed with a launcher screen, so "open WhatsApp" starts it. */
    public static void installWhatsApp() throws Exception {
        ComponentName main = new ComponentName(Constants.WHATSAPP_PKG, Constants.WHATSAPP_PKG + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    public static File statusDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.WHATSAPP_PATH_2);
        dir.mkdirs();
        return dir;
    }

    public static File savedDir() {
        return new File(Environment.getExternalStorageDirectory(), "WAStatus");
    }

    /** A file with the given bytes and last-modified time. */
    public static File putFile(File dir, String name, byte[] data, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        file.setLastModified(modified);
        return file;
    }

    public static List<File> saved() {
        List<File> files = new ArrayList<>();
        File[] list = savedDir().listFiles();
        if (list != null) {
            for (File f : list) files.add(f);
        }
        return files;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the given tab of MainActivity, as a tap on it does. */
    public static void showTab(MainActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        idle();
    }

    /** Idles the main looper until the condition holds, for work on other threads. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** The children of a grid or list that show the given view id, in order. */
    public static List<View> rowsWith(ViewGroup parent, int id) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i).findViewById(id);
            if (v != null) rows.add(parent.getChildAt(i));
        }
        return rows;
    }
}

/*
 * Shared setup and assertions for the viewer tests. One helper registers a WhatsApp package with
 * Robolectric's package manager so share-to-WhatsApp paths can go ahead. Another unwraps a chooser
 * intent, and the last checks that a shared Uri comes from the app's FileProvider and names the
 * expected file.
 */
package com.example.whatsappstatussave.create.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;


/** Helpers shared by the viewer tests. */
public final class ViewerTestSupport {

    private ViewerTestSupport() {
    }

    /**
     * Installs a bare package under com.whatsapp, so a lookup by that package name finds it; tests
     * call this midway through to move from the not-installed branch to the installed one.
     */
    public static void installWhatsApp(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The intent a chooser offers. */
    public static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Checks the scheme, the authority and only the end of the path, so the middle segments may
     * vary; the full Uri text is the failure message.
     */
    public static void assertProviderUri(Uri uri, String fileName) {
        assertEquals("content", uri.getScheme());
        assertEquals("com.whats.statusapp.provider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/" + fileName));
    }
}

/*
 * Starts MainActivity under Robolectric and checks three things: the pager yields four tabs, the
 * third is titled "Saved" from tab_titles, and the banner container holds exactly one child after
 * loadBannerAd.
 */
package com.example.whatsappstatussave.create.status;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsFourTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Saved", tabs.getTabAt(2).getText().toString());
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
    }
}

/*
 * Builds the start screen: a toolbar used as the action bar, a four-page ViewPager whose pages
 * TabsAdapter creates and whose titles come from the tab_titles array, a TabLayout bound to that
 * pager, and a banner ad. On create it also asks for both storage permissions when write access is
 * not yet granted. The settings item of the menu inflated by the tab fragments reaches
 * onOptionsItemSelected, which opens the settings screen.
 */
package com.example.whatsappstatussave.create.status;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.whatsappstatussave.create.status.activity.Setting_Screen_Activity;
import com.example.whatsappstatussave.create.status.fragment.RecentImageStatusListFragment;
import com.example.whatsappstatussave.create.status.fragment.RecentVideoStatusListFragment;
import com.example.whatsappstatussave.create.status.fragment.RemoteListFragment;
import com.example.whatsappstatussave.create.status.fragment.SavedStatusListFragment;
import com.example.whatsappstatussave.create.status.utils.AdUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * Start screen: recent images, recent videos, saved copies and statuses shared by others, one
 * tab each.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that identifies this permission request when its result comes back.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 100;
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        AdUtils.initAd(this);
        AdUtils.loadBannerAd(this, findViewById(R.id.banner_container));

        // Only the write grant is checked, but both permissions are requested together, so a
        // missing write grant also asks for read.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, STORAGE_PERMISSION_REQUEST);
        }
    }

    /**
     * The tabs' fragments inflate main_menu; its settings item is handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, Setting_Screen_Activity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at most started, so
            // only the visible tab's fragment reaches onResume.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 are the local tabs; any other position, which is only 3 since
            // getCount is 4, is the shared-images list fetched with the "images" type.
            switch (position) {
                case 0:
                    return new RecentImageStatusListFragment();
                case 1:
                    return new RecentVideoStatusListFragment();
                case 2:
                    return new SavedStatusListFragment();
                default:
                    return RemoteListFragment.getInstance("images");
            }
        }

        @Override
        public int getCount() {
            // tab_titles must have at least this many entries, since getPageTitle indexes that
            // array directly by position.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.tab_titles)[position];
        }
    }
}

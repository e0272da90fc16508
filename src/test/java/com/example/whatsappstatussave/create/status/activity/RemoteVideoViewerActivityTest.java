/*
 * Checks that a video held by the backend opens in the remote video viewer from the videos list of
 * the fourth main tab. The viewer shows a spinner until the player is prepared. The media player
 * shadow is given the video's URL beforehand, so preparation ends after a set delay of main-looper
 * time.
 */
package com.example.whatsappstatussave.create.status.activity;

import static com.example.whatsappstatussave.create.status.BackendTestSupport.*;
import static com.example.whatsappstatussave.create.status.StatusTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.whatsappstatussave.create.status.MainActivity;
import com.example.whatsappstatussave.create.status.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoteVideoViewerActivityTest {

    @Before
    public void setUp() throws Exception {
        freshDevice();
    }

    @Test
    public void aSharedVideoFromTheVideosTabPlaysAfterBuffering() throws Exception {
        String name = unique("remote") + ".mp4";
        // Uploads the video under a unique name, then reads its video_src from the videos listing,
        // which is the URL the viewer will play.
        upload("video", name, new byte[]{1, 2, 3}, new byte[]{4});
        String videoUrl = itemNamed("videos", name).getString("video_src");
        // Registers that URL with a 5000 ms duration and a 500 ms preparation delay; the shadow
        // player needs such an entry for each data source it plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new ShadowMediaPlayer.MediaInfo(5000, 500));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        idle();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();  // videos
        idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteVideoViewerActivity.class.getName(), intent.getComponent().getClassName());

        RemoteVideoViewerActivity viewer = Robolectric.buildActivity(RemoteVideoViewerActivity.class, intent)
                .setup().get();
        View spinner = viewer.findViewById(R.id.spinnerVideoDetails);
        assertEquals("buffering", View.VISIBLE, spinner.getVisibility());

        // Advancing the 500 ms preparation delay prepares the player, which hides the spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("prepared", View.GONE, spinner.getVisibility());
    }
}

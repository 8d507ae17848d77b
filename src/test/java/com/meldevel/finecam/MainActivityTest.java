package com.meldevel.finecam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.device(true);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void startShowsWelcomeAndConnectNowShowsNotFoundGuide() {
        MainActivity activity = host.start(null, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_welcome_id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_not_found_id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_connecting).getVisibility());

        activity.findViewById(R.id.connect_now).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_not_found_id).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera_welcome_id).getVisibility());
    }

    @Test
    public void helpOpensTheHelpAddress() {
        MainActivity activity = host.start(null, true);
        activity.findViewById(R.id.cam_not_connected_help).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.Connect_Help_Url), intent.getDataString());
    }
}

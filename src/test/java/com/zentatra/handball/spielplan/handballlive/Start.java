package com.zentatra.handball.spielplan.handballlive;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import feedserver.FeedServer;

/**
 * The app's start here: launches MainActivity under Robolectric, its host, against the feed
 * stand-in serving stubs/data, and prints the texts that its screen shows once the schedule has
 * loaded. Not a test: run it with mvn -q test -Dtest=Start (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        FeedServer.serve(Paths.get("stubs/data").toAbsolutePath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Feeds.waitFor(() -> ((ScheduleFragment) activity.scheduleFragment).recyclerView.getAdapter() != null);
        System.out.println(String.join("\n", Feeds.texts(activity.getWindow().getDecorView())));
    }
}

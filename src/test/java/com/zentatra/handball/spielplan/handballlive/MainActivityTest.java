/*
 * Checks MainActivity's three tab fragments: which one shows at start, after each
 * bottom-navigation choice and after the activity is recreated. It also checks that an activity
 * destroyed while its feed requests are still out leaves SettingsFragment's static listener null.
 * Each test makes a Feeds first so the app reads a fresh feed directory and an empty team set.
 */
package com.zentatra.handball.spielplan.handballlive;

import static com.zentatra.handball.spielplan.handballlive.Feeds.at;
import static com.zentatra.handball.spielplan.handballlive.Feeds.game;
import static com.zentatra.handball.spielplan.handballlive.Feeds.games;
import static com.zentatra.handball.spielplan.handballlive.Feeds.row;
import static com.zentatra.handball.spielplan.handballlive.Feeds.standings;
import static com.zentatra.handball.spielplan.handballlive.Feeds.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheScheduleAndEachTabShowsItsFragmentAlone() throws Exception {
        // Only its side effects are needed: no feed files exist for this test.
        new Feeds();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationView);
        // The test waits until the schedule fragment is added before it checks the visibility of
        // any fragment.
        Feeds.waitFor(() -> activity.scheduleFragment.isAdded());

        assertTrue(activity.scheduleFragment.isVisible());
        // The table and settings fragments were hidden at start rather than left unadded.
        assertTrue(activity.tableFragment.isHidden());
        assertTrue(activity.settingsFragment.isHidden());

        // Each choice must show its own fragment and hide the one shown before.
        navigation.setSelectedItemId(R.id.navigation_table);
        Feeds.waitFor(() -> activity.tableFragment.isVisible());
        assertTrue(activity.scheduleFragment.isHidden());

        navigation.setSelectedItemId(R.id.navigation_settings);
        Feeds.waitFor(() -> activity.settingsFragment.isVisible());
        assertTrue(activity.tableFragment.isHidden());
        assertTrue(activity.scheduleFragment.isHidden());

        navigation.setSelectedItemId(R.id.navigation_schedule);
        Feeds.waitFor(() -> activity.scheduleFragment.isVisible());
        assertTrue(activity.settingsFragment.isHidden());
        assertFalse(activity.tableFragment.isVisible());
    }

    @Test
    public void aRotatedScreenKeepsOneOfEachTabAndTheTabShown() throws Exception {
        new Feeds();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_table);
        // recreate stands for a rotation. The new activity must reuse the saved fragments instead
        // of adding more, and keep the table tab that was chosen before.
        MainActivity activity = controller.recreate().get();
        Feeds.waitFor(() -> activity.tableFragment.isVisible());

        // Exactly three fragments, one per tab; a duplicate added on recreate would make this more
        // than three.
        assertEquals(3, activity.fm.getFragments().size());
        assertTrue(activity.scheduleFragment.isHidden());
        assertTrue(activity.settingsFragment.isHidden());
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_settings);
        Feeds.waitFor(() -> activity.settingsFragment.isVisible());
        assertTrue(activity.tableFragment.isHidden());
    }

    @Test
    public void leavingBeforeTheFeedsAnswerLetsTheScreensGo() throws Exception {
        // A round and a standings file are written so that real requests have feeds to answer.
        Feeds feeds = new Feeds();
        feeds.write("bundesliga1/rounds/round1.json", games(game("1", at(1, 18), "0", "THW Kiel", "SC Magdeburg")));
        feeds.write("bundesliga1/standings.json", standings(table("Bundesliga", row("THW Kiel", 1, 1, 0, 0, 30, 28))));
        // The user leaves while the app is still asking for its feeds, whose answers come in after.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        // This is real time, not looper time, so the request threads can run before the activity
        // is stopped and destroyed.
        Thread.sleep(1000);
        controller.stop().destroy();
        // Answers that arrive after destroy are handled here, on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The static listener is expected to be null once the screens are destroyed.
        assertNull(SettingsFragment.notifyFavoriteListInterface);
    }
}

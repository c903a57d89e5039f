package com.zentatra.handball.spielplan.handballlive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheScheduleAndEachTabShowsItsFragmentAlone() throws Exception {
        new Feeds();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationView);
        Feeds.waitFor(() -> activity.scheduleFragment.isAdded());

        assertTrue(activity.scheduleFragment.isVisible());
        assertTrue(activity.tableFragment.isHidden());
        assertTrue(activity.settingsFragment.isHidden());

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
}

/*
 * Drives the app under Robolectric against stub feeds to check the settings tab: choosing a league
 * card, editing the favourite teams, and opening the privacy policy. Each test writes its feed
 * files through Feeds, starts MainActivity, and switches tabs through the bottom navigation with
 * open(). It then polls with Feeds.waitFor until the screens reflect the change, because lists
 * fill only after their data arrives. The activity field is set by launch() or directly, and
 * open() and settings() need it set first. League choices and favourites are kept in shared
 * preferences, so they also reach a freshly started activity.
 */
package com.zentatra.handball.spielplan.handballlive;

import static com.zentatra.handball.spielplan.handballlive.Feeds.at;
import static com.zentatra.handball.spielplan.handballlive.Feeds.game;
import static com.zentatra.handball.spielplan.handballlive.Feeds.games;
import static com.zentatra.handball.spielplan.handballlive.Feeds.row;
import static com.zentatra.handball.spielplan.handballlive.Feeds.standings;
import static com.zentatra.handball.spielplan.handballlive.Feeds.table;
import static com.zentatra.handball.spielplan.handballlive.Feeds.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zentatra.handball.spielplan.handballlive.adapter.TableGroupAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tall, wide screen lets a RecyclerView lay out every row as a child, so child counts and
 * texts cover whole lists rather than only the rows that fit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class SettingsFragmentTest {

    MainActivity activity;

    /**
     * Delegates the start to ScheduleFragmentTest.launch and keeps the controller's activity in
     * the field. A second call replaces it with a new activity that reads the saved preferences
     * afresh.
     */
    ScheduleFragment launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        ScheduleFragment schedule = ScheduleFragmentTest.launch(controller);
        activity = controller.get();
        return schedule;
    }

    void open(int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(tab);
    }

    /**
     * Right after the tab switch the list may have no children yet; waiting for at least one keeps
     * later getChildAt calls from returning null.
     */
    SettingsFragment settings() throws Exception {
        open(R.id.navigation_settings);
        SettingsFragment settings = (SettingsFragment) activity.settingsFragment;
        Feeds.waitFor(() -> settings.recyclerView.getChildCount() > 0);
        return settings;
    }

    /**
     * The order of the cards here is the order of the expected arrays in the tests. The selected
     * league's card has alpha 1 and every other card 0.4.
     */
    static float[] alphas(SettingsFragment settings) {
        CardView[] cards = {settings.selectorWM, settings.selectorBL1, settings.selectorBL2, settings.selectorBL1Women,
                settings.selectorASOBAL, settings.selectorStarLigue, settings.selectorDhbPokal, settings.selectorCL};
        float[] alphas = new float[cards.length];
        for (int i = 0; i < cards.length; i++) {
            alphas[i] = cards[i].getAlpha();
        }
        return alphas;
    }

    @Test
    public void leagueCardIsHighlightedSavedAndReloadsScheduleAndTable() throws Exception {
        Feeds feeds = new Feeds();
        feeds.write("bundesliga1/rounds/round3.json", games(game("1", at(1, 18), "0", "THW Kiel", "SC Magdeburg")));
        feeds.write("wm2023/wm_rounds.json", games(game("7", at(1, 20), "0", "Germany", "Qatar")));
        feeds.write("wm2023/standings.json", standings(table("Preliminary Round Group E", row("Germany", 1, 1, 0, 0, 31, 27)),
                table("Preliminary Round Group A", row("Spain", 1, 1, 0, 0, 31, 26))));
        ScheduleFragment schedule = launch();
        SettingsFragment settings = settings();
        // With nothing saved, the second card (1. Bundesliga) starts selected.
        assertArrayEquals(new float[]{0.4f, 1f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f}, alphas(settings), 0);

        // Taken before the switch; the final check requires that changing league leaves no more
        // request threads than there were before it.
        long threads = Feeds.requestThreads();
        settings.selectorWM.performClick();
        assertArrayEquals(new float[]{1f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f}, alphas(settings), 0);
        // Card order matches the stored number: the first card, WM, saves 0. The default of 1
        // would show up here if nothing had been written.
        assertEquals(0, activity.getSharedPreferences("LEAGUE", Context.MODE_PRIVATE).getInt("LEAGUE", 1));
        open(R.id.navigation_schedule);
        Feeds.waitFor(() -> texts(schedule.recyclerView).contains("Germany"));
        assertFalse(texts(schedule.recyclerView).contains("THW Kiel"));
        // The tournament schedule hides the round picker, while the Bundesliga shows it again at
        // the end of the test.
        assertEquals(View.GONE, schedule.selectRoundButton.getVisibility());
        open(R.id.navigation_table);
        TableFragment table = (TableFragment) activity.tableFragment;
        // The WM standings feed holds two groups, so two group views are expected.
        Feeds.waitFor(() -> table.recyclerViewParent.getChildCount() == 2);
        assertEquals("World Championship 2023", table.titleBottom.getText().toString());
        assertTrue(Feeds.requestThreads() <= threads);

        // The choice holds when the app starts again.
        ScheduleFragment again = launch();
        assertTrue(texts(again.recyclerView).contains("Germany"));
        assertEquals("World Championship 2023", ((TableFragment) activity.tableFragment).titleBottom.getText().toString());
        SettingsFragment againSettings = settings();
        assertEquals(1f, againSettings.selectorWM.getAlpha(), 0);

        againSettings.selectorBL1.performClick();
        open(R.id.navigation_schedule);
        Feeds.waitFor(() -> texts(again.recyclerView).contains("THW Kiel"));
        assertEquals(View.VISIBLE, again.selectRoundButton.getVisibility());
    }

    /**
     * Sorted so that assertions on the favourite list do not depend on the order of its rows.
     */
    static List<String> teamRows(RecyclerView list) {
        List<String> rows = texts(list);
        Collections.sort(rows);
        return rows;
    }

    /** Opens the sheet of teams from the add line and taps team there, or closes it when team is null; gives the teams offered. */
    static List<String> addFavourite(SettingsFragment settings, String team) throws Exception {
        // The row count taken here is used later to detect that the new favourite was added. The
        // last row is taken to be the add line.
        int rows = settings.recyclerView.getChildCount();
        settings.recyclerView.getChildAt(rows - 1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView teams = sheet.findViewById(R.id.listViewTeams);
        Feeds.waitFor(() -> teams.getChildCount() > 0);
        List<String> offered = texts(teams);
        if (team == null) {
            sheet.dismiss();
        } else {
            // The team must be among those offered, since indexOf gives -1 otherwise and
            // getChildAt(-1) yields no view to click.
            teams.getChildAt(offered.indexOf(team)).performClick();
            // Tapping a team should both close the sheet and add exactly one row, so the test
            // waits for both.
            Feeds.waitFor(() -> !sheet.isShowing() && settings.recyclerView.getChildCount() == rows + 1);
        }
        return offered;
    }

    @Test
    public void favouritesAreAddedFromKnownTeamsAndRemovedInEveryTab() throws Exception {
        Feeds feeds = new Feeds();
        feeds.write("bundesliga1/rounds/round3.json", games(game("1", at(1, 18), "0", "THW Kiel", "SC Magdeburg"),
                game("2", at(2, 20), "0", "Füchse Berlin", "HC Erlangen")));
        feeds.write("bundesliga1/standings.json", standings(table("Bundesliga", row("THW Kiel", 1, 2, 0, 0, 60, 50),
                row("Füchse Berlin", 2, 1, 0, 1, 55, 54), row("SC Magdeburg", 3, 1, 0, 1, 50, 52), row("HC Erlangen", 4, 0, 0, 2, 48, 57))));
        // commit writes synchronously, so HC Erlangen is already stored as a favourite when the
        // activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("favouriteTeams", Context.MODE_PRIVATE).edit()
                .putStringSet("favouriteTeams", Collections.singleton("HC Erlangen")).commit();
        ScheduleFragment schedule = launch();
        open(R.id.navigation_table);
        TableFragment table = (TableFragment) activity.tableFragment;
        // Waiting for the one Bundesliga table gives the sheet its team names; the offered teams
        // come from those standings.
        Feeds.waitFor(() -> table.recyclerViewParent.getChildCount() == 1);
        SettingsFragment settings = settings();
        assertEquals(Arrays.asList("HC Erlangen", "Add team"), texts(settings.recyclerView));

        // The sheet leaves out existing favourites: HC Erlangen is missing here, and THW Kiel is
        // missing from the next sheet.
        assertEquals(Arrays.asList("Füchse Berlin", "SC Magdeburg", "THW Kiel"), addFavourite(settings, "THW Kiel"));
        assertEquals(Arrays.asList("Füchse Berlin", "SC Magdeburg"), addFavourite(settings, "SC Magdeburg"));
        // Passing null closes the sheet without adding, so the row count stays at four.
        assertEquals(Collections.singletonList("Füchse Berlin"), addFavourite(settings, null));
        assertEquals(Arrays.asList("Add team", "HC Erlangen", "SC Magdeburg", "THW Kiel"), teamRows(settings.recyclerView));
        open(R.id.navigation_schedule);
        Feeds.waitFor(() -> texts(schedule.recyclerViewFavorite).containsAll(Arrays.asList("THW Kiel", "HC Erlangen")));
        // The favourite background; TableFragmentTest.tint reads a row's card colour to compare
        // with it.
        int favourite = RuntimeEnvironment.getApplication().getColor(R.color.color_detail_back);
        open(R.id.navigation_table);
        RecyclerView rows = table.recyclerViewParent.getChildAt(0).findViewById(R.id.recyclerViewStandings);
        // Row 1 is THW Kiel, because child 0 of the standings list is the header row.
        Feeds.waitFor(() -> TableFragmentTest.tint(rows, 1) == favourite);

        open(R.id.navigation_settings);
        // Back on the settings tab, the test waits for the fragment to be visible before clicking
        // one of its rows.
        Feeds.waitFor(() -> settings.isVisible());
        // Tapping a favourite's row removes it, dropping the list from four rows to three.
        settings.recyclerView.getChildAt(texts(settings.recyclerView).indexOf("HC Erlangen")).performClick();
        Feeds.waitFor(() -> settings.recyclerView.getChildCount() == 3);
        assertEquals(Arrays.asList("Add team", "SC Magdeburg", "THW Kiel"), teamRows(settings.recyclerView));
        open(R.id.navigation_schedule);
        Feeds.waitFor(() -> !texts(schedule.recyclerViewFavorite).contains("HC Erlangen"));
        open(R.id.navigation_table);
        // HC Erlangen is fourth in the table, so row 4 loses the tint while THW Kiel in row 1
        // keeps it.
        Feeds.waitFor(() -> TableFragmentTest.tint(rows, 4) != favourite);
        assertEquals(favourite, TableFragmentTest.tint(rows, 1));
    }

    @Test
    public void favouritesChangeWhenTheLeagueHasNoTable() throws Exception {
        // The field is static, so a value left by an earlier test in the same JVM would still be
        // set; the test starts from null.
        TableGroupAdapter.notifyFavoriteListInterface = null;
        new Feeds().write("dhbPokal/dhbpokal_rounds.json", games(game("1", at(1, 18), "0", "THW Kiel", "SC Magdeburg")));
        // League 7 is the DHB Cup, which has no standings, so the sheet can only offer teams named
        // in its games.
        TableFragmentTest.saveLeague(7);
        ScheduleFragment schedule = launch();
        SettingsFragment settings = settings();

        // With no favourites, child 0 is the add line.
        settings.recyclerView.getChildAt(0).performClick();
        RecyclerView teams = ShadowDialog.getLatestDialog().findViewById(R.id.listViewTeams);
        // Only one game is in the feed, so its two teams fill the sheet.
        Feeds.waitFor(() -> teams.getChildCount() == 2);
        teams.getChildAt(1).performClick();
        Feeds.waitFor(() -> settings.recyclerView.getChildCount() == 2);
        assertEquals(Arrays.asList("THW Kiel", "Add team"), texts(settings.recyclerView));
        assertEquals(View.VISIBLE, schedule.titleFavorites.getVisibility());
        assertEquals("Favourites", schedule.titleFavorites.getText().toString());

        // Tapping the only favourite removes it, which should also hide the favourites heading on
        // the schedule.
        settings.recyclerView.getChildAt(0).performClick();
        Feeds.waitFor(() -> settings.recyclerView.getChildCount() == 1);
        open(R.id.navigation_schedule);
        Feeds.waitFor(() -> schedule.isVisible());
        assertEquals(View.GONE, schedule.titleFavorites.getVisibility());
    }

    @Test
    public void privacyButtonOpensThePolicyInASheet() throws Exception {
        // No feed files are written; this test needs only the settings screen.
        new Feeds();
        // Built with setup() directly, since nothing here waits for a schedule to load.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings().getView().findViewById(R.id.privacyButton).performClick();

        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("https://appmaker.example/privacypolicy-handballscores.html",
                shadowOf((WebView) sheet.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

/*
 * Checks the standings tab under Robolectric for a single-table league, for a tournament shown in
 * German, and for the DHB Cup, which has no table. Each test stores its feed and, where needed,
 * the league choice before openTable() starts the activity. It then waits for the group views to
 * appear. The static helpers saveLeague and tint are also used by SettingsFragmentTest.
 */
package com.zentatra.handball.spielplan.handballlive;

import static com.zentatra.handball.spielplan.handballlive.Feeds.row;
import static com.zentatra.handball.spielplan.handballlive.Feeds.standings;
import static com.zentatra.handball.spielplan.handballlive.Feeds.table;
import static com.zentatra.handball.spielplan.handballlive.Feeds.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A tall screen so that every group and row is laid out as a child.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class TableFragmentTest {

    /**
     * commit writes synchronously, so the number is stored before the activity reads it. As the
     * tests show, 0 selects the WM 2023 and 7 the DHB Cup.
     */
    static void saveLeague(int league) {
        RuntimeEnvironment.getApplication().getSharedPreferences("LEAGUE", Context.MODE_PRIVATE).edit().putInt("LEAGUE", league).commit();
    }

    /** Starts the app and opens the table tab, as a user does. */
    static TableFragment openTable() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_table);
        return (TableFragment) activity.tableFragment;
    }

    /**
     * Child 0 of a standings list is the header row, so a team's row index equals its table
     * position.
     */
    static int tint(RecyclerView group, int row) {
        return ((CardView) group.getChildAt(row).findViewById(R.id.cardTeam)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void leagueShowsOneTableWithHeaderRowPlayedCountAndTintedFavourites() throws Exception {
        // Worked numbers for THW Kiel: 10, 2 and 3 give 15 played; 420 − 380 gives +/- 40; and
        // 10×2 + 2 gives 22 points. SC Magdeburg gets 9×2 + 1 = 19.
        new Feeds().write("bundesliga1/standings.json", standings(table("Bundesliga",
                row("THW Kiel", 1, 10, 2, 3, 420, 380), row("SC Magdeburg", 2, 9, 1, 5, 400, 390))));
        RuntimeEnvironment.getApplication().getSharedPreferences("favouriteTeams", Context.MODE_PRIVATE).edit()
                .putStringSet("favouriteTeams", Collections.singleton("SC Magdeburg")).commit();
        TableFragment table = openTable();
        Feeds.waitFor(() -> table.recyclerViewParent.getChildCount() == 1);

        View group = table.recyclerViewParent.getChildAt(0);
        // A league with a single table hides the group name, so the texts start with the header
        // row.
        assertEquals(View.GONE, group.findViewById(R.id.groupName).getVisibility());
        assertEquals(Arrays.asList("#", "Team", "P", "GF", "GA", "+/-", "Pts",
                "1", "THW Kiel", "15", "420", "380", "40", "22",
                "2", "SC Magdeburg", "15", "400", "390", "10", "19"), texts(group));
        RecyclerView rows = group.findViewById(R.id.recyclerViewStandings);
        int favourite = RuntimeEnvironment.getApplication().getColor(R.color.color_detail_back);
        assertEquals(favourite, tint(rows, 2));
        assertNotEquals(favourite, tint(rows, 1));
        assertEquals("1. Bundesliga", table.titleBottom.getText().toString());
    }

    @Test
    @Config(qualifiers = "+de")
    public void tournamentGroupsAreNamedInTheLanguageAndSorted() throws Exception {
        // Groups are given out of order and without German names. One main-round group has no
        // rows, to check an empty group.
        new Feeds().write("wm2023/standings.json", standings(
                table("World Championship 2023, Main Round Group I", row("Sweden", 1, 3, 0, 0, 90, 70)),
                table("World Championship 2023, Preliminary Round Group B", row("Norway", 1, 3, 0, 0, 95, 75)),
                table("World Championship 2023, Preliminary Round Group A", row("Spain", 1, 2, 0, 1, 85, 80)),
                table("World Championship 2023, Main Round Group II")));
        saveLeague(0);
        TableFragment table = openTable();
        Feeds.waitFor(() -> table.recyclerViewParent.getChildCount() == 4);

        // Preliminary groups sort before main-round groups. Spain's 2, 0 and 1 give 3 played, 85 −
        // 80 = 5, and 4 points.
        assertEquals(Arrays.asList("Gruppe A", "#", "Mannschaft", "Sp", "T", "GT", "+/-", "Pkt", "1", "Spanien", "3", "85", "80", "5", "4"),
                texts(table.recyclerViewParent.getChildAt(0)));
        assertEquals("Gruppe B", texts(table.recyclerViewParent.getChildAt(1)).get(0));
        assertEquals("Hauptrunde I", texts(table.recyclerViewParent.getChildAt(2)).get(0));
        // A group whose teams are not known yet shows its name and the header row.
        assertEquals(Arrays.asList("Hauptrunde II", "#", "Mannschaft", "Sp", "T", "GT", "+/-", "Pkt"),
                texts(table.recyclerViewParent.getChildAt(3)));
        assertEquals("WM 2023", table.titleBottom.getText().toString());
    }

    @Test
    public void dhbPokalShowsTheNoTableTextAndSendsNoRequest() throws Exception {
        // No feed files are written; the DHB Cup should make no request at all.
        new Feeds();
        saveLeague(7);
        TableFragment table = openTable();
        Feeds.waitFor(() -> table.isVisible());

        assertEquals(View.VISIBLE, table.titleNoTable.getVisibility());
        assertEquals("There is no table for this competition.", table.titleNoTable.getText().toString());
        assertEquals(View.INVISIBLE, table.recyclerViewParent.getVisibility());
        // A null request queue shows that no network request was ever set up for this league.
        assertNull(table.requestQueue);
        assertEquals("DHB Cup", table.titleBottom.getText().toString());
    }
}

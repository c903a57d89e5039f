/*
 * Checks the game detail sheet and the rating prompt that tapping game cards leads to. cards
 * writes a round-5 feed holding one live game with scores, timer, possession, coaches and venue,
 * saves its home team as the only favourite, and launches the schedule. It returns that game's
 * card from the all-games, today and favourites lists. Each test taps those cards and reads the
 * newest dialog that Robolectric recorded.
 */
package com.zentatra.handball.spielplan.handballlive;

import static com.zentatra.handball.spielplan.handballlive.Feeds.at;
import static com.zentatra.handball.spielplan.handballlive.Feeds.game;
import static com.zentatra.handball.spielplan.handballlive.Feeds.games;
import static com.zentatra.handball.spielplan.handballlive.Feeds.scores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The large w1200dp-h2000dp screen lets every list lay out its cards, so that getChildAt can reach
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class GameCardTest {

    /**
     * 14:00 today puts the game in today's list, and its status "1" makes it live.
     */
    final long kickoff = at(0, 14);

    /** Starts the app on a live game that is in all three lists: all games, today's and the favourites'. */
    List<View> cards() throws Exception {
        // Coaches and venue arrive in the extra object. The sheet is expected to show them with
        // the prefixes "Coach: \n", "Venue: " and "City: ".
        JSONObject extra = new JSONObject().put("home_manager", new JSONObject().put("name", "Jaron Siewert"))
                .put("away_manager", new JSONObject().put("name", "Martin Schwalb"))
                .put("stadium_data", new JSONObject().put("name", "Max-Schmeling-Halle").put("city", "Berlin"));
        // The timer's tm "42" is expected as "LIVE 42'", and the possession pair 55/45 as "55%"
        // and "45%". The round-5 file of bundesliga1 is titled "1. Bundesliga" and "Round 5".
        new Feeds().write("bundesliga1/rounds/round5.json", games(game("2", kickoff, "1", "Füchse Berlin", "HC Erlangen")
                .put("scores", scores("12", "10", "20", "18")).put("extra", extra)
                .put("timer", new JSONObject().put("tm", "42").put("tt", "1"))
                .put("stats", new JSONObject().put("possession", new JSONArray(Arrays.asList("55", "45"))))));
        // commit writes synchronously, so the favourite is stored before the activity starts and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("favouriteTeams", Context.MODE_PRIVATE).edit()
                .putStringSet("favouriteTeams", Collections.singleton("Füchse Berlin")).commit();
        // launch returns once the all-games list has an adapter, or fails with "timed out".
        ScheduleFragment schedule = ScheduleFragmentTest.launch(Robolectric.buildActivity(MainActivity.class));
        // Index 0 of the all-games and the favourites list is the day card.
        return Arrays.asList(schedule.recyclerView.getChildAt(1), schedule.recyclerViewTodayGames.getChildAt(0),
                schedule.recyclerViewFavorite.getChildAt(1));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAGameInAnyListOpensItsDetails() throws Exception {
        // Every card must open the same sheet, so the list a game is tapped in makes no difference
        // to its details.
        for (View card : cards()) {
            card.performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            // The expected texts are, in order: status, league, round, the two teams, full score,
            // half score in brackets, kickoff, both possession shares, both coaches, venue and
            // city.
            assertEquals(Arrays.asList("LIVE 42'", "1. Bundesliga", "Round 5", "Füchse Berlin", "HC Erlangen", "20 : 18", "(12 : 10)",
                    "Kickoff: " + ScheduleFragmentTest.time(kickoff), "55%", "45%",
                    "Coach: \nJaron Siewert", "Coach: \nMartin Schwalb", "Venue: Max-Schmeling-Halle", "City: Berlin"),
                    Arrays.asList(text(sheet, R.id.detailGameTime), text(sheet, R.id.detailTitleHead), text(sheet, R.id.detailTitleSub),
                            text(sheet, R.id.detailHome), text(sheet, R.id.detailAway), text(sheet, R.id.detailsScore),
                            text(sheet, R.id.detailsHalfScore), text(sheet, R.id.detailsKickoff), text(sheet, R.id.detailHomePossession),
                            text(sheet, R.id.detailAwayPossession), text(sheet, R.id.detailHomeTrainer), text(sheet, R.id.detailAwayTrainer),
                            text(sheet, R.id.detailStadium), text(sheet, R.id.detailCity)));
            // The ring's progress of 45 matches the away share of the 55/45 split.
            assertEquals(45, ((CircularProgressIndicator) sheet.findViewById(R.id.detailPossessionIndicator)).getProgress());
            // The sheet is dismissed so that the next tap's sheet becomes the newest dialog.
            sheet.dismiss();
        }
    }

    @Test
    @Config(qualifiers = "+de")
    public void worldChampionship2021ShowsNoCoaches() throws Exception {
        // The cards are built under the default league, and the league is changed only afterwards,
        // just before the tap.
        View card = cards().get(0);
        // With league 4 stored, the sheet is expected to read "WM 2021", leave the home coach line
        // empty and use the German venue prefix "Halle: ".
        TableFragmentTest.saveLeague(4);
        card.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("WM 2021", text(sheet, R.id.detailTitleHead));
        assertEquals("", text(sheet, R.id.detailHomeTrainer));
        assertEquals("Halle: Max-Schmeling-Halle", text(sheet, R.id.detailStadium));
    }

    /**
     * Returns the newest dialog only if it is showing and has a btn_ok, which tells the rating
     * prompt apart from the detail sheets; otherwise it returns null.
     */
    static Dialog ratingPrompt() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.findViewById(R.id.btn_ok) != null && latest.isShowing() ? latest : null;
    }

    /**
     * Moves the main looper's clock forward by millis and runs the delayed tasks that fall due
     * within that time.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void eleventhCardTapAsksForARatingOnce() throws Exception {
        List<View> cards = cards();
        // Ten taps cycle through the three lists, and 1300 ms after each tap no prompt is showing,
        // so taps in every list are counted toward the same prompt.
        for (int tap = 0; tap < 10; tap++) {
            cards.get(tap % 3).performClick();
            idle(1300);
            assertNull(ratingPrompt());
        }
        // The eleventh tap shows nothing after 1100 ms but shows the prompt after 100 ms more, so
        // its delay lies between 1100 and 1200 ms.
        cards.get(1).performClick();
        idle(1100);
        assertNull(ratingPrompt());
        idle(100);
        Dialog prompt = ratingPrompt();
        // OK closes the prompt, and the tap that follows shows no prompt.
        prompt.findViewById(R.id.btn_ok).performClick();
        assertFalse(prompt.isShowing());

        cards.get(2).performClick();
        idle(1300);
        assertNull(ratingPrompt());

        // Writing 10 under "Key" makes the next tap bring the prompt back, even after OK was
        // pressed. Cancel then closes it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Key", Context.MODE_PRIVATE).edit().putInt("Key", 10).commit();
        cards.get(0).performClick();
        idle(1200);
        prompt = ratingPrompt();
        prompt.findViewById(R.id.btn_cancel).performClick();
        assertFalse(prompt.isShowing());
    }
}

/*
 * Checks the schedule screen against feeds that each test writes. It covers the order and texts of
 * the all-games, today and favourites lists, the header that names the match day or a past round,
 * and a tournament feed under German resources. It also covers live polling that refreshes scores
 * and stops on pause, recovery after a first load that found no round, and the round picker. Most
 * tests write round files, start MainActivity through launch, and compare the texts of the
 * laid-out views with what day and time give for the same instants.
 */
package com.zentatra.handball.spielplan.handballlive;

import static com.zentatra.handball.spielplan.handballlive.Feeds.at;
import static com.zentatra.handball.spielplan.handballlive.Feeds.game;
import static com.zentatra.handball.spielplan.handballlive.Feeds.games;
import static com.zentatra.handball.spielplan.handballlive.Feeds.scores;
import static com.zentatra.handball.spielplan.handballlive.Feeds.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The large screen lets each list lay out all of a round's cards, so texts and column see every
 * row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class ScheduleFragmentTest {

    /**
     * All kickoffs fall today except nextDays, which is 18:00 two days ahead. In roundFive, the
     * statuses "3", "1" and "0" make these a finished game, a live game and games not yet started.
     */
    final long finished = at(0, 12), live = at(0, 14), later = at(0, 18), nextDays = at(2, 18);

    /**
     * Always game "2" at the live kickoff with status "1" and a half score of 12 : 10. Only the
     * minute and the full score vary, so a test can write a later state of the same game.
     */
    JSONObject liveGame(String minute, String home, String away) throws Exception {
        return game("2", live, "1", "Füchse Berlin", "HC Erlangen").put("scores", scores("12", "10", home, away))
                .put("timer", new JSONObject().put("tm", minute).put("tt", "1"));
    }

    /** Round 5 of 1. Bundesliga, the current one, written out of order. */
    Feeds roundFive() throws Exception {
        Feeds feeds = new Feeds();
        feeds.write("bundesliga1/rounds/round5.json", games(
                game("4", nextDays, "0", "HSG Wetzlar", "Bergischer HC"),
                game("3", later, "0", "Rhein-Neckar Löwen", "TBV Lemgo Lippe"),
                liveGame("42", "20", "18"),
                game("1", finished, "3", "THW Kiel", "SC Magdeburg").put("scores", scores("15", "14", "30", "28"))));
        return feeds;
    }

    /**
     * setup runs create, start and resume. The method then waits until the all-games list has an
     * adapter, and fails with "timed out" after ten seconds.
     */
    static ScheduleFragment launch(ActivityController<MainActivity> controller) throws Exception {
        ScheduleFragment schedule = (ScheduleFragment) controller.setup().get().scheduleFragment;
        Feeds.waitFor(() -> schedule.recyclerView.getAdapter() != null);
        return schedule;
    }

    /**
     * Reads the view with this id from each child that the list has laid out, in child order.
     */
    static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child must contain a TextView with this id; otherwise this line throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Gives the full weekday, the day number with a dot, the full month and the year, in English.
     * The argument is in epoch seconds, so it is multiplied by 1000 for Date.
     */
    static String day(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE, d. MMMM yyyy", Locale.ENGLISH);
        return format.format(new Date(seconds * 1000));
    }

    /**
     * A 12-hour clock with the AM/PM marker in English, which is the expected kickoff text for a
     * game not yet started.
     */
    static String time(long seconds) {
        return new SimpleDateFormat("h:mm aa", Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    @Test
    public void showsTheCurrentRoundSortedByDayWithTodaysGamesAndFavourites() throws Exception {
        roundFive();
        // THW Kiel as the only favourite puts just its finished game into the favourites list.
        RuntimeEnvironment.getApplication().getSharedPreferences("favouriteTeams", Context.MODE_PRIVATE).edit()
                .putStringSet("favouriteTeams", Collections.singleton("THW Kiel")).commit();
        ScheduleFragment schedule = launch(Robolectric.buildActivity(MainActivity.class));

        // Expected after each day card: home team, score or kickoff, away team and status.
        // Finished shows "Match finished", live shows "LIVE 42'", and a game not started shows an
        // empty status. Scores have two spaces on each side of the colon, and "Rhein-Neckar Löwen"
        // wraps after its hyphen.
        assertEquals(Arrays.asList(day(finished),
                "THW Kiel", "30  :  28", "SC Magdeburg", "Match finished",
                "Füchse Berlin", "20  :  18", "HC Erlangen", "LIVE 42'",
                "Rhein-\nNeckar Löwen", time(later), "TBV Lemgo Lippe", "",
                day(nextDays), "HSG Wetzlar", time(nextDays), "Bergischer HC", ""), texts(schedule.recyclerView));
        // Today's row: live first, then not started, then finished.
        assertEquals(Arrays.asList("Füchse Berlin", "Rhein-\nNeckar Löwen", "THW Kiel"),
                column(schedule.recyclerViewTodayGames, R.id.homeTitle));
        // In today's list a finished game reads "Finished", not "Match finished".
        assertEquals(Arrays.asList("LIVE 42'", time(later), "Finished"),
                column(schedule.recyclerViewTodayGames, R.id.liveIndicator));
        // When games are played today, the header reads "Today" and the sub-title is empty.
        assertEquals("Today", schedule.titleHead.getText().toString());
        assertEquals("", schedule.titleSub.getText().toString());
        // Only the favourite's day card and game appear; the other games of that day are left out.
        assertEquals(Arrays.asList("Favourites", day(finished), "THW Kiel", "30  :  28", "SC Magdeburg", "Match finished"),
                concat(texts(schedule.titleFavorites), texts(schedule.recyclerViewFavorite)));
        // The team set holds all eight names of the round, with no line break in "Rhein-Neckar
        // Löwen".
        assertEquals(new HashSet<>(Arrays.asList("THW Kiel", "SC Magdeburg", "Füchse Berlin", "HC Erlangen",
                "Rhein-Neckar Löwen", "TBV Lemgo Lippe", "HSG Wetzlar", "Bergischer HC")), ScheduleFragment.getAllTeams());
        // The round button shows for this league, and the layout holds an AdView banner.
        assertEquals(View.VISIBLE, schedule.selectRoundButton.getVisibility());
        assertTrue(schedule.getView().findViewById(R.id.adViewBanner) instanceof AdView);
        // The banner leaves the lists' scroll view its room on screen.
        assertTrue(((View) schedule.recyclerView.getParent().getParent()).getHeight() > 0);
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    @Test
    public void headerNamesTheNextMatchDayOrThePastRound() throws Exception {
        Feeds feeds = new Feeds();
        // The only game of round 7 is two days ahead with status "0". Since nothing is played
        // today, the header says "Next games" and names that weekday.
        feeds.write("bundesliga1/rounds/round7.json", games(game("1", at(2, 18), "0", "THW Kiel", "SC Magdeburg")));
        ScheduleFragment schedule = launch(Robolectric.buildActivity(MainActivity.class));
        assertEquals("Next games", schedule.titleHead.getText().toString());
        assertEquals("on " + new SimpleDateFormat("EEEE").format(new Date(at(2, 18) * 1000)), schedule.titleSub.getText().toString());

        // Nine days ahead, the sub-title gives day and month in the form "dd. MMMM" instead of the
        // weekday.
        feeds.write("bundesliga1/rounds/round7.json", games(game("1", at(9, 18), "0", "THW Kiel", "SC Magdeburg")));
        // Each launch builds a new activity, so the rewritten file is read again.
        schedule = launch(Robolectric.buildActivity(MainActivity.class));
        assertEquals("on " + new SimpleDateFormat("dd. MMMM").format(new Date(at(9, 18) * 1000)), schedule.titleSub.getText().toString());

        // A finished game three days back gives "Past games" with "Round 7", and the today list is
        // GONE.
        feeds.write("bundesliga1/rounds/round7.json", games(game("1", at(-3, 18), "3", "THW Kiel", "SC Magdeburg")));
        schedule = launch(Robolectric.buildActivity(MainActivity.class));
        assertEquals("Past games", schedule.titleHead.getText().toString());
        assertEquals("Round 7", schedule.titleSub.getText().toString());
        assertEquals(View.GONE, schedule.recyclerViewTodayGames.getVisibility());
    }

    @Test
    @Config(qualifiers = "+de")
    public void tournamentDropsWomenAndLocalisesCountriesWithoutARoundButton() throws Exception {
        Feeds feeds = new Feeds();
        // In the tournament file, the word "Women" is expected to be dropped from the team names
        // and the countries shown in German, as "Norwegen" and "Dänemark".
        feeds.write("wm2023/wm_rounds.json", games(game("1", at(1, 18), "0", "Norway Women", "Denmark Women")));
        // League 0, stored before the launch, makes the app read wm2023/wm_rounds.json.
        RuntimeEnvironment.getApplication().getSharedPreferences("LEAGUE", Context.MODE_PRIVATE).edit().putInt("LEAGUE", 0).commit();
        ScheduleFragment schedule = launch(Robolectric.buildActivity(MainActivity.class));

        SimpleDateFormat day = new SimpleDateFormat("EEEE, d. MMMM yyyy");
        Date kickoff = new Date(at(1, 18) * 1000);
        // Under German resources, the kickoff uses the 24-hour form "HH:mm 'Uhr'".
        assertEquals(Arrays.asList(day.format(kickoff), "Norwegen", new SimpleDateFormat("HH:mm 'Uhr'").format(kickoff), "Dänemark", ""),
                texts(schedule.recyclerView));
        // The tournament shows no round button.
        assertEquals(View.GONE, schedule.selectRoundButton.getVisibility());
    }

    @Test
    public void liveTicksUpdateScoreAndMinuteUntilPaused() throws Exception {
        Feeds feeds = roundFive();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        ScheduleFragment schedule = launch(controller);

        // The thread count is taken before the polls, and later polls must not raise it.
        long threads = Feeds.requestThreads();
        // A game just begun has its full score and no half-time score yet.
        feeds.write("bundesliga1/rounds/round5.json", games(game("3", later, "1", "Rhein-Neckar Löwen", "TBV Lemgo Lippe")
                .put("scores", new JSONObject().put("4", new JSONObject().put("home", "1").put("away", "0")))
                .put("timer", new JSONObject().put("tm", "2").put("tt", "1")), liveGame("50", "25", "22")));
        // Gives the looper enough clock time for a poll to fall due; waitFor then lets its answer
        // arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Feeds.waitFor(() -> texts(schedule.recyclerView).contains("LIVE 50'"));
        // The game that has just begun shows "1  :  0" even though it has no half-time score.
        assertTrue(texts(schedule.recyclerView).containsAll(Arrays.asList("25  :  22", "1  :  0")));
        assertTrue(Feeds.requestThreads() <= threads);
        RecyclerView today = schedule.recyclerViewTodayGames;
        // With two live games, the one at 14:00 comes first in today's list and shows 25, 22 and
        // 50'.
        assertEquals(Arrays.asList("25", "22", "50'"), Arrays.asList(column(today, R.id.homeScore).get(0),
                column(today, R.id.awayScore).get(0), column(today, R.id.timePassed).get(0)));

        // After pause, a later state is written and 30 s of looper time plus 0.5 s of real time
        // pass.
        controller.pause();
        feeds.write("bundesliga1/rounds/round5.json", games(liveGame("55", "27", "24")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The list still shows minute 50, so no poll ran while the activity was paused.
        assertTrue(texts(schedule.recyclerView).contains("LIVE 50'"));
    }

    @Test
    public void aTickAfterAFailedFirstLoadShowsTheCurrentRound() throws Exception {
        Feeds feeds = new Feeds();
        // No round file exists yet, so launch is not used here and the screen is fetched straight
        // from setup.
        ScheduleFragment schedule = (ScheduleFragment) Robolectric.buildActivity(MainActivity.class).setup().get().scheduleFragment;
        // The first load finds no round yet.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // The round file appears only now, and a later poll must load it even though the first
        // load failed.
        feeds.write("bundesliga1/rounds/round5.json", games(liveGame("42", "20", "18")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Feeds.waitFor(() -> texts(schedule.recyclerView).contains("LIVE 42'"));
    }

    /**
     * Clicks the round button, then sets the value through NumberPicker's private setValueInternal
     * with notify set to true. This fires the value-change listener as a user's scroll would,
     * which the public setValue does not do.
     */
    static NumberPicker openPicker(ScheduleFragment schedule, int round) throws Exception {
        schedule.selectRoundButton.performClick();
        NumberPicker picker = schedule.myNumberPicker;
        // As a user scrolls the picker to the round.
        Method scroll = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        scroll.setAccessible(true);
        // Reflection depends on the platform's NumberPicker keeping this private method and its
        // (int, boolean) signature.
        scroll.invoke(picker, round, true);
        return picker;
    }

    @Test
    @Config(qualifiers = "+de")
    public void roundPickerNamesTheRoundsInGermanWithTheLeaguesRange() throws Exception {
        // The league's only round file is round 2, and the dialog later reports 2 as the current
        // round.
        new Feeds().write("bundesliga1Frauen/rounds/round2.json", games(game("1", at(1, 18), "0", "Thüringer HC", "SG BBM Bietigheim")));
        // League 3 is stored, and this test wrote that league's feed under bundesliga1Frauen.
        TableFragmentTest.saveLeague(3);
        ScheduleFragment schedule = launch(Robolectric.buildActivity(MainActivity.class));

        NumberPicker picker = openPicker(schedule, 2);
        // The picker offers 26 rounds in German as "n. Spieltag". Index 25 holds round 26 because
        // the values start at 1.
        assertEquals(26, picker.getMaxValue());
        assertEquals("26. Spieltag", picker.getDisplayedValues()[25]);
        assertEquals("Aktueller Spieltag: 2", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void roundPickerLoadsAnotherRoundWithoutPollingAndCancelKeepsIt() throws Exception {
        Feeds feeds = roundFive();
        // Round 4 holds one game, finished a week ago with a score of 25 : 26.
        feeds.write("bundesliga1/rounds/round4.json", games(game("9", at(-7, 18), "3", "THW Kiel", "HC Erlangen")
                .put("scores", scores("11", "12", "25", "26"))));
        ScheduleFragment schedule = launch(Robolectric.buildActivity(MainActivity.class));

        NumberPicker picker = openPicker(schedule, 4);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 1. Bundesliga offers 34 rounds, captioned "Round n" in English.
        assertEquals(34, picker.getMaxValue());
        assertEquals("Round 34", picker.getDisplayedValues()[33]);
        assertEquals("Current round: 5", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK loads round 4, so the list shows only its game and the sub-title becomes "Round 4".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Feeds.waitFor(() -> texts(schedule.recyclerView).contains("25  :  26"));
        assertEquals(Arrays.asList(day(at(-7, 18)), "THW Kiel", "25  :  26", "HC Erlangen", "Match finished"), texts(schedule.recyclerView));
        assertEquals("Round 4", schedule.titleSub.getText().toString());
        // running stays false after a past round is chosen.
        assertFalse(schedule.running);

        openPicker(schedule, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(4, openPicker(schedule, 4).getValue());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Choosing round 5, the current round, brings back the live game and sets running to true
        // again.
        openPicker(schedule, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Feeds.waitFor(() -> texts(schedule.recyclerView).contains("LIVE 42'"));
        assertTrue(schedule.running);
    }
}

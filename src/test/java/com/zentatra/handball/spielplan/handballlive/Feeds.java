/*
 * Builds the JSON feeds a test needs and writes them as files under a fresh temporary directory
 * that is handed to FeedServer.serve. A test makes one Feeds first, which also empties the static
 * team set, then writes files with write and the static builders, and starts the activity after
 * that. waitFor turns the Robolectric main looper while real request threads run, until a
 * condition holds or time runs out. requestThreads and texts give the tests counts and view texts
 * to assert on.
 */
package com.zentatra.handball.spielplan.handballlive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkDispatcher;

import feedserver.FeedServer;

/** Feed data that a test makes, served by the feed stand-in, and the waiting for the app's requests. */
class Feeds {

    /**
     * Each Feeds makes its own new temporary directory, so files written through an earlier Feeds
     * are not in this one.
     */
    final Path root;

    /**
     * Throws if the directory cannot be made or FeedServer.serve fails, and that fails the test
     * before any activity starts.
     */
    Feeds() throws Exception {
        root = Files.createTempDirectory("feeds");
        FeedServer.serve(root);
        // The collected teams are static and outlive an activity.
        ScheduleFragment.getAllTeams().clear();
    }

    /** Writes apps/handball/{path} on the feed server. */
    void write(String path, JSONObject json) throws Exception {
        // The path is appended to the fixed apps/handball/ prefix, so
        // "bundesliga1/rounds/round5.json" becomes
        // root/apps/handball/bundesliga1/rounds/round5.json. The parent directories are made first
        // because Files.write does not create them.
        Path file = root.resolve("apps/handball/" + path);
        Files.createDirectories(file.getParent());
        // With no options given, Files.write truncates an existing file, so writing the same path
        // again replaces that feed's content.
        Files.write(file, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Puts the games into the results array of a round feed in the order given. With no arguments,
     * results is an empty array.
     */
    static JSONObject games(JSONObject... games) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject game : games) {
            results.put(game);
        }
        return new JSONObject().put("results", results);
    }

    /**
     * The kickoff goes in as a string of epoch seconds, and each team name sits in its own nested
     * home or away object. The status text is passed through as given; these tests use "0", "1"
     * and "3".
     */
    static JSONObject game(String id, long time, String status, String home, String away) throws JSONException {
        return new JSONObject().put("id", id).put("time", String.valueOf(time)).put("time_status", status)
                .put("home", new JSONObject().put("name", home)).put("away", new JSONObject().put("name", away));
    }

    /**
     * The half-time pair goes under key "1" and the full-time pair under key "4". For example,
     * scores("12", "10", "20", "18") gives
     * {"1":{"home":"12","away":"10"},"4":{"home":"20","away":"18"}}.
     */
    static JSONObject scores(String halfHome, String halfAway, String home, String away) throws JSONException {
        return new JSONObject().put("1", new JSONObject().put("home", halfHome).put("away", halfAway))
                .put("4", new JSONObject().put("home", home).put("away", away));
    }

    /**
     * Nests the tables under results.overall.tables and keeps the order they are given in.
     */
    static JSONObject standings(JSONObject... tables) throws JSONException {
        return new JSONObject().put("results", new JSONObject().put("overall",
                new JSONObject().put("tables", new JSONArray(Arrays.asList(tables)))));
    }

    static JSONObject table(String name, JSONObject... rows) throws JSONException {
        return new JSONObject().put("name", name).put("rows", new JSONArray(Arrays.asList(rows)));
    }

    /**
     * goalDiffTotal and points are derived from the counts rather than passed in, and points are
     * two per win plus one per draw. row("THW Kiel", 1, 1, 0, 0, 30, 28) gives points "2" and
     * goalDiffTotal "2", and every number is written as a string.
     */
    static JSONObject row(String team, int pos, int win, int draw, int loss, int goalsFor, int goalsAgainst) throws JSONException {
        return new JSONObject().put("team", new JSONObject().put("name", team)).put("sort_pos", String.valueOf(pos))
                .put("win", String.valueOf(win)).put("draw", String.valueOf(draw)).put("loss", String.valueOf(loss))
                .put("goalsfor", String.valueOf(goalsFor)).put("goalsagainst", String.valueOf(goalsAgainst))
                .put("goalDiffTotal", String.valueOf(goalsFor - goalsAgainst)).put("points", String.valueOf(2 * win + draw));
    }

    /** Epoch seconds of hour o'clock, days after today. */
    static long at(int days, int hour) {
        // Takes today's date in the system zone, adds the days, sets hour:00 and converts the
        // result to epoch seconds. Negative days go back in time, so at(-3, 18) is 18:00 three
        // days ago.
        return LocalDate.now().plusDays(days).atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Lets the main looper run until the condition holds, while the app's requests are answered. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The ten-second deadline is wall-clock time. Each pass sleeps for real so the request
        // threads can run, then idles the looper so that callbacks posted to the main thread are
        // executed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // A last 100 ms of looper time runs tasks that were delayed a little after the condition
        // came true. If the deadline passed first, the assertion fails with "timed out".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The request threads running now, in every screen started so far. */
    static long requestThreads() {
        // Counts every live thread in the JVM that is a Volley NetworkDispatcher, whichever screen
        // started it, so tests compare counts taken before and after instead of expecting one
        // exact number.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** The texts of the visible text views below view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE adds nothing, and neither does anything below it.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A view's own text is added before its children's, giving a depth-first list in child
        // order. A subclass of TextView that is also a ViewGroup adds both its own text and its
        // children's.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

/*
 * Shows the game schedule of one chosen competition in three lists and keeps its live scores
 * current. The first list holds today's or the next day's games, the second the games of favorite
 * teams, and the third all games of a round grouped under day headings. onCreateView reads the
 * league number and calls getRoundJSON; parseCurrentRoundJSON turns the answer into Fixture
 * objects, sorts them, adds day headings and hands the results to the three adapters. A 15-second
 * timer, started on resume and after a full load, fetches the league's live file, and
 * parseLiveRoundJSON merges it into the fixtures already shown by matching ids. The round picker,
 * the favorites callback and the league callback all lead back into these same load and refresh
 * paths, and every request goes through one Volley queue that onDestroy cancels and stops.
 */
package com.zentatra.handball.spielplan.handballlive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zentatra.handball.spielplan.handballlive.adapter.FavoriteGamesAdapter;
import com.zentatra.handball.spielplan.handballlive.adapter.GameAdapter;
import com.zentatra.handball.spielplan.handballlive.adapter.GameTodayAdapter;
import com.zentatra.handball.spielplan.handballlive.interfaces.LeagueSelectionInterface;
import com.zentatra.handball.spielplan.handballlive.interfaces.NotifyFavoriteListInterface;
import com.zentatra.handball.spielplan.handballlive.models.Fixture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callbacks itself. onFavoritesChanged rebuilds only the favorites list from games
 * already loaded, without a request. onLeagueChanged drops pending requests and starts a full load
 * for the new league.
 */
public class ScheduleFragment extends Fragment implements NotifyFavoriteListInterface, LeagueSelectionInterface {

    /**
     * Code that reaches the fragment through these static fields must check for null, because
     * onDestroy clears them when they still point at the instance being destroyed.
     */
    public static NotifyFavoriteListInterface notifyFavoriteListInterface;
    public static LeagueSelectionInterface leagueSelectionInterface;
    /**
     * Static, so it outlives any single fragment instance. Each full load adds the home and away
     * names of its real games, and the set collapses duplicates. Only onLeagueChanged empties it.
     * Names are stored after the " Women" suffix is removed and known country names are localized.
     */
    static HashSet<String> allTeams = new HashSet<>();
    /**
     * The handler, the runnable and the running flag together form the live polling timer. running
     * stops startLiveLoop from posting a second chain while one is pending, and runnable holds the
     * chain that stopLiveLoop removes.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Milliseconds both before the first live poll and between later polls.
     */
    final int DELAY = 15000; // 15 seconds
    boolean running = false;
    JsonObjectRequest jsonObjectRequest;
    RequestQueue requestQueue;
    /**
     * currentActualRound is the round the server reports as current, and currentSelectedRound is
     * the round on screen. Both start null and take the server's "round" value on each full load
     * that carries one. tempSelectedRound holds the picker's value until OK copies it into
     * currentSelectedRound.
     */
    String currentActualRound;
    String currentSelectedRound;
    String tempSelectedRound;
    /**
     * Adapters for all games, today's strip and favorites. They stay null until a full load builds
     * them. The live timer uses a non-null recyclerViewAdapter to tell a first load from a
     * refresh.
     */
    RecyclerView.Adapter recyclerViewAdapter;
    RecyclerView.Adapter recyclerViewAdapterTodayGames;
    RecyclerView.Adapter recyclerViewAdapterFavorite;
    RecyclerView recyclerViewFavorite;
    LinearLayoutManager recyclerViewLayoutManager;
    LinearLayoutManager recyclerViewLayoutManagerFavorite;
    LinearLayoutManager recyclerViewLayoutManagerTodayGames;
    RecyclerView recyclerViewTodayGames;
    ProgressBar progressBar;
    NumberPicker myNumberPicker;
    TextView titleHead, titleBottom, titleSub;
    TextView titleFavorites;
    TextView titleAllGames;
    /**
     * Picker labels, where entry 0 is round 1. Each array's length must cover the maximum the
     * picker is given with it (34, 38, 26 or 30), because NumberPicker rejects displayed values
     * shorter than its range. The English arrays match the German ones entry for entry.
     */
    String[] numberPickerList = new String[]{"1. Spieltag", "2. Spieltag", "3. Spieltag", "4. Spieltag", "5. Spieltag", "6. Spieltag", "7. Spieltag", "8. Spieltag", "9. Spieltag", "10. Spieltag", "11. Spieltag", "12. Spieltag", "13. Spieltag", "14. Spieltag", "15. Spieltag", "16. Spieltag", "17. Spieltag", "18. Spieltag", "19. Spieltag", "20. Spieltag", "21. Spieltag", "22. Spieltag", "23. Spieltag", "24. Spieltag", "25. Spieltag", "26. Spieltag", "27. Spieltag", "28. Spieltag", "29. Spieltag", "30. Spieltag", "31. Spieltag", "32. Spieltag", "33. Spieltag", "34. Spieltag"};
    String[] numberPickerListEnglish = new String[]{"Round 1", "Round 2", "Round 3", "Round 4", "Round 5", "Round 6", "Round 7", "Round 8", "Round 9", "Round 10", "Round 11", "Round 12", "Round 13", "Round 14", "Round 15", "Round 16", "Round 17", "Round 18", "Round 19", "Round 20", "Round 21", "Round 22", "Round 23", "Round 24", "Round 25", "Round 26", "Round 27", "Round 28", "Round 29", "Round 30", "Round 31", "Round 32", "Round 33", "Round 34"};
    String[] numberPickerList38 = new String[]{"1. Spieltag", "2. Spieltag", "3. Spieltag", "4. Spieltag", "5. Spieltag", "6. Spieltag", "7. Spieltag", "8. Spieltag", "9. Spieltag", "10. Spieltag", "11. Spieltag", "12. Spieltag", "13. Spieltag", "14. Spieltag", "15. Spieltag", "16. Spieltag", "17. Spieltag", "18. Spieltag", "19. Spieltag", "20. Spieltag", "21. Spieltag", "22. Spieltag", "23. Spieltag", "24. Spieltag", "25. Spieltag", "26. Spieltag", "27. Spieltag", "28. Spieltag", "29. Spieltag", "30. Spieltag", "31. Spieltag", "32. Spieltag", "33. Spieltag", "34. Spieltag", "35. Spieltag", "36. Spieltag", "37. Spieltag", "38. Spieltag"};
    String[] numberPickerListEnglish38 = new String[]{"Round 1", "Round 2", "Round 3", "Round 4", "Round 5", "Round 6", "Round 7", "Round 8", "Round 9", "Round 10", "Round 11", "Round 12", "Round 13", "Round 14", "Round 15", "Round 16", "Round 17", "Round 18", "Round 19", "Round 20", "Round 21", "Round 22", "Round 23", "Round 24", "Round 25", "Round 26", "Round 27", "Round 28", "Round 29", "Round 30", "Round 31", "Round 32", "Round 33", "Round 34", "Round 35", "Round 36", "Round 37", "Round 38"};
    String[] numberPickerList26 = new String[]{"1. Spieltag", "2. Spieltag", "3. Spieltag", "4. Spieltag", "5. Spieltag", "6. Spieltag", "7. Spieltag", "8. Spieltag", "9. Spieltag", "10. Spieltag", "11. Spieltag", "12. Spieltag", "13. Spieltag", "14. Spieltag", "15. Spieltag", "16. Spieltag", "17. Spieltag", "18. Spieltag", "19. Spieltag", "20. Spieltag", "21. Spieltag", "22. Spieltag", "23. Spieltag", "24. Spieltag", "25. Spieltag", "26. Spieltag"};
    String[] numberPickerListEnglish26 = new String[]{"Round 1", "Round 2", "Round 3", "Round 4", "Round 5", "Round 6", "Round 7", "Round 8", "Round 9", "Round 10", "Round 11", "Round 12", "Round 13", "Round 14", "Round 15", "Round 16", "Round 17", "Round 18", "Round 19", "Round 20", "Round 21", "Round 22", "Round 23", "Round 24", "Round 25", "Round 26"};
    String[] numberPickerList30 = new String[]{"1. Spieltag", "2. Spieltag", "3. Spieltag", "4. Spieltag", "5. Spieltag", "6. Spieltag", "7. Spieltag", "8. Spieltag", "9. Spieltag", "10. Spieltag", "11. Spieltag", "12. Spieltag", "13. Spieltag", "14. Spieltag", "15. Spieltag", "16. Spieltag", "17. Spieltag", "18. Spieltag", "19. Spieltag", "20. Spieltag", "21. Spieltag", "22. Spieltag", "23. Spieltag", "24. Spieltag", "25. Spieltag", "26. Spieltag", "27. Spieltag", "28. Spieltag", "29. Spieltag", "30. Spieltag"};
    String[] numberPickerListEnglish30 = new String[]{"Round 1", "Round 2", "Round 3", "Round 4", "Round 5", "Round 6", "Round 7", "Round 8", "Round 9", "Round 10", "Round 11", "Round 12", "Round 13", "Round 14", "Round 15", "Round 16", "Round 17", "Round 18", "Round 19", "Round 20", "Round 21", "Round 22", "Round 23", "Round 24", "Round 25", "Round 26", "Round 27", "Round 28", "Round 29", "Round 30"};
    /**
     * Every fixture of the loaded round, sorted by kick-off. Info cards are interleaved among them
     * and carry a day heading in their time field.
     */
    ArrayList<Fixture> gamesList = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Games for the horizontal strip, ordered live, not started, finished. parseCurrentRoundJSON
     * fills it and parseLiveRoundJSON patches minute, flag and full score.
     */
    ArrayList<Fixture> upcommingGames = new ArrayList<>();
    /**
     * Favorite-team games taken from gamesList, with their own day headings. The list is cleared
     * and refilled in place on every rebuild.
     */
    ArrayList<Fixture> favoriteGames = new ArrayList<>();
    ImageButton selectRoundButton;
    /**
     * Chooses the competition. Each of 0 to 8 maps to one loader URL in onCreateView and
     * onLeagueChanged and to one live URL in getLiveURL. 0, 4, 7 and 8 have no round picker.
     */
    int leagueNumber;
    private AdView adView;

    /**
     * Each league with rounds has three addresses: a loader for the current round, a live file
     * polled by the timer, and a base to which the picker appends the round number and ".json".
     */
    String urlBundesliga1 = "https://handball-feeds.example/apps/handball/bundesliga1/getCurrentRoundToUser.php";
    String urlBundesliga1Live = "https://handball-feeds.example/apps/handball/bundesliga1/liveGames.json";
    String urlBundesliga1SelectRound = "https://handball-feeds.example/apps/handball/bundesliga1/rounds/round";

    String urlBundesliga2 = "https://handball-feeds.example/apps/handball/bundesliga2/getCurrentRoundToUser.php";
    String urlBundesliga2Live = "https://handball-feeds.example/apps/handball/bundesliga2/liveGames.json";
    String urlBundesliga2SelectRound = "https://handball-feeds.example/apps/handball/bundesliga2/rounds/round";

    String urlBundesliga1Women = "https://handball-feeds.example/apps/handball/bundesliga1Frauen/getCurrentRoundToUser.php";
    String urlBundesliga1WomenLive = "https://handball-feeds.example/apps/handball/bundesliga1Frauen/liveGames.json";
    String urlBundesliga1WomenSelectRound = "https://handball-feeds.example/apps/handball/bundesliga1Frauen/rounds/round";

    /**
     * These competitions have only a file with all their games plus a live file, with no per-round
     * base, which is why their round button is hidden.
     */
    String urlWM2021 = "https://handball-feeds.example/apps/handball/wmFrauen2021/wm_rounds.json";
    String urlWM2021Live = "https://handball-feeds.example/apps/handball/wmFrauen2021/liveGames.json";

    String urlWm2023 = "https://handball-feeds.example/apps/handball/wm2023/wm_rounds.json";
    String urlWm2023Live = "https://handball-feeds.example/apps/handball/wm2023/liveGames.json";

    String urlASOBAL = "https://handball-feeds.example/apps/handball/asobalES/getCurrentRoundToUser.php";
    String urlASOBALLive = "https://handball-feeds.example/apps/handball/asobalES/liveGames.json";
    String urlASOBALSelectRound = "https://handball-feeds.example/apps/handball/asobalES/rounds/round";

    String urlStarLigue = "https://handball-feeds.example/apps/handball/starleagueFR/getCurrentRoundToUser.php";
    String urlStarLigueLive = "https://handball-feeds.example/apps/handball/starleagueFR/liveGames.json";
    String urlStarLigueSelectRound = "https://handball-feeds.example/apps/handball/starleagueFR/rounds/round";

    String urlDhbPokal = "https://handball-feeds.example/apps/handball/dhbPokal/dhbpokal_rounds.json";
    String urlDhbPokalLive = "https://handball-feeds.example/apps/handball/dhbPokal/liveGames.json";

    String urlCL = "https://handball-feeds.example/apps/handball/championsleague/cl_rounds.json";
    String urlCLLive = "https://handball-feeds.example/apps/handball/championsleague/liveGames.json";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title views are looked up once here and later rewritten by each full load.
        View myView = inflater.inflate(R.layout.fragment_schedule, container, false);
        titleHead = myView.findViewById(R.id.titleHead);
        titleBottom = myView.findViewById(R.id.titleBottom);
        titleSub = myView.findViewById(R.id.titleSub);
        titleFavorites = myView.findViewById(R.id.titleFavorites);
        titleAllGames = myView.findViewById(R.id.titleAllGames);
        // The static interface fields point at the latest instance that created a view, until
        // its onDestroy.
        notifyFavoriteListInterface = this;
        leagueSelectionInterface = this;
        // The league number comes from the "LEAGUE" preference, and is 1 when nothing has been
        // stored.
        SharedPreferences leaguePrefs = getActivity().getSharedPreferences("LEAGUE", Context.MODE_PRIVATE);
        leagueNumber = leaguePrefs.getInt("LEAGUE", 1);
        selectRoundButton = myView.findViewById(R.id.selectRoundButton);
        if (leagueNumber == 0 || leagueNumber == 4 || leagueNumber == 7 || leagueNumber == 8)//0 is wm 2023, 4 is wm 2021, 7 is dhb pokal, 8 is championsleague
        {//no round selection for these
            selectRoundButton.setVisibility(View.GONE);
        } else {
            selectRoundButton.setVisibility(View.VISIBLE);
        }
        // The picker can be opened at any time, but its OK handler only loads a round for leagues
        // 1, 2, 3, 5 and 6.
        selectRoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberPickerDialog();
            }
        });
        // Sets up three lists: a vertical list of all games, a horizontal strip of today's or next
        // games, and a vertical list of favorites. Their adapters are attached only once data
        // arrives.
        recyclerView = myView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerViewTodayGames = myView.findViewById(R.id.recyclerViewTodayGames);
        recyclerViewTodayGames.setHasFixedSize(true);
        recyclerViewLayoutManagerTodayGames = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTodayGames.setLayoutManager(recyclerViewLayoutManagerTodayGames);
        recyclerViewFavorite = myView.findViewById(R.id.recyclerViewFavorites);
        recyclerViewFavorite.setHasFixedSize(true);
        recyclerViewLayoutManagerFavorite = new LinearLayoutManager(getActivity());
        recyclerViewFavorite.setLayoutManager(recyclerViewLayoutManagerFavorite);

        // Starts the first full load. Its answer sets the rounds, fills every list and may start
        // the live timer. A league number outside 0 to 8 loads nothing here.
        if (leagueNumber == 0) {
            getRoundJSON(urlWm2023, false);
        }else if (leagueNumber == 1) {
            getRoundJSON(urlBundesliga1, false);
        } else if (leagueNumber == 2) {
            getRoundJSON(urlBundesliga2, false);
        } else if (leagueNumber == 3) {
            getRoundJSON(urlBundesliga1Women, false);
        } else if (leagueNumber == 4) {
            getRoundJSON(urlWM2021, false);
        } else if (leagueNumber == 5) {
            getRoundJSON(urlASOBAL, false);
        } else if (leagueNumber == 6) {
            getRoundJSON(urlStarLigue, false);
        } else if (leagueNumber == 7) {
            getRoundJSON(urlDhbPokal, false);
        }else if (leagueNumber == 8) {
            getRoundJSON(urlCL, false);
        }

        // The banner loads independently of the schedule, and its listener does nothing when an ad
        // arrives.
        adView = myView.findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
        });
        return myView;
    }

    /**
     * Queues one GET request for link. With getOnlyLiveGames true, the answer only patches
     * fixtures already in gamesList; with false, it replaces every list. Failures are only
     * printed, so the screen keeps whatever it showed before.
     */
    public void getRoundJSON(String link, final boolean getOnlyLiveGames) {
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Live answers are merged only when present, while a full answer goes
                        // straight to parseCurrentRoundJSON.
                        if (getOnlyLiveGames) {
                            if (response != null) {
                                parseLiveRoundJSON(response);
                            }
                        } else {
                            parseCurrentRoundJSON(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("errorjson! " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same fixed headers go with every request, full loads and live polls alike.
                HashMap<String, String> params = new HashMap<>();
                params.put("x-vacationtoken", "secret_token");
                params.put("content-type", "application/json");
                return params;
            }
        };

        // The queue is made on the first call and serves every later one, live polls included,
        // until onDestroy stops it. jsonObjectRequest only keeps a reference to the latest request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Merges a live file into the games already on screen by matching each result's id against the
     * fixtures, and a result with no match changes nothing. Names, kick-off times and day headings
     * stay as they were. A JSONException ends the merge where it happens and skips the adapter
     * refresh, so matches made before it are updated in memory but not yet redrawn.
     */
    public void parseLiveRoundJSON(JSONObject response) {
        try {

            JSONArray resultsArray = response.getJSONArray("results");
            for (int i = 0; i < resultsArray.length(); i++) {
                JSONObject eachGame = resultsArray.getJSONObject(i);
                // Every fixture is checked against each result, so n results against m fixtures
                // take n times m comparisons, and a result id found in gamesList updates that
                // fixture.
                for (Fixture eachFixture : gamesList) {
                    if (eachGame.getString("id").equals(eachFixture.getId())) {
                        int index = gamesList.indexOf(eachFixture);
                        gamesList.get(index).setTime_status(eachGame.getString("time_status"));
                        if (eachGame.has("scores") && !eachGame.isNull("scores")) {
                            // As in the full parse, a missing key "1" or "4" leaves that score as
                            // it was.
                            if (eachGame.getJSONObject("scores").has("1")) {
                                gamesList.get(index).setScore_home_half(eachGame.getJSONObject("scores").getJSONObject("1").getString("home"));
                                gamesList.get(index).setScore_away_half(eachGame.getJSONObject("scores").getJSONObject("1").getString("away"));
                            }
                            if (eachGame.getJSONObject("scores").has("4")) {
                                gamesList.get(index).setScore_home_full(eachGame.getJSONObject("scores").getJSONObject("4").getString("home"));
                                gamesList.get(index).setScore_away_full(eachGame.getJSONObject("scores").getJSONObject("4").getString("away"));
                            }
                        } else {//no scores yet, show zero
                            gamesList.get(index).setScore_home_full("0");
                            gamesList.get(index).setScore_away_full("0");
                            gamesList.get(index).setScore_home_half("0");
                            gamesList.get(index).setScore_away_half("0");
                        }

                        if (eachGame.has("extra") && !eachGame.isNull("extra")) {
                            if (eachGame.getJSONObject("extra").has("home_manager") && !eachGame.getJSONObject("extra").isNull("home_manager")) {
                                gamesList.get(index).setHomeCoach(eachGame.getJSONObject("extra").getJSONObject("home_manager").getString("name"));
                            } else {
                                gamesList.get(index).setHomeCoach("-");
                            }

                            if (eachGame.getJSONObject("extra").has("away_manager") && !eachGame.getJSONObject("extra").isNull("away_manager")) {
                                gamesList.get(index).setAwayCoach(eachGame.getJSONObject("extra").getJSONObject("away_manager").getString("name"));
                            } else {
                                gamesList.get(index).setAwayCoach("-");
                            }
                        } else {
                            gamesList.get(index).setHomeCoach("-");
                            gamesList.get(index).setAwayCoach("-");
                            gamesList.get(index).setStadium("-");
                            gamesList.get(index).setCity("-");
                            gamesList.get(index).setRound(currentSelectedRound);
                        }

                        // "tm" becomes the game minute. "tt" is copied only when present, so a
                        // timer lacking it keeps the flag the fixture already had.
                        if (eachGame.has("timer") && !eachGame.isNull("timer")) {
                            gamesList.get(index).setGameMinute(eachGame.getJSONObject("timer").getString("tm"));
                            if (eachGame.getJSONObject("timer").has("tt")) {
                                gamesList.get(index).setHalftimeFlag(eachGame.getJSONObject("timer").getString("tt"));
                            }
                        } else {
                            gamesList.get(index).setGameMinute("-");
                            gamesList.get(index).setHalftimeFlag("0");
                        }

                        // Possession index 0 is the home side and index 1 the away side.
                        if (eachGame.has("stats") && !eachGame.isNull("stats")) {
                            gamesList.get(index).setHomePossession(eachGame.getJSONObject("stats").getJSONArray("possession").getString(0));
                            gamesList.get(index).setAwayPossession(eachGame.getJSONObject("stats").getJSONArray("possession").getString(1));
                        } else {
                            gamesList.get(index).setHomePossession("-");
                            gamesList.get(index).setAwayPossession("-");
                        }
                    }
                }
            }

            // Brings today's strip in line with the merged games by id, copying only the half-time
            // flag, the minute and the full-time score.
            for (int i = 0; i < upcommingGames.size(); i++) {
                for (int j = 0; j < gamesList.size(); j++) {
                    if (upcommingGames.get(i).getId().equals(gamesList.get(j).getId())) {
                        upcommingGames.get(i).setHalftimeFlag(gamesList.get(j).getHalftimeFlag());
                        upcommingGames.get(i).setGameMinute(gamesList.get(j).getGameMinute());
                        upcommingGames.get(i).setScore_home_full(gamesList.get(j).getScore_home_full());
                        upcommingGames.get(i).setScore_away_full(gamesList.get(j).getScore_away_full());
                    }
                }
            }
            // Both adapters are notified rather than rebuilt, so the lists keep their adapters
            // between polls.
            recyclerViewAdapter.notifyDataSetChanged();
            recyclerViewAdapterTodayGames.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds everything from a full answer. It clears the three lists, reads the round, turns
     * each result into a Fixture, sorts the games and adds headings, picks the strip and titles,
     * collects team names, builds favorites, sets the main adapter and decides whether to poll. A
     * JSONException skips the rest of the try block, but every step after the catch still runs on
     * whatever had been added.
     */
    public void parseCurrentRoundJSON(JSONObject response) {
        // Clearing first means a failed request leaves old lists intact, while a new answer, even
        // an empty one, replaces them.
        if (gamesList.size() > 0) {
            gamesList.clear();
        }
        if (upcommingGames.size() > 0) {
            upcommingGames.clear();
        }
        if (favoriteGames.size() > 0) {
            favoriteGames.clear();
        }
        try {
            // Only answers with a "round" key move both rounds. Without one, the picker's choice
            // stays in currentSelectedRound.
            if (response.has("round")) {
                currentActualRound = response.getString("round");
                currentSelectedRound = response.getString("round");
            }
            // Each entry in "results" becomes one Fixture, and an empty array leaves every list
            // empty.
            JSONArray resultsArray = response.getJSONArray("results");
            for (int i = 0; i < resultsArray.length(); i++) {
                Fixture fixture = new Fixture();
                JSONObject eachGame = resultsArray.getJSONObject(i);
                fixture.setId(eachGame.getString("id"));
                fixture.setTime(eachGame.getString("time"));
                fixture.setTime_status(eachGame.getString("time_status"));
                String home, away, original_home, original_away;
                original_home = eachGame.getJSONObject("home").getString("name");
                original_away = eachGame.getJSONObject("away").getString("name");

                // Removes every " Women" and swaps known English country names for localized
                // strings, while other names pass through unchanged. For example, "Norway Women"
                // becomes "Norway" and then the norway string. Favorites and allTeams compare
                // against these localized names.
                home = original_home.replaceAll(" Women", "");
                away = original_away.replaceAll(" Women", "");

                if (home.equals("Slovenia")) {
                    home = getString(R.string.slovenia);
                } else if (home.equals("North Macedonia")) {
                    home = getString(R.string.north_macedonia);
                } else if (home.equals("Denmark")) {
                    home = getString(R.string.denmark);
                } else if (home.equals("Hungary")) {
                    home = getString(R.string.hungary);
                } else if (home.equals("Netherlands")) {
                    home = getString(R.string.netherlands);
                } else if (home.equals("Serbia")) {
                    home = getString(R.string.serbia);
                } else if (home.equals("Croatia")) {
                    home = getString(R.string.croatia);
                } else if (home.equals("France")) {
                    home = getString(R.string.france);
                } else if (home.equals("Sweden")) {
                    home = getString(R.string.sweden);
                } else if (home.equals("Bosnia & Herzegovina")) {
                    home = getString(R.string.bosnia);
                } else if (home.equals("Spain")) {
                    home = getString(R.string.spain);
                } else if (home.equals("Czech Republic")) {
                    home = getString(R.string.czech);
                } else if (home.equals("Russia")) {
                    home = getString(R.string.russia);
                } else if (home.equals("Lithuania")) {
                    home = getString(R.string.lithuania);
                } else if (home.equals("Norway")) {
                    home = getString(R.string.norway);
                } else if (home.equals("Slovakia")) {
                    home = getString(R.string.slovakia);
                } else if (home.equals("Iceland")) {
                    home = getString(R.string.iceland);
                } else if (home.equals("Austria")) {
                    home = getString(R.string.austria);
                } else if (home.equals("Poland")) {
                    home = getString(R.string.poland);
                } else if (home.equals("Germany")) {
                    home = getString(R.string.germany);
                } else if (home.equals("RHF")) {
                    home = getString(R.string.rhf);
                } else if (home.equals("Cameroon")) {
                    home = getString(R.string.cameroon);
                } else if (home.equals("Argentina")) {
                    home = getString(R.string.argentina);
                } else if (home.equals("Brazil")) {
                    home = getString(R.string.brazil);
                } else if (home.equals("South Korea")) {
                    home = getString(R.string.south_korea);
                } else if (home.equals("Congo")) {
                    home = getString(R.string.congo);
                } else if (home.equals("Kazakhstan")) {
                    home = getString(R.string.kazakhstan);
                } else if (home.equals("Uzbekistan")) {
                    home = getString(R.string.uzbekistan);
                } else if (home.equals("Tunisia")) {
                    home = getString(R.string.tunisia);
                }

                // Same mapping for the away team, so the two chains must be kept in step.
                if (away.equals("Slovenia")) {
                    away = getString(R.string.slovenia);
                } else if (away.equals("North Macedonia")) {
                    away = getString(R.string.north_macedonia);
                } else if (away.equals("Denmark")) {
                    away = getString(R.string.denmark);
                } else if (away.equals("Hungary")) {
                    away = getString(R.string.hungary);
                } else if (away.equals("Netherlands")) {
                    away = getString(R.string.netherlands);
                } else if (away.equals("Serbia")) {
                    away = getString(R.string.serbia);
                } else if (away.equals("Croatia")) {
                    away = getString(R.string.croatia);
                } else if (away.equals("France")) {
                    away = getString(R.string.france);
                } else if (away.equals("Sweden")) {
                    away = getString(R.string.sweden);
                } else if (away.equals("Bosnia & Herzegovina")) {
                    away = getString(R.string.bosnia);
                } else if (away.equals("Spain")) {
                    away = getString(R.string.spain);
                } else if (away.equals("Czech Republic")) {
                    away = getString(R.string.czech);
                } else if (away.equals("Russia")) {
                    away = getString(R.string.russia);
                } else if (away.equals("Lithuania")) {
                    away = getString(R.string.lithuania);
                } else if (away.equals("Norway")) {
                    away = getString(R.string.norway);
                } else if (away.equals("Slovakia")) {
                    away = getString(R.string.slovakia);
                } else if (away.equals("Iceland")) {
                    away = getString(R.string.iceland);
                } else if (away.equals("Austria")) {
                    away = getString(R.string.austria);
                } else if (away.equals("Poland")) {
                    away = getString(R.string.poland);
                } else if (away.equals("Germany")) {
                    away = getString(R.string.germany);
                } else if (away.equals("RHF")) {
                    away = getString(R.string.rhf);
                } else if (away.equals("Cameroon")) {
                    away = getString(R.string.cameroon);
                } else if (away.equals("Argentina")) {
                    away = getString(R.string.argentina);
                } else if (away.equals("Brazil")) {
                    away = getString(R.string.brazil);
                } else if (away.equals("South Korea")) {
                    away = getString(R.string.south_korea);
                } else if (away.equals("Congo")) {
                    away = getString(R.string.congo);
                } else if (away.equals("Kazakhstan")) {
                    away = getString(R.string.kazakhstan);
                } else if (away.equals("Uzbekistan")) {
                    away = getString(R.string.uzbekistan);
                } else if (away.equals("Tunisia")) {
                    away = getString(R.string.tunisia);
                }
                fixture.setHome_team(home);
                fixture.setAway_team(away);
                // Key "1" fills the half-time pair and key "4" the full-time pair. A scores object
                // lacking one of those keys leaves that pair unset on the new fixture.
                if (eachGame.has("scores") && !eachGame.isNull("scores")) {
                    if (eachGame.getJSONObject("scores").has("1")) {
                        fixture.setScore_home_half(eachGame.getJSONObject("scores").getJSONObject("1").getString("home"));
                        fixture.setScore_away_half(eachGame.getJSONObject("scores").getJSONObject("1").getString("away"));
                    }
                    if (eachGame.getJSONObject("scores").has("4")) {
                        fixture.setScore_home_full(eachGame.getJSONObject("scores").getJSONObject("4").getString("home"));
                        fixture.setScore_away_full(eachGame.getJSONObject("scores").getJSONObject("4").getString("away"));
                    }
                } else {//mark scores as "not defined"
                    fixture.setScore_home_full("-");
                    fixture.setScore_away_full("-");
                    fixture.setScore_home_half("-");
                    fixture.setScore_away_half("-");
                }

                // Each missing or null part of "extra" becomes "-". A missing round falls back to
                // currentSelectedRound, so fixtures without their own round get the one on screen.
                if (eachGame.has("extra") && !eachGame.isNull("extra")) {
                    if (eachGame.getJSONObject("extra").has("home_manager") && !eachGame.getJSONObject("extra").isNull("home_manager")) {
                        fixture.setHomeCoach(eachGame.getJSONObject("extra").getJSONObject("home_manager").getString("name"));
                    } else {
                        fixture.setHomeCoach("-");
                    }
                    if (eachGame.getJSONObject("extra").has("away_manager") && !eachGame.getJSONObject("extra").isNull("away_manager")) {
                        fixture.setAwayCoach(eachGame.getJSONObject("extra").getJSONObject("away_manager").getString("name"));
                    } else {
                        fixture.setAwayCoach("-");
                    }
                    if (eachGame.getJSONObject("extra").has("stadium_data") && !eachGame.getJSONObject("extra").isNull("stadium_data")) {
                        fixture.setStadium(eachGame.getJSONObject("extra").getJSONObject("stadium_data").getString("name"));
                        fixture.setCity(eachGame.getJSONObject("extra").getJSONObject("stadium_data").getString("city"));
                    } else {
                        fixture.setStadium("-");
                        fixture.setCity("-");
                    }
                    if (eachGame.getJSONObject("extra").has("round") && !eachGame.getJSONObject("extra").isNull("round")) {
                        fixture.setRound(eachGame.getJSONObject("extra").getString("round"));
                    } else {
                        fixture.setRound(currentSelectedRound);
                    }
                } else {
                    fixture.setHomeCoach("-");
                    fixture.setAwayCoach("-");
                    fixture.setStadium("-");
                    fixture.setCity("-");
                    fixture.setRound(currentSelectedRound);
                }

                // A timer without "tt" gives flag "0", the same as having no timer at all.
                if (eachGame.has("timer") && !eachGame.isNull("timer")) {
                    fixture.setGameMinute(eachGame.getJSONObject("timer").getString("tm"));
                    if (eachGame.getJSONObject("timer").has("tt")) {
                        fixture.setHalftimeFlag(eachGame.getJSONObject("timer").getString("tt"));
                    }else{
                        fixture.setHalftimeFlag("0");
                    }
                } else {
                    fixture.setGameMinute("-");
                    fixture.setHalftimeFlag("0");
                }

                if (eachGame.has("stats") && !eachGame.isNull("stats")) {
                    fixture.setHomePossession(eachGame.getJSONObject("stats").getJSONArray("possession").getString(0));
                    fixture.setAwayPossession(eachGame.getJSONObject("stats").getJSONArray("possession").getString(1));
                } else {
                    fixture.setHomePossession("-");
                    fixture.setAwayPossession("-");
                }

                // "time" is in seconds since the epoch, so it is multiplied by 1000 for Date; for
                // example, "90" gives 90000 ms. A German display language gets German day and
                // month names and a 24-hour time with "Uhr", and any other language gets English
                // names with a 12-hour AM/PM time.
                if (Locale.getDefault().getDisplayLanguage().equals("Deutsch")) {
                    long longTime = Long.parseLong(fixture.getTime());
                    longTime = longTime * 1000;
                    Date date = new Date(longTime);
                    fixture.setDate(date);
                    SimpleDateFormat formatDateDE = new SimpleDateFormat("EEEE, d. MMMM yyyy");
                    // The date string, the time string and isSameDay all use the device's default
                    // zone, so a game sits under the day on which it kicks off there.
                    formatDateDE.setTimeZone(TimeZone.getDefault());
                    SimpleDateFormat formatTimeDE = new SimpleDateFormat("HH:mm 'Uhr'");
                    fixture.setConvertedDate(formatDateDE.format(date));
                    fixture.setConvertedTime(formatTimeDE.format(date));
                } else {
                    long longTime = Long.parseLong(fixture.getTime());
                    longTime = longTime * 1000;
                    Date date = new Date(longTime);
                    fixture.setDate(date);
                    SimpleDateFormat formatDateEN = new SimpleDateFormat("EEEE, d. MMMM yyyy", Locale.ENGLISH);
                    formatDateEN.setTimeZone(TimeZone.getDefault());
                    SimpleDateFormat formatTimeEN = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
                    fixture.setConvertedDate(formatDateEN.format(date));
                    fixture.setConvertedTime(formatTimeEN.format(date));
                }

                // The Date is kept on the fixture, because strip selection and titles compare
                // Dates while headings compare the formatted day strings.
                gamesList.add(fixture);
            }
            // Compares the "time" strings as text. With equal digit counts this matches kick-off
            // order, for example "1000" before "1001".
            Collections.sort(gamesList, new Comparator<Fixture>() {
                @Override
                public int compare(Fixture fixture, Fixture t1) {
                    return fixture.getTime().compareTo(t1.getTime());
                }
            });
            //insert info cards before each day
            for (int i = 0; i < gamesList.size(); i++) {
                if (i == 0) {
                    Fixture infoFixture = new Fixture();
                    infoFixture.setInfoCard(true);
                    infoFixture.setTime(gamesList.get(0).getConvertedDate());
                    // Inserting at 0 shifts the first game to index 1, which is where the loop
                    // looks next.
                    gamesList.add(0, infoFixture);
                } else if (i > 0 && i < (gamesList.size() - 1) && !gamesList.get(i).isInfoCard()) {
                    if (!gamesList.get(i + 1).isInfoCard() && !(gamesList.get(i).getConvertedDate().equals(gamesList.get(i + 1).getConvertedDate()))) {
                        Fixture infoFixture = new Fixture();
                        infoFixture.setInfoCard(true);
                        infoFixture.setTime(gamesList.get(i + 1).getConvertedDate());
                        // The heading takes the later game's day string, so it names the day that
                        // follows it.
                        gamesList.add(i + 1, infoFixture);
                    }
                }
            }

            //get upcomming games of today
            recyclerViewTodayGames.setVisibility(View.VISIBLE);

            // Picks the strip games. These are all games on today's date, or, when today has none,
            // the first future game and the others on that same day. Past days are skipped, and
            // once a game from today is first in the list, no later day can join it.
            Date today = new Date();
            for (Fixture fixture : gamesList) {
                if (!fixture.isInfoCard()) {
                    if (isSameDay(today, fixture.getDate())) {
                        upcommingGames.add(fixture);
                    } else {
                        // Only the earliest future day is taken, because each later game is
                        // compared with the strip's first entry.
                        if (fixture.getDate().after(today)) {
                            if (upcommingGames.isEmpty()) {
                                upcommingGames.add(fixture);
                            } else {
                                if (!upcommingGames.isEmpty()) {
                                    if (isSameDay(fixture.getDate(), upcommingGames.get(0).getDate())) {
                                        upcommingGames.add(fixture);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reorders the strip as live ("1"), then not started ("0"), then finished ("3"). A
            // game with any other status drops out of the strip.
            ArrayList<Fixture> liveGames = new ArrayList<>();
            ArrayList<Fixture> notStartedGames = new ArrayList<>();
            ArrayList<Fixture> finishedGames = new ArrayList<>();
            for (Fixture fix : upcommingGames) {
                if (fix.getTime_status().equals("0")) {
                    notStartedGames.add(fix);
                } else if (fix.getTime_status().equals("1")) {
                    liveGames.add(fix);
                }

                if (fix.getTime_status().equals("3")) {
                    finishedGames.add(fix);
                }
            }
            upcommingGames.clear();
            upcommingGames.addAll(liveGames);
            upcommingGames.addAll(notStartedGames);
            upcommingGames.addAll(finishedGames);

            // A new adapter is made on every full load and wraps the reordered list.
            recyclerViewAdapterTodayGames = new GameTodayAdapter(upcommingGames, getActivity());
            recyclerViewTodayGames.setAdapter(recyclerViewAdapterTodayGames);

            if (!upcommingGames.isEmpty()) {
                // getDateDiff truncates, so a game 6 days and 23 hours away counts as 6 and is
                // named by weekday, while one 7 days away shows day and month.
                if (getDateDiff(today, upcommingGames.get(0).getDate(), TimeUnit.DAYS) < 7) { //less than a week, show localized names like "today" or "next game on Monday"
                    if (isSameDay(today, upcommingGames.get(0).getDate())) {
                        titleHead.setText(getString(R.string.title_today));
                        titleSub.setText("");
                    } else {
                        // The weekday name comes from Android's DateFormat, which follows the
                        // device locale rather than the German/English choice above.
                        String dayName = (String) DateFormat.format("EEEE", upcommingGames.get(0).getDate());
                        titleHead.setText(getString(R.string.title_next));
                        titleSub.setText(getString(R.string.title_on) + " " + dayName);
                    }
                } else {
                    String mediumDate = (String) DateFormat.format("dd. MMMM", upcommingGames.get(0).getDate());
                    titleHead.setText(getString(R.string.title_next));
                    titleSub.setText(getString(R.string.title_on) + " " + mediumDate);
                }
            } else {
                recyclerViewTodayGames.setVisibility(View.GONE);
                titleHead.setText(getString(R.string.title_past));
                // With nothing today or ahead, the title reports past games, and leagues 4 and 0
                // leave out the round suffix.
                if (leagueNumber == 4 || leagueNumber == 0) {//if wm
                    titleSub.setText("");
                } else {
                    titleSub.setText(getString(R.string.round) + " " + currentSelectedRound);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Adds both names of each real game to the static set. Headings, and games missing either
        // name, are skipped.
        for (Fixture fix : gamesList) {
            if (!fix.isInfoCard()) {
                if (fix.getHome_team() != null && fix.getAway_team() != null) {
                    allTeams.add(fix.getHome_team());
                    allTeams.add(fix.getAway_team());
                }
            }
        }
        // A game counts as a favorite when either of its team names is in the "favouriteTeams"
        // string set, and an empty set hides both favorites views.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "favouriteTeams", Context.MODE_PRIVATE);
        Set<String> emptySet = new HashSet<>();
        Set<String> favorites = prefs.getStringSet("favouriteTeams", emptySet);
        if (!favorites.isEmpty()) {
            for (Fixture fix : gamesList) {
                // Names are compared after localization, so the stored set must hold the same
                // localized spellings.
                if (favorites.contains(fix.getHome_team()) || favorites.contains(fix.getAway_team())) {
                    favoriteGames.add(fix);
                }
            }
            //insert info cards before each day
            for (int i = 0; i < favoriteGames.size(); i++) {
                if (i == 0) {
                    Fixture infoFixture = new Fixture();
                    infoFixture.setInfoCard(true);
                    infoFixture.setTime(favoriteGames.get(0).getConvertedDate());
                    favoriteGames.add(0, infoFixture);
                } else if (i > 0 && i < (favoriteGames.size() - 1) && !favoriteGames.get(i).isInfoCard()) {
                    if (!favoriteGames.get(i + 1).isInfoCard() && !(favoriteGames.get(i).getConvertedDate().equals(favoriteGames.get(i + 1).getConvertedDate()))) {
                        Fixture infoFixture = new Fixture();
                        infoFixture.setInfoCard(true);
                        infoFixture.setTime(favoriteGames.get(i + 1).getConvertedDate());
                        favoriteGames.add(i + 1, infoFixture);
                    }
                }
            }
            //check again if we have favorite games after info cards are inserted
            if (!favoriteGames.isEmpty()) {
                titleFavorites.setVisibility(View.VISIBLE);
                titleFavorites.setText(getString(R.string.favorites));
                recyclerViewFavorite.setVisibility(View.VISIBLE);
                // A new favorites adapter is made on each full load, so reloadFavorites later only
                // needs to notify it.
                recyclerViewAdapterFavorite = new FavoriteGamesAdapter(favoriteGames, getActivity());
                recyclerViewFavorite.setAdapter(recyclerViewAdapterFavorite);
            } else {
                titleFavorites.setVisibility(View.GONE);
                recyclerViewFavorite.setVisibility(View.GONE);
            }
        } else {
            titleFavorites.setVisibility(View.GONE);
            recyclerViewFavorite.setVisibility(View.GONE);
        }

        titleAllGames.setVisibility(View.VISIBLE);
        titleAllGames.setText(getString(R.string.all_games));
        // The main adapter is made after the catch, so a partly failed parse is still shown, and
        // the live timer finds it non-null afterwards.
        recyclerViewAdapter = new GameAdapter(gamesList, getActivity());
        recyclerView.setAdapter(recyclerViewAdapter);
        // Leagues without rounds poll after every full load.
        if (leagueNumber == 0 || leagueNumber == 4 || leagueNumber == 7 || leagueNumber == 8) {//if wm or pokal or CL
            startLiveLoop();
        } else {
            // Leagues that use rounds only poll live scores while the current round is shown. Both
            // rounds are still null when a live tick made the first full load, from the current
            // round's games.
            if (Objects.equals(currentSelectedRound, currentActualRound)) {
                startLiveLoop();
            }
        }
    }

    /**
     * Compares the two dates as yyyyMMdd strings in the default zone. 23:59 and 00:01 on the
     * following day therefore differ, while any two times on one calendar day match.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        String fmt = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(date1).equals(sdf.format(date2));
    }

    /**
     * Returns the shared set itself, so callers see later additions and the clear on league
     * change.
     */
    public static HashSet<String> getAllTeams() {
        return allTeams;
    }


    /**
     * Gives date2 minus date1 in timeUnit, truncated toward zero by TimeUnit.convert. For example,
     * 36 hours in DAYS gives 1, and a date2 before date1 gives a negative count.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds a round picker whose range and labels depend on the league and the display language.
     * It preselects the round on screen and, on OK, loads the chosen round's file.
     */
    private void numberPickerDialog() {
        myNumberPicker = new NumberPicker(getActivity());
        if (Locale.getDefault().getDisplayLanguage().equals("Deutsch")) {
            // Leagues 0 and 1 get 34 rounds, 2 gets 38, 3 gets 26, 5 and 6 get 30, and any other
            // league gets 38; the English branch repeats this split.
            if (leagueNumber == 0 || leagueNumber == 1) {
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(34);
                myNumberPicker.setDisplayedValues(numberPickerList);
            } else if (leagueNumber == 2) {
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(38);
                myNumberPicker.setDisplayedValues(numberPickerList38);
            } else if (leagueNumber == 3) {
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(26);
                myNumberPicker.setDisplayedValues(numberPickerList26);
            } else if (leagueNumber == 5 || leagueNumber == 6) { //asobal or starligue
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(30);
                myNumberPicker.setDisplayedValues(numberPickerList30);
            } else {
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(38);
                myNumberPicker.setDisplayedValues(numberPickerList38);
            }
        } else {
            if (leagueNumber == 0 || leagueNumber == 1) {
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(34);
                myNumberPicker.setDisplayedValues(numberPickerListEnglish);
            } else if (leagueNumber == 2) {
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(38);
                myNumberPicker.setDisplayedValues(numberPickerListEnglish38);
            } else if (leagueNumber == 3) {
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(26);
                myNumberPicker.setDisplayedValues(numberPickerListEnglish26);
            } else if (leagueNumber == 5 || leagueNumber == 6) { //asobal or starligue
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(30);
                myNumberPicker.setDisplayedValues(numberPickerListEnglish30);
            } else {
                myNumberPicker.setMinValue(1);
                myNumberPicker.setMaxValue(38);
                myNumberPicker.setDisplayedValues(numberPickerListEnglish38);
            }
        }
        // Starts on the round on screen when one is known, and otherwise on the minimum, 1. The
        // round text must be a plain number for Integer.valueOf.
        if (currentSelectedRound != null && !currentSelectedRound.isEmpty()) {
            myNumberPicker.setValue(Integer.valueOf(currentSelectedRound));
        }
        //start from the shown value, so OK without scrolling keeps it
        tempSelectedRound = String.valueOf(myNumberPicker.getValue());
        NumberPicker.OnValueChangeListener myValChangedListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                tempSelectedRound = String.valueOf(newVal);
            }
        };
        // Each scroll overwrites tempSelectedRound, so only the last value before OK counts.
        myNumberPicker.setOnValueChangedListener(myValChangedListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(myNumberPicker);
        builder.setTitle(getString(R.string.select_round));
        // The message always names the server's current round, even while another round is shown.
        builder.setMessage(getString(R.string.current_round) + " " + currentActualRound);
        // OK adopts the choice, empties the games and strip lists, and queues the round file; for
        // example, round 12 gives the base followed by "12.json". Polling runs only when the
        // choice equals the current round, and the full load checks this again itself.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                currentSelectedRound = tempSelectedRound;
                if (!gamesList.isEmpty()) {
                    gamesList.clear();
                }
                if (!upcommingGames.isEmpty()) {
                    upcommingGames.clear();
                }
                if (leagueNumber == 1) {
                    if (currentSelectedRound.equals(currentActualRound)) {
                        getRoundJSON(urlBundesliga1SelectRound + currentSelectedRound + ".json", false);
                        startLiveLoop();
                    } else {
                        getRoundJSON(urlBundesliga1SelectRound + currentSelectedRound + ".json", false);
                        stopLiveLoop();
                    }
                } else if (leagueNumber == 2) {
                    if (currentSelectedRound.equals(currentActualRound)) {
                        getRoundJSON(urlBundesliga2SelectRound + currentSelectedRound + ".json", false);
                        startLiveLoop();
                    } else {
                        getRoundJSON(urlBundesliga2SelectRound + currentSelectedRound + ".json", false);
                        stopLiveLoop();
                    }
                } else if (leagueNumber == 3) {
                    if (currentSelectedRound.equals(currentActualRound)) {
                        getRoundJSON(urlBundesliga1WomenSelectRound + currentSelectedRound + ".json", false);
                        startLiveLoop();
                    } else {
                        getRoundJSON(urlBundesliga1WomenSelectRound + currentSelectedRound + ".json", false);
                        stopLiveLoop();
                    }
                } else if (leagueNumber == 5) {
                    if (currentSelectedRound.equals(currentActualRound)) {
                        getRoundJSON(urlASOBALSelectRound + currentSelectedRound + ".json", false);
                        startLiveLoop();
                    } else {
                        getRoundJSON(urlASOBALSelectRound + currentSelectedRound + ".json", false);
                        stopLiveLoop();
                    }
                }else if (leagueNumber == 6) {
                    if (currentSelectedRound.equals(currentActualRound)) {
                        getRoundJSON(urlStarLigueSelectRound + currentSelectedRound + ".json", false);
                        startLiveLoop();
                    } else {
                        getRoundJSON(urlStarLigueSelectRound + currentSelectedRound + ".json", false);
                        stopLiveLoop();
                    }
                }
            }
        });
        // Cancel discards the choice, and tempSelectedRound is reset the next time the picker
        // opens.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

    /**
     * Rebuilds favorites from the games already loaded, without a request. The first time, it also
     * creates and attaches the adapter; later it only notifies the existing one and shows the
     * title only if some games remain.
     */
    private void reloadFavorites() {
        if (recyclerViewAdapterFavorite == null) {
            getFavoriteGamesFromGamesList();
            recyclerViewAdapterFavorite = new FavoriteGamesAdapter(favoriteGames, getActivity());
            recyclerViewFavorite.setAdapter(recyclerViewAdapterFavorite);
        } else {
            getFavoriteGamesFromGamesList();
            if (favoriteGames.isEmpty()) {//only show favorites when there are some games to show
                titleFavorites.setVisibility(View.GONE);
            } else {
                titleFavorites.setVisibility(View.VISIBLE);
            }
            recyclerViewAdapterFavorite.notifyDataSetChanged();
        }
    }

    /**
     * Empties favoriteGames, then refills it with games where either team is in the stored set,
     * and adds day headings the same way as the main list. With no favorites stored, both
     * favorites views are hidden and the list stays empty.
     */
    private void getFavoriteGamesFromGamesList() {
        favoriteGames.clear();
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "favouriteTeams", Context.MODE_PRIVATE);
        Set<String> emptySet = new HashSet<>();
        Set<String> favorites = prefs.getStringSet("favouriteTeams", emptySet);
        if (favorites.size() < 1) {
            titleFavorites.setVisibility(View.GONE);
            recyclerViewFavorite.setVisibility(View.GONE);
        } else {
            for (Fixture fix : gamesList) {
                if (favorites.contains(fix.getHome_team()) || favorites.contains(fix.getAway_team())) {
                    favoriteGames.add(fix);
                }
            }
            //insert info cards before each day
            for (int i = 0; i < favoriteGames.size(); i++) {
                if (i == 0) {
                    Fixture infoFixture = new Fixture();
                    infoFixture.setInfoCard(true);
                    infoFixture.setTime(favoriteGames.get(0).getConvertedDate());
                    favoriteGames.add(0, infoFixture);
                } else if (i > 0 && i < (favoriteGames.size() - 1) && !favoriteGames.get(i).isInfoCard()) {
                    if (!favoriteGames.get(i + 1).isInfoCard() && !(favoriteGames.get(i).getConvertedDate().equals(favoriteGames.get(i + 1).getConvertedDate()))) {
                        Fixture infoFixture = new Fixture();
                        infoFixture.setInfoCard(true);
                        infoFixture.setTime(favoriteGames.get(i + 1).getConvertedDate());
                        favoriteGames.add(i + 1, infoFixture);
                    }
                }
            }
            titleFavorites.setVisibility(View.VISIBLE);
            recyclerViewFavorite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the first tick DELAY ms later, and each tick reposts itself before fetching, so
     * polling continues whatever the request does. Until a full load has made the main adapter, a
     * tick does a full load from the live URL; after that it only merges. running prevents a
     * second chain.
     */
    public void startLiveLoop() {
        if (!running) {
            handler.postDelayed(runnable = new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(runnable, DELAY);
                    if (recyclerViewAdapter != null) {
                        getRoundJSON(getLiveURL(leagueNumber), true);
                    } else {
                        getRoundJSON(getLiveURL(leagueNumber), false);
                    }
                }
            }, DELAY);
            running = true;
        }
    }

    /**
     * Removes pending ticks and clears running, so a later start posts a fresh chain.
     */
    public void stopLiveLoop() {
        handler.removeCallbacks(runnable);
        running = false;
    }

    /**
     * When the fragment is back on screen, it does an immediate live merge if a full load has
     * happened, then restarts the timer.
     */
    @Override
    public void onResume() {
        if (recyclerViewAdapter != null) {
            getRoundJSON(getLiveURL(leagueNumber), true);
        }
        startLiveLoop();
        super.onResume();
    }

    /**
     * Polling halts while the fragment is not in front, and onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopLiveLoop();
    }

    /**
     * Lets go of this screen: the static listeners no longer point at it, and answers still due
     * are dropped before they reach a fragment that has no activity any more.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notifyFavoriteListInterface == this) {
            notifyFavoriteListInterface = null;
        }
        if (leagueSelectionInterface == this) {
            leagueSelectionInterface = null;
        }
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
    }

    /**
     * Maps a league number to its live file. Numbers outside 0 to 8 give an empty string.
     */
    private String getLiveURL(int league) {
        String liveURL = "";
        if (league == 0) {
            liveURL = urlWm2023Live;
        } else if (league == 1) {
            liveURL = urlBundesliga1Live;
        } else if (league == 2) {
            liveURL = urlBundesliga2Live;
        } else if (league == 3) {
            liveURL = urlBundesliga1WomenLive;
        } else if (league == 4) {
            liveURL = urlWM2021Live;
        } else if (league == 5) {
            liveURL = urlASOBALLive;
        } else if (league == 6) {
            liveURL = urlStarLigueLive;
        }else if (league == 7) {
            liveURL = urlDhbPokalLive;
        }else if (league == 8) {
            liveURL = urlCLLive;
        }
        return liveURL;
    }

    /**
     * Called when the stored favorite teams change. Only the favorites list is rebuilt, from games
     * already in memory.
     */
    @Override
    public void onFavoritesChanged() {
        reloadFavorites();
    }

    @Override
    public void onLeagueChanged(int leagueNumber) {
        // Answers still due for the league chosen before are dropped, so they can't replace the
        // new league's games.
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
        }
        // Queues the new league's full load. The field is updated just below, before the answer
        // can arrive, since Volley delivers answers on the main thread after this method returns.
        // Until then the parameter shadows the field.
        if (leagueNumber == 0) {
            getRoundJSON(urlWm2023, false);
        } else if (leagueNumber == 1) {
            getRoundJSON(urlBundesliga1, false);
        } else if (leagueNumber == 2) {
            getRoundJSON(urlBundesliga2, false);
        } else if (leagueNumber == 3) {
            getRoundJSON(urlBundesliga1Women, false);
        } else if (leagueNumber == 4) {
            getRoundJSON(urlWM2021, false);
        } else if (leagueNumber == 5) {
            getRoundJSON(urlASOBAL, false);
        }else if (leagueNumber == 6) {
            getRoundJSON(urlStarLigue, false);
        }else if (leagueNumber == 7) {
            getRoundJSON(urlDhbPokal, false);
        }else if (leagueNumber == 8) {
            getRoundJSON(urlCL, false);
        }
        // From here on, ticks read the new number, so polling switches to the new league's live
        // file.
        this.leagueNumber = leagueNumber;
        if (leagueNumber == 0 || leagueNumber == 4 || leagueNumber == 7 || leagueNumber == 8)//0 is wm 2023, 4 is wm 2021, 7 is dhb pokal, 8 is CL
        {//no round selection for these
            selectRoundButton.setVisibility(View.GONE);
        } else {
            selectRoundButton.setVisibility(View.VISIBLE);
        }
        // Team names are gathered again from the new league's first full load.
        allTeams.clear();
    }
}

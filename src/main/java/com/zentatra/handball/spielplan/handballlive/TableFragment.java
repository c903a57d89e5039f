/*
 * Shows the standings of the league the user picked, fetched as JSON over HTTP and drawn as a list
 * of groups. onCreateView reads the stored league number, sets the title and starts getTable, and
 * onLeagueChanged does the same when another league is picked through the static interface.
 * getTable sends a Volley request whose success callback passes the JSON to parseTable. parseTable
 * rebuilds the group lists, sorts them and sets a new TableGroupAdapter on the RecyclerView.
 * League 7 starts no request and swaps the list for a text, and onDestroy detaches the static
 * listeners and stops the queue.
 */
package com.zentatra.handball.spielplan.handballlive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zentatra.handball.spielplan.handballlive.adapter.TableGroupAdapter;
import com.zentatra.handball.spielplan.handballlive.adapter.TableSubNameAdapter;
import com.zentatra.handball.spielplan.handballlive.interfaces.LeagueSelectionInterface;
import com.zentatra.handball.spielplan.handballlive.models.TableElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LeagueSelectionInterface so that a league chosen elsewhere reaches onLeagueChanged
 * through the static field below.
 */
public class TableFragment extends Fragment implements LeagueSelectionInterface {

    /**
     * Only onCreateView reads or writes this field; onLeagueChanged works from its argument and
     * leaves this value unchanged.
     */
    int leagueNumber;

    RecyclerView recyclerViewParent;
    RecyclerView.LayoutManager recyclerViewLayoutManagerParent;

    /**
     * Replaced by a new adapter on every parseTable; onDestroy compares it by identity with
     * TableGroupAdapter.notifyFavoriteListInterface to decide whether to clear the static
     * listeners.
     */
    RecyclerView.Adapter tableAdapterParent;

    RequestQueue requestQueue;

    /**
     * Static so code outside this fragment can reach the current instance. It is reassigned on
     * every onCreateView, so it points at the fragment whose view was created last, until its
     * onDestroy.
     */
    public static LeagueSelectionInterface leagueSelectionInterface;

    /**
     * Team rows only, with no header rows. Both lists are cleared at the start of parseTable, so
     * they hold only the latest response.
     */
    ArrayList<TableElement> standingsList = new ArrayList<>();
    /**
     * One inner list per JSON table, each starting with its header row at index 0; this is the
     * list handed to the adapter.
     */
    ArrayList<ArrayList<TableElement>> standingsGroupsList = new ArrayList<>();

    /**
     * Overwritten by every getTable call, so it holds only the most recent request.
     */
    JsonObjectRequest jsonObjectRequest;

    /**
     * One address per league number; the if chains in onCreateView and onLeagueChanged choose
     * among them, and league 7 has none.
     */
    String urlTableBundesliga1 = "https://standings.example/apps/handball/bundesliga1/standings.json";
    String urlTableBundesliga2 = "https://standings.example/apps/handball/bundesliga2/standings.json";
    String urlTableBundesliga1Frauen = "https://standings.example/apps/handball/bundesliga1Frauen/standings.json";
    String urlTableWm2023 = "https://standings.example/apps/handball/wm2023/standings.json";
    String urlTableWM2021 = "https://standings.example/apps/handball/wmFrauen2021/standings.json";
    String urlTableASOBAL = "https://standings.example/apps/handball/asobalES/standings.json";
    String urlTableStarLigue = "https://standings.example/apps/handball/starleagueFR/standings.json";
    String urlTableCL = "https://standings.example/apps/handball/championsleague/standings.json";

    TextView titleHead;
    TextView titleBottom;

    /**
     * Visible only for league 7, in place of the list.
     */
    TextView titleNoTable;


    public TableFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_table, container, false);
        recyclerViewParent = view.findViewById(R.id.recyclerViewParent);
        // The RecyclerView's own size does not depend on how many rows the adapter has, so it can
        // skip some layout passes when data changes.
        recyclerViewParent.setHasFixedSize(true);

        recyclerViewLayoutManagerParent = new LinearLayoutManager(getActivity());
        recyclerViewParent.setLayoutManager(recyclerViewLayoutManagerParent);

        // set title
        titleHead = view.findViewById(R.id.titleHead);
        titleBottom = view.findViewById(R.id.titleBottom);

        titleNoTable = view.findViewById(R.id.noTableText);

        // Registered before any request starts, so a league change can arrive as soon as the view
        // exists.
        leagueSelectionInterface = this;
        // set title based on sharedPreference

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("LEAGUE", Context.MODE_PRIVATE);


        // Reads key "LEAGUE" from the preferences file "LEAGUE", defaulting to 1 when nothing is
        // stored. A value outside 0 to 8 matches no branch, so no request is sent and the title
        // keeps its layout text, while the else branch below still shows the empty list.
        leagueNumber = sharedPreferences.getInt("LEAGUE", 1);

        // Each number maps to one address and one title. For example, 3 loads the women's
        // first-league address and sets R.string.title_bl1Women.
        if (leagueNumber == 0) {
            getTable(urlTableWm2023);
            titleBottom.setText(getContext().getResources().getString(R.string.title_wm2023));
        } else if (leagueNumber == 1) {
            getTable(urlTableBundesliga1);
            titleBottom.setText("1. Bundesliga");
        } else if (leagueNumber == 2) {
            getTable(urlTableBundesliga2);
            titleBottom.setText("2. Bundesliga");
        } else if (leagueNumber == 3) {
            getTable(urlTableBundesliga1Frauen);
            titleBottom.setText(getString(R.string.title_bl1Women));
        } else if (leagueNumber == 4) {
            getTable(urlTableWM2021);
            titleBottom.setText(getString(R.string.title_wm2021));
        } else if (leagueNumber == 5) {
            getTable(urlTableASOBAL);
            titleBottom.setText(getString(R.string.title_asobal));
        } else if (leagueNumber == 6) {
            getTable(urlTableStarLigue);
            titleBottom.setText(getString(R.string.title_starligue));
        } else if (leagueNumber == 7) {
            // League 7 has no standings address, so no request is made here.
            titleBottom.setText(getString(R.string.title_dhbPokal));
        } else if (leagueNumber == 8) {
            getTable(urlTableCL);
            titleBottom.setText(getString(R.string.title_cl));
        }

        // INVISIBLE keeps the list's space in the layout, while GONE removes the text entirely.
        if (leagueNumber == 7) {
            titleNoTable.setVisibility(View.VISIBLE);
            recyclerViewParent.setVisibility(View.INVISIBLE);
        } else {
            titleNoTable.setVisibility(View.GONE);
            recyclerViewParent.setVisibility(View.VISIBLE);
        }



        return view;
    }

    public void getTable(String url) {

        // With a null body and no method argument, Volley sends this as a GET. The listener runs
        // on the main thread, so parseTable can touch views directly.
        jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseTable(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Volley calls this when it sends the request, so the header map is built fresh for
            // each send.
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                // add headers <key,value>
                String credentials = "secret_token";
                headers.put("x-vacationtoken", credentials);
                headers.put("content-type", "application/json");
                return headers;
            }
        };

        // One queue serves every request of this screen until onDestroy stops it. An answer still
        // due for a league chosen before is dropped, so the last choice is the table shown.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.cancelAll(request -> true);

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Expects results.overall.tables[], where each table has a name and a rows[] array. Each row
     * needs team.name, points, sort_pos, win, draw, loss, goalsfor, goalsagainst and
     * goalDiffTotal, and any missing key throws JSONException.
     */
    public void parseTable(JSONObject jsonObject) {

        // Clearing first means a second response replaces the first instead of appending to it.
        standingsList.clear();
        standingsGroupsList.clear();

        try {
            JSONObject jsonResults = jsonObject.getJSONObject("results");
            JSONObject jsonOverall = jsonResults.getJSONObject("overall");
            JSONArray jsonTables = jsonOverall.getJSONArray("tables");

            for (int i = 0; i < jsonTables.length(); i++) {

                ArrayList<TableElement> group = new ArrayList<>();

                JSONArray jsonRows = jsonTables.getJSONObject(i).getJSONArray("rows");
                // Strips two fixed prefixes, then maps known English names to string resources.
                // For example, "World Championship 2023, Preliminary Round Group C" becomes "World
                // Championship 2023, Group C" and then "Group C", which resolves to
                // R.string.group_c. Any name that matches no branch stays as the cleaned text.
                String groupName = jsonTables.getJSONObject(i).getString("name").replace("Preliminary Round ", "").replace("World Championship 2023, ", "");

                if (groupName.equals("Group A")) groupName = getString(R.string.group_a);
                else if (groupName.equals("Group B")) groupName = getString(R.string.group_b);
                else if (groupName.equals("Group C")) groupName = getString(R.string.group_c);
                else if (groupName.equals("Group D")) groupName = getString(R.string.group_d);
                else if (groupName.equals("Group E")) groupName = getString(R.string.group_e);
                else if (groupName.equals("Group F")) groupName = getString(R.string.group_f);
                else if (groupName.equals("Group G")) groupName = getString(R.string.group_g);
                else if (groupName.equals("Group H")) groupName = getString(R.string.group_h);
                else if (groupName.equals("Main Round I") || groupName.equals("Main Round Group I"))
                    groupName = getString(R.string.main_round1);
                else if (groupName.equals("Main Round II") || groupName.equals("Main Round Group II"))
                    groupName = getString(R.string.main_round2);
                else if (groupName.equals("Main Round III") || groupName.equals("Main Round Group III"))
                    groupName = getString(R.string.main_round3);
                else if (groupName.equals("Main Round IV") || groupName.equals("Main Round Group IV"))
                    groupName = getString(R.string.main_round4);


                // The header row has column captions, header=true and the group name, which it
                // carries even for a group without teams. Its win, draw and loss stay unset.
                TableElement tableElementHead = addTableRow("#", getContext().getString(R.string.team_name), getContext().getString(R.string.played), getContext().getString(R.string.goal_for), getContext().getString(R.string.goal_against), "+/-", getContext().getString(R.string.points), true);
                tableElementHead.setGroupName(groupName);
                group.add(tableElementHead);

                for (int j = 0; j < jsonRows.length(); j++) {

                    TableElement tableElement = new TableElement();

                    JSONObject jsonRow = jsonRows.getJSONObject(j);
                    JSONObject team = jsonRow.getJSONObject("team");
                    // replaceAll takes a regular expression, but " Women" contains no special
                    // characters, so it matches literally. For example, "Norway Women" becomes
                    // "Norway" and then R.string.norway. Names not listed below pass through
                    // unchanged.
                    String teamName = team.getString("name").replaceAll(" Women", "");

                    if (teamName.equals("Slovenia")) teamName = getString(R.string.slovenia);
                    else if (teamName.equals("North Macedonia"))
                        teamName = getString(R.string.north_macedonia);
                    else if (teamName.equals("Denmark")) teamName = getString(R.string.denmark);
                    else if (teamName.equals("Hungary")) teamName = getString(R.string.hungary);
                    else if (teamName.equals("Netherlands")) teamName = getString(R.string.netherlands);
                    else if (teamName.equals("Serbia")) teamName = getString(R.string.serbia);
                    else if (teamName.equals("Croatia")) teamName = getString(R.string.croatia);
                    else if (teamName.equals("France")) teamName = getString(R.string.france);
                    else if (teamName.equals("Sweden")) teamName = getString(R.string.sweden);
                    else if (teamName.equals("Bosnia & Herzegovina"))
                        teamName = getString(R.string.bosnia);
                    else if (teamName.equals("Spain")) teamName = getString(R.string.spain);
                    else if (teamName.equals("Czech Republic")) teamName = getString(R.string.czech);
                    else if (teamName.equals("Russia")) teamName = getString(R.string.russia);
                    else if (teamName.equals("Lithuania")) teamName = getString(R.string.lithuania);
                    else if (teamName.equals("Norway")) teamName = getString(R.string.norway);
                    else if (teamName.equals("Slovakia")) teamName = getString(R.string.slovakia);
                    else if (teamName.equals("Iceland")) teamName = getString(R.string.iceland);
                    else if (teamName.equals("Austria")) teamName = getString(R.string.austria);
                    else if (teamName.equals("Poland")) teamName = getString(R.string.poland);
                    else if (teamName.equals("Germany")) teamName = getString(R.string.germany);
                    else if (teamName.equals("RHF")) teamName = getString(R.string.rhf);

                    else if (teamName.equals("Cameroon")) teamName = getString(R.string.cameroon);
                    else if (teamName.equals("Argentina")) teamName = getString(R.string.argentina);
                    else if (teamName.equals("Brazil")) teamName = getString(R.string.brazil);
                    else if (teamName.equals("South Korea"))
                        teamName = getString(R.string.south_korea);
                    else if (teamName.equals("Congo")) teamName = getString(R.string.congo);
                    else if (teamName.equals("Kazakhstan")) teamName = getString(R.string.kazakhstan);
                    else if (teamName.equals("Uzbekistan")) teamName = getString(R.string.uzbekistan);
                    else if (teamName.equals("Tunisia")) teamName = getString(R.string.tunisia);

                    tableElement.setName(teamName);

                    // getString turns numeric JSON values into text, so every stat is stored as a
                    // String just as delivered.
                    tableElement.setPoints(jsonRow.getString("points"));
                    tableElement.setPos(jsonRow.getString("sort_pos"));

                    tableElement.setWin(jsonRow.getString("win"));
                    tableElement.setDraw(jsonRow.getString("draw"));
                    tableElement.setLoss(jsonRow.getString("loss"));

                    tableElement.setGoalsFor(jsonRow.getString("goalsfor"));
                    tableElement.setGoalsAgainst(jsonRow.getString("goalsagainst"));
                    tableElement.setGoalDiff(jsonRow.getString("goalDiffTotal"));

                    tableElement.setGroupName(groupName);

                    // Played is computed as win plus loss plus draw, because the row has no played
                    // field. For example, win "5", draw "1" and loss "2" give "8". All three
                    // values must be plain integer text.
                    tableElement.setPlayed(String.valueOf(Integer.parseInt(tableElement.getWin()) + Integer.parseInt(tableElement.getLoss()) + Integer.parseInt(tableElement.getDraw())));
                    standingsList.add(tableElement);
                    group.add(tableElement);


                }

                // A group is added only after all of its rows parse. If a row fails, the group
                // being built is dropped, while groups finished earlier are kept.
                standingsGroupsList.add(group);

            }

        } catch (JSONException e) {
            // After a parse failure the code goes on to sort and display whatever groups were
            // complete.
            e.printStackTrace();
        }


        // Compares the header rows at index 0, which every group has. Groups are ordered by their
        // localized names, so the order can change with the language.
        Collections.sort(standingsGroupsList, (list1, list2) -> list1.get(0).getGroupName().compareTo(list2.get(0).getGroupName()));
        // A new adapter is created on every parse and replaces the old one on the RecyclerView.
        tableAdapterParent = new TableGroupAdapter(standingsGroupsList, getActivity());
        recyclerViewParent.setAdapter(tableAdapterParent);

    }

    /**
     * Builds a row from ready-made texts; parseTable uses it for the header row with header set to
     * true.
     */
    private TableElement addTableRow(String pos, String name, String played, String goalsF, String goalsA, String diff, String points, boolean header) {
        TableElement tableElement = new TableElement();
        tableElement.setPos(pos);
        tableElement.setName(name);
        tableElement.setPlayed(played);
        tableElement.setGoalsFor(goalsF);
        tableElement.setGoalsAgainst(goalsA);
        tableElement.setGoalDiff(diff);
        tableElement.setPoints(points);
        tableElement.setGroupHeader(header);

        return tableElement;
    }

    /**
     * Uses the same number-to-league mapping as onCreateView but does not update leagueNumber or
     * the stored preference. It needs the views that onCreateView assigned, and that same method
     * is where this fragment registers itself in the static field.
     */
    @Override
    public void onLeagueChanged(int league) {
        if (league == 0) {
            getTable(urlTableWm2023);
            titleBottom.setText(getContext().getResources().getString(R.string.title_wm2023));
        } else if (league == 1) {
            getTable(urlTableBundesliga1);
            titleBottom.setText("1. Bundesliga");
        } else if (league == 2) {
            getTable(urlTableBundesliga2);
            titleBottom.setText("2. Bundesliga");
        } else if (league == 3) {
            getTable(urlTableBundesliga1Frauen);
            titleBottom.setText(getContext().getResources().getString(R.string.title_bl1Women));
        } else if (league == 4) {
            getTable(urlTableWM2021);
            titleBottom.setText(getContext().getResources().getString(R.string.title_wm2021));
        } else if (league == 5) {
            getTable(urlTableASOBAL);
            titleBottom.setText(getContext().getResources().getString(R.string.title_asobal));
        } else if (league == 6) {
            getTable(urlTableStarLigue);
            titleBottom.setText(getContext().getResources().getString(R.string.title_starligue));
        } else if (league == 7) {
            // Sends no request; the adapter from the last parse stays on the list, which the block
            // below hides.
            titleBottom.setText(getContext().getResources().getString(R.string.title_dhbPokal));
        } else if (league == 8) {
            getTable(urlTableCL);
            titleBottom.setText(getContext().getResources().getString(R.string.title_cl));
        }

        // Repeats the visibility swap so that leaving league 7 shows the list again.
        if (league == 7) {
            titleNoTable.setVisibility(View.VISIBLE);
            recyclerViewParent.setVisibility(View.INVISIBLE);
        } else {
            titleNoTable.setVisibility(View.GONE);
            recyclerViewParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets go of this screen: the static listeners no longer point at it or its adapters, and an
     * answer still due is dropped before it reaches a fragment that has no activity any more.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer fragment that has taken over the static field from
        // being unregistered by this one.
        if (leagueSelectionInterface == this) {
            leagueSelectionInterface = null;
        }
        // Clears both adapter listeners only when the group adapter's listener is this fragment's
        // own adapter.
        if (TableGroupAdapter.notifyFavoriteListInterface == tableAdapterParent) {
            TableGroupAdapter.notifyFavoriteListInterface = null;
            TableSubNameAdapter.reloadFavoriteTeamsInterface = null;
        }
        if (requestQueue != null) {
            // cancelAll drops requests still pending, and stop then halts the queue's dispatch
            // threads.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
    }

}

/*
 * Shows a settings screen where the user picks one competition from a row of cards, manages
 * favourite teams and opens a privacy page. onCreateView builds the views, reads the saved league
 * number from the "LEAGUE" preferences to highlight one card, and fills a RecyclerView with the
 * stored favourite teams plus a trailing add-team row. A card click goes through changeOptic,
 * which re-highlights the cards, and changeSettings, which saves the number and passes it to the
 * schedule and table screens through their static listeners. The fragment registers itself in the
 * static notifyFavoriteListInterface so onFavoritesChanged can reload the list, and onDestroy
 * clears that field and the adapter's static field only while they still point at this instance.
 */
package com.zentatra.handball.spielplan.handballlive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zentatra.handball.spielplan.handballlive.adapter.FavoriteTeamsAdapter;
import com.zentatra.handball.spielplan.handballlive.interfaces.NotifyFavoriteListInterface;
import com.zentatra.handball.spielplan.handballlive.models.FavoriteTeamElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SettingsFragment extends Fragment implements NotifyFavoriteListInterface {

    //interface for status listener of favorite list.
    public static NotifyFavoriteListInterface notifyFavoriteListInterface;

    //recyclerView
    RecyclerView recyclerView;
    /**
     * Built in onCreateView from favoriteTeamsList; onFavoritesChanged and onDestroy use it, so it
     * is null before the first view is created.
     */
    RecyclerView.Adapter recyclerViewAdapter;
    LinearLayoutManager recyclerViewLayoutManager;
    /**
     * Owned by this fragment and refilled in place by getListOfAllFavoriteTeams; the last element
     * is always the add-team row after a load.
     */
    ArrayList<FavoriteTeamElement> favoriteTeamsList = new ArrayList<>();

    //titles
    TextView titleHead, titleBottom, titleFavorites;

    //cardViews
    CardView selectorWM, selectorBL1, selectorBL2, selectorBL1Women, selectorASOBAL, selectorStarLigue, selectorDhbPokal, selectorCL;

    //titles of the cardViews
    TextView selectorTitleWM, selectorTitleBL1, selectorTitleBL2, selectorTitleBL1Women, selectorTitleASOBAL, selectorTitleStarLigue, selectorTitleDhbPokal, selectorTitleCL;

    //used to show selected league.
    int leagueNumber;

    /**
     * Left empty with no arguments because the framework recreates fragments through a public
     * no-argument constructor.
     */
    public SettingsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        // The static listener is set on each view creation, so favourite changes reach the
        // fragment whose view was created last, until its onDestroy.
        notifyFavoriteListInterface = this;

        //Initialize recyclerView
        recyclerView = v.findViewById(R.id.recyclerViewFavorites);
        // The list's size does not depend on its content here, so RecyclerView can skip
        // re-measuring itself when rows change.
        recyclerView.setHasFixedSize(true);
        recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        //gets saved int and shows right league selection
        SharedPreferences prefTable = getActivity().getSharedPreferences("LEAGUE", Context.MODE_PRIVATE);
        // Falls back to 1 when nothing has been saved yet, so on first start the selectorBL1 card
        // is highlighted.
        leagueNumber = prefTable.getInt("LEAGUE", 1);

        //Initialize titles
        titleHead = v.findViewById(R.id.titleHead);
        titleBottom = v.findViewById(R.id.titleBottom);
        titleFavorites = v.findViewById(R.id.titleFavouritesSettings);
        titleHead.setText(getContext().getResources().getString(R.string.select));
        titleBottom.setText(getContext().getResources().getString(R.string.competition));
        titleFavorites.setText(getContext().getResources().getString(R.string.select_favorites));

        //initialize all Selectors for the competitions
        selectorWM = v.findViewById(R.id.selector_wm);
        selectorBL1 = v.findViewById(R.id.selector_bl1);
        selectorBL2 = v.findViewById(R.id.selector_bl2);
        selectorBL1Women = v.findViewById(R.id.selector_bl1Women);
        selectorASOBAL = v.findViewById(R.id.selector_asobal);
        selectorStarLigue = v.findViewById(R.id.selector_starligue);
        selectorDhbPokal = v.findViewById(R.id.selector_dhbpokal);
        selectorCL = v.findViewById(R.id.selector_cl);

        // Every card holds its own view with the id selector_title, so the lookup starts from the
        // card to get that card's title rather than the first match in the whole layout.
        selectorTitleWM = v.findViewById(R.id.selector_wm).findViewById(R.id.selector_title);
        selectorTitleWM.setText(getString(R.string.title_wm2023));

        selectorTitleBL1 = v.findViewById(R.id.selector_bl1).findViewById(R.id.selector_title);
        // These two titles are literal strings, unlike the others, which come from string
        // resources.
        selectorTitleBL1.setText("1. Bundesliga");

        selectorTitleBL2 = v.findViewById(R.id.selector_bl2).findViewById(R.id.selector_title);
        selectorTitleBL2.setText("2. Bundesliga");

        selectorTitleBL1Women = v.findViewById(R.id.selector_bl1Women).findViewById(R.id.selector_title);
        selectorTitleBL1Women.setText(getString(R.string.title_bl1Women));

        selectorTitleASOBAL = v.findViewById(R.id.selector_asobal).findViewById(R.id.selector_title);
        selectorTitleASOBAL.setText(getString(R.string.title_asobal));

        selectorTitleStarLigue = v.findViewById(R.id.selector_starligue).findViewById(R.id.selector_title);
        selectorTitleStarLigue.setText(getString(R.string.title_starligue));

        selectorTitleDhbPokal = v.findViewById(R.id.selector_dhbpokal).findViewById(R.id.selector_title);
        selectorTitleDhbPokal.setText(getString(R.string.title_dhbPokal));

        selectorTitleCL = v.findViewById(R.id.selector_cl).findViewById(R.id.selector_title);
        selectorTitleCL.setText(getString(R.string.title_cl));

        //sets onClickListener for the different competitions
        selectorWM.setOnClickListener(new View.OnClickListener() {
            // Each card passes a fixed league number to both helpers: selectorWM 0, selectorBL1 1,
            // selectorBL2 2, selectorBL1Women 3, selectorASOBAL 5, selectorStarLigue 6,
            // selectorDhbPokal 7, selectorCL 8; no card here passes 4.
            @Override
            public void onClick(View view) {

                changeOptic(0);
                changeSettings(0);
            }
        });

        selectorBL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeOptic(1);
                changeSettings(1);
            }
        });

        selectorBL2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeOptic(2);
                changeSettings(2);
            }
        });

        selectorBL1Women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeOptic(3);
                changeSettings(3);
            }
        });


        selectorASOBAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeOptic(5);
                changeSettings(5);
            }
        });

        selectorStarLigue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeOptic(6);
                changeSettings(6);
            }
        });

        selectorDhbPokal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeOptic(7);
                changeSettings(7);
            }
        });

        selectorCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeOptic(8);
                changeSettings(8);

            }
        });


        //shows which parting will be shown
        if (leagueNumber == 0) {
            // Repeats the mapping of changeOptic for the saved number: the matching card gets full
            // alpha and the rest 0.4. A stored 4 dims every card, and a number outside 0 to 8
            // leaves the alphas from the layout untouched.
            selectorWM.setAlpha(1f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 1) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(1f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 2) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(1f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 3) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(1f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 4) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 5) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(1f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 6) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(1f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 7) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(1f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 8) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(1f);

        }

        //Loads list of favorated teams
        getListOfAllFavoriteTeams();

        // Built from getActivity(), so onCreateView requires the fragment to be attached to an
        // activity, as do the preference reads above.
        recyclerViewAdapter = new FavoriteTeamsAdapter(favoriteTeamsList, getActivity());
        recyclerView.setAdapter(recyclerViewAdapter);

        // The privacy button only opens a dialog; no setting is changed by it.
        Button privacy = v.findViewById(R.id.privacyButton);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheetDialog();
            }
        });

        return v;
    }

    //saving league settings
    private void changeSettings(int leagueNumber) {
        //saving league selection
        SharedPreferences prefTable = getActivity().getSharedPreferences("LEAGUE", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the listeners called below already see the new number if they read it back.
        SharedPreferences.Editor editor = prefTable.edit();
        editor.putInt("LEAGUE", leagueNumber);
        editor.apply();
        //calls interface to notify other fragment of a changed league; a destroyed one has let go
        if (ScheduleFragment.leagueSelectionInterface != null) {
            // Both listeners are static fields of other fragments; each gets the same number that
            // was just saved, e.g. tapping selectorCL sends 8 to both.
            ScheduleFragment.leagueSelectionInterface.onLeagueChanged(leagueNumber);
        }
        if (TableFragment.leagueSelectionInterface != null) {
            TableFragment.leagueSelectionInterface.onLeagueChanged(leagueNumber);
        }
    }

    /**
     * Sets exactly one card to full alpha and the other seven to 0.4 for the numbers 0 to 3 and 5
     * to 8; for 4 all cards end at 0.4, and any other number changes nothing, so the previous
     * highlight stays.
     */
    private void changeOptic(int leagueNumber) {
        //shows dynamically which parting is chosen
        if (leagueNumber == 0) {
            selectorWM.setAlpha(1f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 1) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(1f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 2) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(1f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 3) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(1f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 4) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 5) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(1f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 6) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(1f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 7) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(1f);
            selectorCL.setAlpha(0.4f);

        } else if (leagueNumber == 8) {
            selectorWM.setAlpha(0.4f);
            selectorBL1.setAlpha(0.4f);
            selectorBL2.setAlpha(0.4f);
            selectorBL1Women.setAlpha(0.4f);
            selectorASOBAL.setAlpha(0.4f);
            selectorStarLigue.setAlpha(0.4f);
            selectorDhbPokal.setAlpha(0.4f);
            selectorCL.setAlpha(1f);

        }
    }

    //loads the list of all favourited teams
    private void getListOfAllFavoriteTeams() {

        // Clearing first lets this method be called again from onFavoritesChanged without
        // duplicating rows.
        if (!favoriteTeamsList.isEmpty()) {
            favoriteTeamsList.clear();
        }

        //loads teams out of storage
        SharedPreferences prefTable = getActivity().getSharedPreferences("favouriteTeams",
                Context.MODE_PRIVATE);
        // An empty set is the default when nothing was stored, so with no favourites the list ends
        // up holding only the add-team row.
        Set<String> list = prefTable.getStringSet("favouriteTeams", new HashSet<String>());

        // A HashSet gives no fixed order, so the teams may appear in a different order after each
        // reload; only the set is read and never modified here.
        for (String s : list) {
            // Stored teams get false, and the trailing add-team row gets true, which is how the
            // adapter can tell the two row kinds apart.
            favoriteTeamsList.add(new FavoriteTeamElement(s, false));
        }

        //activate Add Team
        favoriteTeamsList.add(new FavoriteTeamElement(
                getContext().getResources().getString(R.string.add_team),true));
    }

    //interface for notifying fragment of changes in favorite list.
    @Override
    public void onFavoritesChanged() {
        //reload list of teams if new favorite team was added.
        getListOfAllFavoriteTeams();

        // A full refresh is used because the rebuilt list can differ anywhere, e.g. one team added
        // means every position after it shifts by one.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Lets go of this screen, so the static listeners no longer keep it or its list's adapter.
     */
    @Override
    public void onDestroy() {
        // Only clears fields that still point at this fragment or its adapter, so a newer instance
        // that registered itself later keeps its registration.
        super.onDestroy();
        // The identity check matters when a second SettingsFragment created its view after this
        // one: clearing unconditionally would cut that newer screen off from favourite updates.
        if (notifyFavoriteListInterface == this) {
            notifyFavoriteListInterface = null;
        }
        // The adapter's static field is compared with this fragment's adapter, so only the
        // registration belonging to this screen is removed.
        if (FavoriteTeamsAdapter.notifyFavoriteListInterface == recyclerViewAdapter) {
            FavoriteTeamsAdapter.notifyFavoriteListInterface = null;
        }
    }

    private void showBottomSheetDialog() {
        // A new dialog is built on every click, so the page is loaded fresh each time the button
        // is pressed.
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.privacy_view);

        // The WebView is looked up in the dialog after setContentView, since before that the
        // dialog has no content to search.
        WebView webView = dialog.findViewById(R.id.webView);
        webView.loadUrl("https://appmaker.example/privacypolicy-handballscores.html");

        // Shown last so the content and the page load are set up before the sheet appears.
        dialog.show();
    }
}

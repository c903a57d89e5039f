/*
 * Shows the saved favourite teams as a list with an extra add row, and edits the string set stored
 * under "favouriteTeams" in the private preferences file of the same name. Tapping a team row
 * removes that team from the stored set and then tells the settings screen, the standings table
 * and the schedule, through their static listeners, that favourites changed. Tapping the add row
 * opens a bottom sheet that lists each team known to ScheduleFragment that is not yet a favourite,
 * sorted and handed to AllTeamsListAdapter. The newest adapter registers itself in a static field
 * so other code can have it close that sheet.
 */
package com.zentatra.handball.spielplan.handballlive.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zentatra.handball.spielplan.handballlive.R;
import com.zentatra.handball.spielplan.handballlive.ScheduleFragment;
import com.zentatra.handball.spielplan.handballlive.SettingsFragment;
import com.zentatra.handball.spielplan.handballlive.interfaces.NotifyFavoriteListInterface;
import com.zentatra.handball.spielplan.handballlive.models.FavoriteTeamElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoriteTeamsAdapter extends RecyclerView.Adapter<FavoriteTeamsAdapter.ViewHolder> implements NotifyFavoriteListInterface{

    List<FavoriteTeamElement> favoriteTeamsList;
    /**
     * Holds the most recently constructed adapter; each construction overwrites it, so only that
     * instance's picker sheet can be closed through it.
     */
    public static NotifyFavoriteListInterface notifyFavoriteListInterface;
    Context context;
    BottomSheetDialog bottomSheetDialog;
    RecyclerView recyclerView;
    RecyclerView.Adapter recyclerViewAdapter;
    LinearLayoutManager recyclerViewLayoutManager;
    /**
     * The editor, prefs and teamSet all refer to the "favouriteTeams" file and key; teamSet is
     * read again from prefs before each use instead of relying on the copy read at construction.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    Set<String> teamSet;


    public FavoriteTeamsAdapter(List<FavoriteTeamElement> favoriteTeamsList, Context context) {
        this.favoriteTeamsList = favoriteTeamsList;
        this.context = context;

        editor = context.getSharedPreferences("favouriteTeams", Context.MODE_PRIVATE).edit();
        prefs = context.getSharedPreferences("favouriteTeams", Context.MODE_PRIVATE);
        teamSet = prefs.getStringSet("favouriteTeams", new HashSet<String>());
        System.out.println("favoriteadapter teamSet:" + teamSet);
        notifyFavoriteListInterface =this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favourite_list_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
         FavoriteTeamElement team = favoriteTeamsList.get(position);
        holder.teamName.setText(team.getTeam());
        // A row flagged as the add line shows only the add icon and dimmed text at 0.6 alpha, and
        // any other row shows only the delete icon at full opacity; both branches set every one of
        // these properties, so a recycled row never keeps the look of the row it showed before.
        if(team.isAddTeamLine()){
            holder.addButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.teamName.setAlpha(0.6f);
        }else{
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.teamName.setAlpha(1f);
        }

        holder.teamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(team.isAddTeamLine()){

                    showBottomSheetDialog();
                }else {
                    // Reading the set again here picks up teams added after the constructor ran,
                    // so writing the shortened set back does not drop those additions.
                    teamSet = prefs.getStringSet("favouriteTeams", new HashSet<String>());
                    teamSet.remove((team.getTeam()));
                    // Removing the key and applying before the put means the following
                    // putStringSet is not compared against the same, already shortened set
                    // instance that was read from prefs, so the smaller set is actually stored.
                    editor.remove("favouriteTeams");
                    editor.apply();
                    editor.putStringSet("favouriteTeams", teamSet);
                    editor.apply();
                    // Each screen is told through its static listener, which is null until its
                    // screen is built, the table's until a standings table has loaded, and again
                    // once its screen is destroyed.
                    if (SettingsFragment.notifyFavoriteListInterface != null) {
                        SettingsFragment.notifyFavoriteListInterface.onFavoritesChanged();
                    }
                    if (TableGroupAdapter.notifyFavoriteListInterface != null) {
                        TableGroupAdapter.notifyFavoriteListInterface.onFavoritesChanged();
                    }
                    if (ScheduleFragment.notifyFavoriteListInterface != null) {
                        ScheduleFragment.notifyFavoriteListInterface.onFavoritesChanged();
                    }

                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return favoriteTeamsList.size();
    }

    @Override
    public void onFavoritesChanged() {
        // Reached through the static field; it closes the picker sheet that showBottomSheetDialog
        // last opened, the only place that field is assigned.
        bottomSheetDialog.cancel();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout teamLayout;
        private TextView teamName;
        private ImageView addButton;
        private ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            teamLayout = itemView.findViewById(R.id.teamLayout);
            teamName = itemView.findViewById(R.id.teamName);
            addButton = itemView.findViewById(R.id.addButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
        }


    }

    private void showBottomSheetDialog() {

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.all_teams_list_layout);

        ArrayList<String> allTeamsList = new ArrayList<>();

        // Here i check the Set if team is already there if it is don't add to list
        teamSet = prefs.getStringSet("favouriteTeams", new HashSet<String>());
        HashSet<String> allTeams ;
        allTeams = ScheduleFragment.getAllTeams();

            // When ScheduleFragment reports no teams, the sheet still opens, just with an empty
            // list.
            if (allTeams != null && !allTeams.isEmpty()) {
                for (String team : ScheduleFragment.getAllTeams()) {
                    allTeamsList.add(team);
                }
                // Stepping i back after a removal rechecks the element that slid into the freed
                // index; with [A, B, C] and favourites {A, B}, A is removed at 0, B moves to 0 and
                // is removed too, leaving [C].
                for (int i = 0; i < allTeamsList.size(); i++) {
                    if (teamSet.contains(allTeamsList.get(i))) {
                        allTeamsList.remove(i);
                        i--;
                    }

                }

                if (!allTeamsList.isEmpty()) {
                    Collections.sort(allTeamsList);
                }

            }

        // The list view can only be found after setContentView above has inflated the sheet's
        // layout.
        recyclerView = bottomSheetDialog.findViewById(R.id.listViewTeams);
        recyclerView.setHasFixedSize(true);
        recyclerViewLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerViewAdapter = new AllTeamsListAdapter(allTeamsList, context);
        recyclerView.setAdapter(recyclerViewAdapter);
        bottomSheetDialog.show();

    }
}

/*
 * Shows a list of team names, and tapping a row adds that team to the string set stored under
 * "favouriteTeams" in private shared preferences. It then tells each favourites listener that is
 * currently set to refresh. The constructor opens the preferences and one editor. Each tap reads
 * the set again, so changes made elsewhere are kept before the new team is added.
 */
package com.zentatra.handball.spielplan.handballlive.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentatra.handball.spielplan.handballlive.R;
import com.zentatra.handball.spielplan.handballlive.ScheduleFragment;
import com.zentatra.handball.spielplan.handballlive.SettingsFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AllTeamsListAdapter extends RecyclerView.Adapter<AllTeamsListAdapter.ViewHolder> {

    Context context;
    List<String> favoriteTeamsList;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Set<String> teamSet;

    /**
     * Keeps the given list by reference, so later changes to it show up after a notify call. An
     * absent key reads as an empty set.
     */
    public AllTeamsListAdapter(List<String> favoriteList, Context context) {
        this.favoriteTeamsList = favoriteList;
        this.context = context;

        this.editor = context.getSharedPreferences("favouriteTeams", Context.MODE_PRIVATE).edit();

        prefs = context.getSharedPreferences("favouriteTeams", Context.MODE_PRIVATE);
        teamSet = prefs.getStringSet("favouriteTeams", new HashSet<String>());

    }

    @NonNull
    @Override
    public AllTeamsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the layout inflater
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_teams_list_element_layout, parent, false);
        return new AllTeamsListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Rows are indexed straight into the list, and getItemCount returns its size, so positions
        // always fall within range. The tapped team is captured per bind for the listener below.
        String team = favoriteTeamsList.get(position);
        holder.teamName.setText(team);

        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                teamSet = prefs.getStringSet("favouriteTeams", new HashSet<String>());
                // Adding a team that is already in the set leaves the set unchanged, so repeated
                // taps never store duplicates.
                teamSet.add(team);

                // The key is removed and that removal applied before the set is put back, so the
                // whole set is written again as a new value under the same key.
                editor.remove("favouriteTeams");
                editor.apply();
                editor.putStringSet("favouriteTeams", teamSet);
                editor.apply();

                // Notify all favourite list listeners about the change. Each is null until its
                // screen is built, the table's until a standings table has loaded, and again once
                // its screen is destroyed.
                if (FavoriteTeamsAdapter.notifyFavoriteListInterface != null) {
                    FavoriteTeamsAdapter.notifyFavoriteListInterface.onFavoritesChanged();
                }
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
        });

    }

    @Override
    public int getItemCount() {
        return favoriteTeamsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView teamName;
        private LinearLayout nameLayout;

        public ViewHolder(@NonNull View view) {
            super(view);

            teamName = view.findViewById(R.id.teamName);
            nameLayout = view.findViewById(R.id.nameLayout);

        }
    }
}

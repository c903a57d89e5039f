/*
 * Shows league standings split into groups. Each outer row holds a heading and a nested
 * RecyclerView that lists one group's TableElement entries through a TableSubNameAdapter. The
 * constructor publishes the instance through a static interface field so that other code can call
 * onFavoritesChanged. That method asks TableSubNameAdapter's static listener to reload favorites,
 * then rebinds every group.
 */
package com.zentatra.handball.spielplan.handballlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentatra.handball.spielplan.handballlive.R;
import com.zentatra.handball.spielplan.handballlive.interfaces.NotifyFavoriteListInterface;
import com.zentatra.handball.spielplan.handballlive.models.TableElement;

import java.util.ArrayList;
import java.util.List;

public class TableGroupAdapter extends RecyclerView.Adapter<TableGroupAdapter.ViewHolder> implements NotifyFavoriteListInterface {

    RecyclerView.Adapter tableAdapterTeam;
    Context context;
    List<ArrayList<TableElement>> standingsGroupsList;
    /**
     * Holds the most recently constructed TableGroupAdapter; constructing a new adapter replaces
     * it.
     */
    public static NotifyFavoriteListInterface notifyFavoriteListInterface;

    public TableGroupAdapter(final List<ArrayList<TableElement>> standingsGroupsList, final Context context) {
        this.standingsGroupsList = standingsGroupsList;
        this.context = context;
        notifyFavoriteListInterface = this;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.standings_group_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With several groups, the heading comes from the header row at index 0, which every
        // group has. A single group hides the heading.
        if (standingsGroupsList.size() > 1) {
            holder.groupName.setText(standingsGroupsList.get(position).get(0).getGroupName());
        } else {
            holder.groupName.setVisibility(View.GONE);
        }
        // The loop repeats the same setup once per element of the group, so the holder ends up
        // with the adapter created in the last pass. An empty group skips the setup and leaves its
        // nested list without an adapter.
        for (int i = 0; i < standingsGroupsList.get(position).size(); i++) {
            holder.recyclerViewTeam.setHasFixedSize(true);
            final LinearLayoutManager layoutmanager = new LinearLayoutManager(context);
            holder.recyclerViewTeam.setLayoutManager(layoutmanager);

            // Only the adapter of the most recently bound group is kept here, so
            // onFavoritesChanged rebinds every group, each with a new adapter.
            tableAdapterTeam = new TableSubNameAdapter(standingsGroupsList.get(position), context);
            holder.recyclerViewTeam.setAdapter(tableAdapterTeam);
        }
    }

    @Override
    public int getItemCount() {
        return standingsGroupsList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerViewTeam;
        private TextView groupName;

        public ViewHolder(View v) {
            super(v);
            recyclerViewTeam = v.findViewById(R.id.recyclerViewStandings);
            groupName = v.findViewById(R.id.groupName);
        }
    }

    @Override
    public void onFavoritesChanged() {

        // The static listener may be unset, so it is checked before calling.
        if (TableSubNameAdapter.reloadFavoriteTeamsInterface != null) {
            TableSubNameAdapter.reloadFavoriteTeamsInterface.onReloadFavoriteList();
        }
        // A rebind happens only after at least one group has been bound and has created a nested
        // adapter.
        if (tableAdapterTeam != null) {
            notifyDataSetChanged();
        }
    }
}

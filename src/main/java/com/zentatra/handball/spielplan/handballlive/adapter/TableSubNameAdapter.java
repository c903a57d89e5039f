/*
 * Binds a list of standings rows to cards in a RecyclerView and tints the card of any row whose
 * name is in the favourite-team set stored in SharedPreferences. The constructor loads that set
 * and also places the adapter in a static field. Other code can then call onReloadFavoriteList to
 * reread the set. onBindViewHolder checks the current set each time a row is bound.
 */
package com.zentatra.handball.spielplan.handballlive.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zentatra.handball.spielplan.handballlive.R;
import com.zentatra.handball.spielplan.handballlive.interfaces.ReloadFavoriteTeamsInterface;
import com.zentatra.handball.spielplan.handballlive.models.TableElement;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableSubNameAdapter extends RecyclerView.Adapter<TableSubNameAdapter.ViewHolder> implements ReloadFavoriteTeamsInterface {

    Context context;
    List<TableElement> standingsList;
    /**
     * Holds the most recently constructed adapter, because each constructor call overwrites it.
     */
    public static ReloadFavoriteTeamsInterface reloadFavoriteTeamsInterface;
    SharedPreferences prefs;
    /**
     * Favourite team names, compared by exact string equality with each row's name.
     */
    Set<String> teamSet;

    public TableSubNameAdapter(List<TableElement> standingsList, Context context) {
        this.standingsList = standingsList;
        this.context = context;
        reloadFavoriteTeamsInterface = this;
        // Must run before any bind, since onBindViewHolder reads teamSet without a null check.
        getFavorites();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.standings_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TableElement standingElement = standingsList.get(position);

        if (teamSet.contains(standingElement.getName())) {
            holder.cardTeam.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_detail_back));
            // Drawable alpha runs from 0 to 255, so 50 leaves the tint about 20% opaque.
            holder.cardTeam.getBackground().setAlpha(50);
        } else {
            // Clearing the colour matters because a recycled holder may still carry a previous
            // favourite's tint.
            holder.cardTeam.setCardBackgroundColor(null);
        }

        holder.positionTextView.setText(standingElement.getPos());
        holder.nameTextView.setText(standingElement.getName());
        holder.playedTextView.setText(standingElement.getPlayed());
        holder.goalsTextView.setText(standingElement.getGoalsFor());
        holder.goalsAgainstTextView.setText(standingElement.getGoalsAgainst());
        holder.goalsDifferenceTextView.setText(standingElement.getGoalDiff());
        holder.pointsTextView.setText(standingElement.getPoints());

        // Group header rows are faded; recycled views for normal rows get full opacity back
        float rowAlpha = standingElement.isGroupHeader() ? 0.4f : 1f;
        holder.positionTextView.setAlpha(rowAlpha);
        holder.nameTextView.setAlpha(rowAlpha);
        holder.playedTextView.setAlpha(rowAlpha);
        holder.goalsTextView.setAlpha(rowAlpha);
        holder.goalsAgainstTextView.setAlpha(rowAlpha);
        holder.goalsDifferenceTextView.setAlpha(rowAlpha);
        holder.pointsTextView.setAlpha(rowAlpha);
    }

    @Override
    public int getItemCount() {
        return standingsList.size();
    }

    @Override
    public void onReloadFavoriteList() {
        // Only replaces teamSet; rows already on screen use the new set when they are next bound.
        getFavorites();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardTeam;
        private TextView positionTextView;
        private TextView nameTextView;
        public TextView playedTextView;
        public TextView goalsTextView;
        public TextView goalsAgainstTextView;
        public TextView goalsDifferenceTextView;
        public TextView pointsTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardTeam = itemView.findViewById(R.id.cardTeam);
            positionTextView = itemView.findViewById(R.id.position);
            nameTextView = itemView.findViewById(R.id.teamName);
            playedTextView = itemView.findViewById(R.id.played);
            goalsTextView = itemView.findViewById(R.id.goalsFor);
            goalsAgainstTextView = itemView.findViewById(R.id.goalsAgainst);
            goalsDifferenceTextView = itemView.findViewById(R.id.goalsDiff);
            pointsTextView = itemView.findViewById(R.id.points);
        }
    }

    /**
     * The empty default keeps teamSet non-null when nothing has been saved yet.
     */
    private void getFavorites() {
        prefs = context.getSharedPreferences("favouriteTeams", Context.MODE_PRIVATE);
        // The preferences file and the key share the same name.
        teamSet = prefs.getStringSet("favouriteTeams", new HashSet<>());
    }

}

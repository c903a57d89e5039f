/*
 * Binds a list of fixtures to cards: info cards show only a time text, while match cards show both
 * team names, the score or kickoff time, and a status label chosen from the fixture's time status
 * code and, for running games, its halftime flag and game minute. Halftime and live labels blink
 * through one shared alpha animation. Tapping a match card first counts the tap in preferences,
 * and once the stored count has reached ten the next tap schedules a rate-me dialog whose OK
 * button starts the Play in-app review; the tap then opens a bottom sheet with the fixture's
 * details under a header picked from the league number saved in preferences.
 */
package com.zentatra.handball.spielplan.handballlive.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.zentatra.handball.spielplan.handballlive.R;
import com.zentatra.handball.spielplan.handballlive.models.Fixture;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder>{

    List<Fixture> fixtureList;
    Context context;
    /**
     * One animation instance shared by every blinking label: alpha goes from 0 to 1 over 1000 ms
     * after a 20 ms offset, then reverses, repeating without end.
     */
    Animation anim;
    RecyclerView mRecyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Mirrors the tap count kept under "Key" in the "Key" preferences file; it is reloaded on each
     * tap.
     */
    int numberOfTimesClicked;


    public GameAdapter(List<Fixture> fixtureList, Context context) {
        this.fixtureList = fixtureList;
        this.context = context;

        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onCreateViewHolder can reach the layout manager; attaching happens before any
        // holder is created.
        mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.game_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The cast requires the attached RecyclerView to use a LinearLayoutManager; any other
        // manager throws ClassCastException here.
        linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The holder's current adapter position is used rather than the position argument.
        Fixture fixture = fixtureList.get(holder.getAdapterPosition());

        // Together with getItemViewType returning the position, this keeps holders from being
        // reused for other fixtures, which matters because the branches below set different
        // subsets of views and never reset the ones they leave alone.
        holder.setIsRecyclable(false);

        // Info cards hide the team and score views, show only the time text, and get the
        // background colour with no elevation; no click listener is set, so they do not open the
        // detail sheet.
        if(fixture.isInfoCard()){
            holder.gameStatus.setVisibility(View.GONE);
            holder.fixtureTeamsAndScores.setVisibility(View.GONE);
            holder.scoreTeams.setVisibility(View.GONE);
            holder.gameTimeInfoCard.setVisibility(View.VISIBLE);
            holder.gameTimeInfoCard.setText(fixture.getTime());
            holder.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_background));
            holder.cardView.setCardElevation(0);

        }else {
            holder.team1.setText(fixture.getHome_team());
            holder.team2.setText(fixture.getAway_team());
            // This score text is the default; status "0" and "4" below replace it, while "3" and
            // any unmatched status keep it.
            holder.scoreTeams.setText(fixture.getScore_home_full() + "  :  " + fixture.getScore_away_full());
            // A newline is inserted after every hyphen so double-barrelled names wrap, for example
            // "Team-Name" becomes "Team-\nName".
            if(fixture.getHome_team().contains("-")){
                holder.team1.setText(fixture.getHome_team().replace("-","-\n"));
            }
            if(fixture.getAway_team().contains("-")){
                holder.team2.setText(fixture.getAway_team().replace("-","-\n"));
            }
            // Status "0" shows the converted kickoff time in place of the score, in normal weight
            // at size 15.
            if (fixture.getTime_status().equals("0")) {
                holder.scoreTeams.setText(fixture.getConvertedTime());
                holder.scoreTeams.setTypeface(null, Typeface.NORMAL);
                holder.scoreTeams.setTextSize(15);
            } else if (fixture.getTime_status().equals("1")) {
                // For a running game, halftime flag "0" with minute "30" means halftime, "60"
                // means finished and "0" means starting soon; any other minute, or any flag other
                // than "0", falls through to the live label, so minute "42" shows "LIVE 42'" in
                // red.
                if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("30")) {
                    holder.scoreTeams.setVisibility(View.VISIBLE);
                    holder.scoreTeams.setText(fixture.getScore_home_full() + "  :  " + fixture.getScore_away_full());
                    holder.gameStatus.setVisibility(View.VISIBLE);
                    holder.gameStatus.setTextColor(Color.parseColor("#0066ff"));
                    holder.gameStatus.setText(context.getString(R.string.halftime));
                    holder.gameStatus.setTextSize(10);
                    // Only the halftime and live labels start the shared blinking animation.
                    holder.gameStatus.startAnimation(anim);
                } else if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("60")) {
                    holder.scoreTeams.setVisibility(View.VISIBLE);
                    holder.scoreTeams.setText(fixture.getScore_home_full() + "  :  " + fixture.getScore_away_full());
                    holder.gameStatus.setVisibility(View.VISIBLE);
                    holder.gameStatus.setTextColor(Color.GRAY);
                    holder.gameStatus.setText(context.getString(R.string.match_finished));
                    holder.gameStatus.setTextSize(10);


                } else if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("0")) {
                    holder.scoreTeams.setVisibility(View.VISIBLE);
                    holder.scoreTeams.setText(fixture.getScore_home_full() + "  :  " + fixture.getScore_away_full());
                    holder.gameStatus.setVisibility(View.VISIBLE);
                    holder.gameStatus.setTextColor(Color.GRAY);
                    holder.gameStatus.setText(context.getString(R.string.match_starting_soon));
                    holder.gameStatus.setTextSize(10);

                } else {
                    holder.scoreTeams.setVisibility(View.VISIBLE);
                    holder.scoreTeams.setText(fixture.getScore_home_full() + "  :  " + fixture.getScore_away_full());
                    holder.gameStatus.setVisibility(View.VISIBLE);
                    holder.gameStatus.setTextColor(ContextCompat.getColor(context, R.color.color_live_red));
                    holder.gameStatus.setText("LIVE " + fixture.getGameMinute() + "'");
                    holder.gameStatus.setTextSize(10);
                    holder.gameStatus.startAnimation(anim);

                }


            } else if (fixture.getTime_status().equals("3")) {
                // A finished game keeps the full score set above and only gets a small grey status
                // label.
                holder.gameStatus.setText(context.getString(R.string.match_finished));
                holder.gameStatus.setTextSize(9);
                holder.gameStatus.setTextColor(Color.GRAY);

            } else if (fixture.getTime_status().equals("4")) {
                // A postponed game replaces the score text itself with the postponed label.
                holder.scoreTeams.setText(context.getString(R.string.match_postponed));
                holder.scoreTeams.setTextSize(9);
                holder.scoreTeams.setTextColor(Color.GRAY);
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is counted before the detail sheet opens, so a delayed rate-me
                    // dialog appears over the sheet.
                    cardClickedCounter();
                    showBottomSheetDialog(fixture);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return fixtureList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout hiddenLayout;
        public TextView gameStatus;
        public TextView gameTimeInfoCard;
        public TextView team1;
        public TextView team2;
        public TextView scoreTeams;
        private CardView cardView;
        private ImageView iconHome;
        private ImageView iconAway;
        public LinearLayout fixtureTeamsAndScores;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            fixtureTeamsAndScores = itemView.findViewById(R.id.fixtureTeamsAndScores);
            gameStatus = itemView.findViewById(R.id.gameStatus);
            gameTimeInfoCard = itemView.findViewById(R.id.gameTimeInfoCard);
            team1 = itemView.findViewById(R.id.team1);
            team2 = itemView.findViewById(R.id.team2);
            scoreTeams = itemView.findViewById(R.id.goalsTeams);

        }


    }

    private void showBottomSheetDialog(Fixture fixture) {
        BottomSheetDialog detailView = new BottomSheetDialog(context);
        detailView.setContentView(R.layout.activity_detail_view);
        SharedPreferences prefs = context.getSharedPreferences("LEAGUE", Context.MODE_PRIVATE);
        // The saved league number defaults to 1 when none is stored, and it selects the header
        // text below.
        int league = prefs.getInt("LEAGUE", 1);
        CircularProgressIndicator indicator = detailView.findViewById(R.id.detailPossessionIndicator);
        TextView detailTitleHead = detailView.findViewById(R.id.detailTitleHead);
        TextView detailTitleSub = detailView.findViewById(R.id.detailTitleSub);
        TextView detailGameTime = detailView.findViewById(R.id.detailGameTime);
        TextView detailKickoff = detailView.findViewById(R.id.detailsKickoff);
        TextView detailHome = detailView.findViewById(R.id.detailHome);
        TextView detailAway = detailView.findViewById(R.id.detailAway);
        TextView detailScore = detailView.findViewById(R.id.detailsScore);
        TextView detailHalfscore = detailView.findViewById(R.id.detailsHalfScore);
        TextView detailHomePossession = detailView.findViewById(R.id.detailHomePossession);
        TextView detailAwayPossession = detailView.findViewById(R.id.detailAwayPossession);
        TextView detailHomeTrainer = detailView.findViewById(R.id.detailHomeTrainer);
        TextView detailAwayTrainer = detailView.findViewById(R.id.detailAwayTrainer);
        TextView detailVenue = detailView.findViewById(R.id.detailStadium);
        TextView detailCity = detailView.findViewById(R.id.detailCity);

        try {

            String status = fixture.getTime_status();
            // Running games use the same halftime flag and minute rules as the card label, except
            // that minute "60" shows the finished string and no text colour is set.
            if (status.equals("1")) {
                if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("30")) {
                    detailGameTime.setText(context.getString(R.string.halftime));
                } else if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("60")) {
                    detailGameTime.setText(context.getString(R.string.finished));
                } else if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("0")) {
                    detailGameTime.setText(context.getString(R.string.match_starting_soon));
                } else {
                    detailGameTime.setText("LIVE " + fixture.getGameMinute() + "'");

                }

            }else if(fixture.getTime_status().equals("3")){
                detailGameTime.setText(context.getString(R.string.match_finished));
                detailGameTime.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            }else if(fixture.getTime_status().equals("4")){
                detailGameTime.setText(context.getString(R.string.match_postponed));
                detailGameTime.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            }else if(fixture.getTime_status().equals("0")){
                detailGameTime.setText(fixture.getConvertedTime());
                detailGameTime.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            }

            // League 0 hides the subtitle; leagues 1, 2, 3, 5 and 6 show the round as subtitle;
            // leagues 4, 7 and 8 set only the header, and any other number leaves both as the
            // layout has them.
            if(league == 0){
                detailTitleHead.setText(context.getString(R.string.title_wm2023));
                detailTitleSub.setVisibility(View.GONE);
            } else if (league == 1) {
                detailTitleHead.setText("1. Bundesliga");
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }else if(league == 2){
                detailTitleHead.setText("2. Bundesliga");
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }else if(league ==3){
                detailTitleHead.setText(context.getString(R.string.title_bl1Women));
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }
            else if(league == 4){
                detailTitleHead.setText(context.getString(R.string.title_wm2021));
            }
            else if(league == 5){
                detailTitleHead.setText(context.getString(R.string.title_asobal));
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }
            else if(league == 6){
                detailTitleHead.setText(context.getString(R.string.title_starligue));
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }
            else if(league == 7){
                detailTitleHead.setText(context.getString(R.string.title_dhbPokal));
            }
            else if(league == 8){
                detailTitleHead.setText(context.getString(R.string.title_cl));
            }

            if(fixture.getHome_team().contains("-")){
                detailHome.setText(fixture.getHome_team().replace("-","-\n"));
            }else {
                detailHome.setText(fixture.getHome_team());
            }
            if(fixture.getAway_team().contains("-")){
                detailAway.setText(fixture.getAway_team().replace("-","-\n"));
            }else{
                detailAway.setText(fixture.getAway_team());
            }
            detailScore.setText(fixture.getScore_home_full() + " : " + fixture.getScore_away_full());
            // The half-time score is wrapped in brackets, for example "(12 : 10)".
            detailHalfscore.setText("(" + fixture.getScore_home_half() + " : " + fixture.getScore_away_half() +")");
            detailKickoff.setText(context.getString(R.string.kickoff) + " " + fixture.getConvertedTime());
            detailHomePossession.setText(fixture.getHomePossession() + "%");
            detailAwayPossession.setText(fixture.getAwayPossession() + "%");
            // Coach lines are filled for every league except 4.
            if(league != 4) {
                detailHomeTrainer.setText(context.getString(R.string.coach) + ": \n" + fixture.getHomeCoach());
                detailAwayTrainer.setText(context.getString(R.string.coach)+": \n"  + fixture.getAwayCoach());
            }
            detailVenue.setText(context.getString(R.string.venue)+": " + fixture.getStadium());
            detailCity.setText(context.getString(R.string.city)+": " + fixture.getCity());

            // The indicator is driven by the away side's possession, parsed as an integer, for
            // example "45" gives progress 45.
            indicator.setProgress(Integer.parseInt(fixture.getAwayPossession()));
        } catch (Exception e) {
        }

        detailView.show();

    }



    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only ever
        // rebound to the position it was created for.
        return position;
    }

    private void cardClickedCounter() {

        SharedPreferences pref = context.getSharedPreferences(
                "Key", Context.MODE_PRIVATE);
        numberOfTimesClicked = pref.getInt("Key", 0);



        // Counts 0 to 9 are raised by one and stored, so the first ten taps store 1 through 10.
        if(numberOfTimesClicked < 10){
            numberOfTimesClicked = numberOfTimesClicked + 1;
            SharedPreferences.Editor pedit = pref.edit();
            pedit.putInt("Key", numberOfTimesClicked);
            pedit.apply();
        }else if(numberOfTimesClicked == 10){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            }, 1200);
            numberOfTimesClicked = numberOfTimesClicked + 1;
            SharedPreferences.Editor pedit = pref.edit();
            pedit.putInt("Key", numberOfTimesClicked);
            pedit.apply();
        }

    }

    public void askRatings() {
        // The review flow is requested asynchronously and launched only if that request succeeds.
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                // The cast requires the adapter's context to be an Activity; any other context
                // throws ClassCastException when the flow is launched.
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(task1 -> {

                });
            }

        });


    }


    public void showDialog(){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rate_me_dialog);

        Button ok = dialog.findViewById(R.id.btn_ok);
        Button cancel = dialog.findViewById(R.id.btn_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK starts the review request and closes the dialog right away without waiting
                // for the result; cancel only closes it.
                askRatings();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }


}

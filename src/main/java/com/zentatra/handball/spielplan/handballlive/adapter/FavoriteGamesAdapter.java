/*
 * Binds a list of fixtures into match cards. Each card is either an info card that shows only a
 * time text, or a full card with teams, score and a status line chosen from the time status,
 * halftime flag and game minute. Tapping a full card counts the tap under "Key" in shared
 * preferences and opens a bottom sheet of match details, whose title comes from the league id
 * stored under "LEAGUE". Once the stored count has reached ten, the next tap schedules a rating
 * dialog that can start the in-app review flow. The adapter must be attached to a RecyclerView
 * before holders are created, and the review flow needs an Activity context.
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

import androidx.annotation.NonNull;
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

public class FavoriteGamesAdapter extends RecyclerView.Adapter<FavoriteGamesAdapter.ViewHolder> {

    List<Fixture> fixtureList;
    Context context;
    RecyclerView mRecyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Mirrors the click count last read from or written to the "Key" preference; its value is only
     * meaningful inside cardClickedCounter.
     */
    int numberOfTimesClicked;
    /**
     * One animation instance is shared by every status line that blinks, so all of them pulse in
     * step.
     */
    Animation anim;

    // Constructor
    public FavoriteGamesAdapter(List<Fixture> fixtures, Context context) {
        // The list is kept by reference, not copied, so later changes to it show up after a notify
        // call.
        this.fixtureList = fixtures;
        this.context = context;

        // Blinking animation for the status text
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so onCreateViewHolder can reach the layout manager; RecyclerView calls this when
        // the adapter is set, before any holder is created.
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the layout inflater
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // Relies on onAttachedToRecyclerView having run first, otherwise mRecyclerView is null
        // here. A layout manager that is not a LinearLayoutManager would make this cast throw.
        linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {


        // Fixture object of the current holder
        final Fixture fixture = fixtureList.get(holder.getAdapterPosition());

        // Prevent recycling of list elements
        holder.setIsRecyclable(false);

        // Info cards reuse the game layout but hide the teams, score and status and show only
        // getTime's text. The card is set flat on the page background colour so it blends into the
        // page.
        if (fixture.isInfoCard()) {

            // hide normal element designs
            holder.gameStatus.setVisibility(View.GONE);
            holder.fixtureTeamsAndScores.setVisibility(View.GONE);
            holder.scoreTeams.setVisibility(View.GONE);

            // display only informational card
            holder.gameTimeInfoCard.setVisibility(View.VISIBLE);
            holder.gameTimeInfoCard.setText(fixture.getTime());
            holder.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_background));
            holder.cardView.setCardElevation(0);

        } else {

            // if no info card -> genuine fixture compose data

            holder.team1.setText(fixture.getHome_team());
            holder.team2.setText(fixture.getAway_team());
            // Default score text, for example "27  :  25". The status branches below may replace
            // it, such as with the kickoff time before a match starts.
            holder.scoreTeams.setText(fixture.getScore_home_full() + "  :  " + fixture.getScore_away_full());

            // wrap team names with '-' into two lines after the '-'
            if (fixture.getHome_team().contains("-"))
                holder.team1.setText(fixture.getHome_team().replace("-", "-\n"));
            if (fixture.getAway_team().contains("-"))
                holder.team2.setText(fixture.getAway_team().replace("-", "-\n"));

            // Depending on time status & flags the match status will be presented to the user
            if (fixture.getTime_status().equals("0")) {
                holder.scoreTeams.setText(fixture.getConvertedTime());
                holder.scoreTeams.setTypeface(null, Typeface.NORMAL);
                holder.scoreTeams.setTextSize(15);
            } else if (fixture.getTime_status().equals("1")) {
                // Within status "1", halftime flag "0" picks the label by minute. "30" gives a
                // blinking blue halftime label, "60" a grey finished label and "0" a grey
                // starting-soon label.
                if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("30")) {
                    holder.scoreTeams.setVisibility(View.VISIBLE);
                    holder.scoreTeams.setText(fixture.getScore_home_full() + "  :  " + fixture.getScore_away_full());
                    holder.gameStatus.setVisibility(View.VISIBLE);
                    holder.gameStatus.setTextColor(Color.parseColor("#0066ff"));
                    holder.gameStatus.setText(context.getString(R.string.halftime));
                    holder.gameStatus.setTextSize(10);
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
                    // Any other status "1" combination counts as running. For example, minute "42"
                    // gives a blinking red "LIVE 42'".
                    holder.scoreTeams.setVisibility(View.VISIBLE);
                    holder.scoreTeams.setText(fixture.getScore_home_full() + "  :  " + fixture.getScore_away_full());
                    holder.gameStatus.setVisibility(View.VISIBLE);
                    holder.gameStatus.setTextColor(ContextCompat.getColor(context, R.color.color_live_red));
                    holder.gameStatus.setText("LIVE " + fixture.getGameMinute() + "\'");
                    holder.gameStatus.setTextSize(10);
                    holder.gameStatus.startAnimation(anim);
                }
            } else if (fixture.getTime_status().equals("HT")) {
                // "HT" makes the status line visible, blue and blinking, but sets no text, so it
                // shows whatever text the view already holds.
                holder.gameStatus.setVisibility(View.VISIBLE);
                holder.gameStatus.setTextColor(Color.parseColor("#0066ff"));
                holder.gameStatus.setTextSize(10);
                holder.gameStatus.startAnimation(anim);
            } else if (fixture.getTime_status().equals("3")) {
                // Status "3" sets a grey finished label at 9sp without changing the view's
                // visibility.
                holder.gameStatus.setText(context.getString(R.string.match_finished));
                holder.gameStatus.setTextSize(9);
                holder.gameStatus.setTextColor(Color.GRAY);
            } else if (fixture.getTime_status().equals("4")) {
                // Status "4" replaces the score with a grey postponed label. Any other status
                // keeps the default score text set above.
                holder.scoreTeams.setText(context.getString(R.string.match_postponed));
                holder.scoreTeams.setTextSize(9);
                holder.scoreTeams.setTextColor(Color.GRAY);
            }

            //Set onClickListener for each card
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is counted before the sheet opens, so a due rating dialog appears
                    // 1200 ms later, after the sheet is already showing.
                    cardClickedCounter();
                    // Show bottom sheet dialog - match details info
                    showBottomSheetDialog(fixture);
                }
            });

        }

    }

    /**
     * Reads the count stored under "Key" (0 if absent) and advances it. A read of 0 to 9 stores
     * the value plus one, a read of exactly 10 schedules the rating dialog and stores 11, and any
     * value above 10 is left alone. So taps one to ten raise the count to 10, the eleventh tap
     * shows the dialog, and it is never scheduled again.
     */
    private void cardClickedCounter() {

        // SharedPref to save clicked times
        final SharedPreferences prefs = context.getSharedPreferences("Key", Context.MODE_PRIVATE);
        int clicks = prefs.getInt("Key", 0); //0 is the default value.
        numberOfTimesClicked = clicks;

        // After 10 clicks on a card a popup asks the user for a rating once
        if (clicks == 10) {

            // The dialog is posted to the main looper and shown 1200 ms later rather than at once.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                showDialog();
            }, 1200);

            // Save the preference to know the right time for asking for ratings
            numberOfTimesClicked++;
            SharedPreferences.Editor editor = context.getSharedPreferences("Key", Context.MODE_PRIVATE).edit();
            editor.putInt("Key", numberOfTimesClicked);
            editor.apply();

        } else if (clicks < 10) {
            clicks = clicks + 1;

            numberOfTimesClicked = clicks;

            SharedPreferences.Editor editor = context.getSharedPreferences("Key", Context.MODE_PRIVATE).edit();
            editor.putInt("Key", numberOfTimesClicked);
            editor.apply();
        }

    }

    /**
     * Requests a ReviewInfo from the Play review API and launches the review flow only if that
     * request succeeds; a failed request shows nothing. The context is cast to Activity, so any
     * other kind of context throws ClassCastException here.
     */
    public void askRatings() {

        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object - rate us message will be shown to user
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            }
        });
    }

    /**
     * Builds the rating prompt from rate_me_dialog. OK starts askRatings and then closes the
     * dialog, while Cancel only closes it. Both buttons must exist in that layout, or setting
     * their listeners throws.
     */
    public void showDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rate_me_dialog);

        final Button btn_ok = dialog.findViewById(R.id.btn_ok);
        final Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askRatings();
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public int getItemCount() {
        return fixtureList.size();
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView never hands a
     * holder built for one row to another. Together with setIsRecyclable(false), this keeps status
     * texts, colours and running animations from carrying over between rows.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    /**
     * Looks up the game_layout views once when the holder is created; the view with id goalsTeams
     * is stored as scoreTeams.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconHome, iconAway;
        public TextView team1, team2, gameStatus, scoreTeams, gameTimeInfoCard;
        private CardView cardView;
        public LinearLayout fixtureTeamsAndScores, hiddenLayout;

        public ViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardView);
            fixtureTeamsAndScores = view.findViewById(R.id.fixtureTeamsAndScores);
            gameStatus = view.findViewById(R.id.gameStatus);
            gameTimeInfoCard = view.findViewById(R.id.gameTimeInfoCard);
            team1 = view.findViewById(R.id.team1);
            team2 = view.findViewById(R.id.team2);
            scoreTeams = view.findViewById(R.id.goalsTeams);

        }

    }

    /**
     * Fills the match detail sheet from the fixture and shows it. All setters run inside one try
     * block. If any step throws, for example on a view absent from the layout or a possession
     * value that is not a number, the remaining fields keep the layout's text and the sheet is
     * still shown.
     */
    private void showBottomSheetDialog(final Fixture fixture) {

        final BottomSheetDialog bottomSheetDialog;
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.activity_detail_view);

        // set league Id for correct revamping of league name
        SharedPreferences prefsLeague = context.getSharedPreferences("LEAGUE", Context.MODE_PRIVATE);
        // The league id defaults to 1 when nothing is stored, which gives the "1. Bundesliga"
        // title below.
        int leagueId = prefsLeague.getInt("LEAGUE", 1);

        // defines all text views that will be used in match detail view
        CircularProgressIndicator detailPossessionIndicator = bottomSheetDialog.findViewById(R.id.detailPossessionIndicator);
        TextView detailTitleHead = bottomSheetDialog.findViewById(R.id.detailTitleHead);
        TextView detailTitleSub = bottomSheetDialog.findViewById(R.id.detailTitleSub);
        TextView detailGameTime = bottomSheetDialog.findViewById(R.id.detailGameTime);
        TextView detailsKickoff = bottomSheetDialog.findViewById(R.id.detailsKickoff);
        TextView detailHome = bottomSheetDialog.findViewById(R.id.detailHome);
        TextView detailAway = bottomSheetDialog.findViewById(R.id.detailAway);
        TextView detailsScore = bottomSheetDialog.findViewById(R.id.detailsScore);
        TextView detailsHalfScore = bottomSheetDialog.findViewById(R.id.detailsHalfScore);
        TextView detailHomePossession = bottomSheetDialog.findViewById(R.id.detailHomePossession);
        TextView detailAwayPossession = bottomSheetDialog.findViewById(R.id.detailAwayPossession);
        TextView detailHomeTrainer = bottomSheetDialog.findViewById(R.id.detailHomeTrainer);
        TextView detailAwayTrainer = bottomSheetDialog.findViewById(R.id.detailAwayTrainer);
        TextView detailStadium = bottomSheetDialog.findViewById(R.id.detailStadium);
        TextView detailCity = bottomSheetDialog.findViewById(R.id.detailCity);

        try {

            // Title - if match is live, finished, postponed or not started yet
            String time_status = fixture.getTime_status();
            // Uses the same status mapping as the card, but "HT" and any unlisted status leave
            // detailGameTime as the layout sets it.
            if (time_status.equals("1")) {
                if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("30")) {
                    detailGameTime.setText(context.getString(R.string.halftime));
                } else if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("60")) {
                    detailGameTime.setText(context.getString(R.string.finished));
                } else if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("0")) {
                    detailGameTime.setText(context.getString(R.string.match_starting_soon));
                } else detailGameTime.setText("LIVE " + fixture.getGameMinute() + "\'");
            } else if (fixture.getTime_status().equals("3")) {
                detailGameTime.setText(context.getString(R.string.match_finished));
                detailGameTime.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            } else if (fixture.getTime_status().equals("4")) {
                detailGameTime.setText(context.getString(R.string.match_postponed));
                detailGameTime.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            } else if (fixture.getTime_status().equals("0")) {
                detailGameTime.setText(fixture.getConvertedTime());
                detailGameTime.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            }

            // Title & subtitle - Leagues
            if (leagueId == 0) {
                detailTitleHead.setText(context.getString(R.string.title_wm2023));
                detailTitleSub.setVisibility(View.GONE);
            } else if (leagueId == 1) {
                detailTitleHead.setText("1. Bundesliga");
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            } else if (leagueId == 2) {
                detailTitleHead.setText("2. Bundesliga");
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            } else if (leagueId == 3) {
                detailTitleHead.setText(context.getString(R.string.title_bl1Women));
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            } else if (leagueId == 4) {
                detailTitleHead.setText(context.getString(R.string.title_wm2021));
            } else if (leagueId == 5) {
                detailTitleHead.setText(context.getString(R.string.title_asobal));
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            } else if (leagueId == 6) {
                detailTitleHead.setText(context.getString(R.string.title_starligue));
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            } else if (leagueId == 7) {
                detailTitleHead.setText(context.getString(R.string.title_dhbPokal));
            } else if (leagueId == 8) {
                detailTitleHead.setText(context.getString(R.string.title_cl));
            }

            // Home & Away team
            if (fixture.getHome_team().contains("-")) {
                // Dashes are wrapped the same way as on the card, so "A-B" becomes "A-" above "B".
                detailHome.setText(fixture.getHome_team().replace("-", "-\n"));
            } else detailHome.setText(fixture.getHome_team());
            if (fixture.getAway_team().contains("-")) {
                detailAway.setText(fixture.getAway_team().replace("-", "-\n"));
            } else detailAway.setText(fixture.getAway_team());


            // goals
            detailsScore.setText(fixture.getScore_home_full() + " : " + fixture.getScore_away_full());
            // The half-time score appears in brackets beneath the full score, for example "(14 :
            // 12)".
            detailsHalfScore.setText("(" + fixture.getScore_home_half() + " : " + fixture.getScore_away_half() + ")");

            // Kickoff
            detailsKickoff.setText(context.getString(R.string.kickoff) + " " + fixture.getConvertedTime());

            // possession
            detailHomePossession.setText(fixture.getHomePossession() + "%");
            detailAwayPossession.setText(fixture.getAwayPossession() + "%");

            // Trainer
            if (leagueId != 4) {
                detailHomeTrainer.setText(context.getString(R.string.coach) + ": \n" + fixture.getHomeCoach());
                detailAwayTrainer.setText(context.getString(R.string.coach) + ": \n" + fixture.getAwayCoach());
            }

            // Stadium & city
            detailStadium.setText(context.getString(R.string.venue) + ": " + fixture.getStadium());
            detailCity.setText(context.getString(R.string.city) + ": " + fixture.getCity());

            // show away teams possession in progress bar
            detailPossessionIndicator.setProgress(Integer.parseInt(fixture.getAwayPossession()));

        } catch (Exception e) {
        }

        // Runs whether or not filling the fields finished, so a partly filled sheet is still
        // shown.
        bottomSheetDialog.show();
    }

}

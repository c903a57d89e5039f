/*
 * Shows each fixture as a card in a RecyclerView. The card's colors, status label, score
 * visibility and progress bar are chosen from the fixture's status string, halftime flag and game
 * minute. Tapping a card records the tap in shared preferences and opens a bottom sheet with the
 * fixture's details, whose heading depends on an int stored under "LEAGUE". The tap that finds a
 * stored count of 10 schedules a rating dialog, and that dialog's OK button starts the Play in-app
 * review flow. onAttachedToRecyclerView must run before onCreateViewHolder, because
 * onCreateViewHolder reads the layout manager from the stored RecyclerView.
 */
package com.zentatra.handball.spielplan.handballlive.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.zentatra.handball.spielplan.handballlive.R;
import com.zentatra.handball.spielplan.handballlive.models.Fixture;

import java.util.List;

/**
 * Each item gets its own view type and a holder that is never recycled, so the per-status styling
 * below cannot carry over from one fixture's card to another's.
 */
public class GameTodayAdapter extends RecyclerView.Adapter<GameTodayAdapter.ViewHolder> {
    /**
     * Kept as the reference passed in; getItemCount and onBindViewHolder read it directly.
     */
    List<Fixture> fixtureList;
    /**
     * Null until onAttachedToRecyclerView runs; onCreateViewHolder dereferences it.
     */
    RecyclerView mRecyclerView;
    /**
     * Re-read from the attached RecyclerView each time a holder is created; the cast throws
     * ClassCastException if that RecyclerView uses another layout manager type.
     */
    LinearLayoutManager linearLayoutManager;
    Context context;
    /**
     * Blink animation built once in the constructor and shared by the whole adapter.
     */
    Animation anim;
    /**
     * Copy of the persisted tap count, reloaded from preferences on every tap rather than trusted
     * between taps.
     */
    int numberOfTimesClicked;


    /**
     * Fades alpha from 0 to 1 over 1000 ms after a 20 ms offset, then plays in reverse without
     * end, so one full on-off blink lasts 2000 ms.
     */
    public GameTodayAdapter(List<Fixture> fixtureList, Context context) {
        this.fixtureList = fixtureList;
        this.context = context;
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so that onCreateViewHolder can fetch the layout manager.
        mRecyclerView = recyclerView;
    }

    @Override
    public GameTodayAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.livegame_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        // Precondition: the adapter is already attached, otherwise mRecyclerView is null and this
        // throws.
        linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final GameTodayAdapter.ViewHolder holder, final int position) {
        // Indexes by the holder's adapter position instead of the position argument.
        final Fixture fixture = fixtureList.get(holder.getAdapterPosition());

        // With recycling off, every branch below only has to set the views it changes from the
        // inflated layout; views a branch leaves alone keep their layout defaults.
        holder.setIsRecyclable(false);

        // Big background label made from the first three characters, e.g. "THW Kiel" gives "THW".
        // A team name shorter than three characters throws StringIndexOutOfBoundsException and
        // aborts the bind.
        holder.homeBackgroundTitle.setText(fixture.getHome_team().substring(0, 3).toUpperCase());
        holder.awayBackgroundTitle.setText(fixture.getAway_team().substring(0, 3).toUpperCase());
        holder.homeTitle.setText(fixture.getHome_team());
        holder.awayTitle.setText(fixture.getAway_team());
        holder.homeScore.setText(fixture.getScore_home_full());
        holder.awayScore.setText(fixture.getScore_away_full());

        if (fixture.getHome_team().contains("-")) {
            // Every hyphen gets a line break after it, e.g. "Rhein-Neckar" becomes
            // "Rhein-\nNeckar". The three-letter label above still uses the raw name.
            holder.homeTitle.setText(fixture.getHome_team().replace("-", "-\n"));
        }
        if (fixture.getAway_team().contains("-")) {
            holder.awayTitle.setText(fixture.getAway_team().replace("-", "-\n"));
        }

        //if game not started
        if (fixture.getTime_status().equals("0")) {
            //background color
            holder.cardview.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_background));
            // Status "0" means not started: the scores set above are blanked, and the indicator
            // shows the kickoff time instead of a state.
            holder.indicatorCapsule.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_text));
            //Hide Score
            holder.homeScore.setText("");
            holder.awayScore.setText("");
            //Overview infos
            holder.liveIndicator.setText(fixture.getConvertedTime());
            holder.liveIndicator.setTextColor(ContextCompat.getColor(context, R.color.white));
            //Hide gameTime / progressbar
            holder.timePassed.setVisibility(View.INVISIBLE);
            holder.gameProgressbar.setVisibility(View.INVISIBLE);
            //scores / Team names
            holder.homeScore.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            holder.awayScore.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            holder.homeTitle.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            holder.awayTitle.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            holder.timePassed.setTextColor(ContextCompat.getColor(context, R.color.color_text));


        }
        //If game is in progress
        else if (fixture.getTime_status().equals("1")) {
            // Inside status "1" the sub-case depends on exact string matches with the flag "0":
            // minute "30" is shown as halftime, "60" as finished, "0" as starting soon, and any
            // other minute as running. A null flag or minute throws NullPointerException here.
            if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("30")) {
                //Colors / Progressbar
                holder.indicatorCapsule.setCardBackgroundColor(Color.WHITE);
                holder.cardview.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_live_red));
                //Overview infos
                holder.liveIndicator.setText(context.getString(R.string.halftime));
                holder.liveIndicator.setTextColor(ContextCompat.getColor(context, R.color.color_live_red));
                //Change text colors
                holder.homeScore.setTextColor(Color.WHITE);
                holder.awayScore.setTextColor(Color.WHITE);
                holder.homeTitle.setTextColor(Color.WHITE);
                holder.awayTitle.setTextColor(Color.WHITE);
                holder.timePassed.setTextColor(Color.WHITE);
                //Change Progressbar Color
                holder.gameProgressbar.setIndicatorColor(Color.WHITE);
                holder.gameProgressbar.setBackgroundColor(Color.WHITE);
                //game infos / timer
                holder.timePassed.setVisibility(View.VISIBLE);
                holder.gameProgressbar.setVisibility(View.VISIBLE);
                holder.timePassed.setText(context.getString(R.string.halftime));
                // For the halftime case the bar shows progress 30. A non-numeric minute would
                // throw NumberFormatException.
                holder.gameProgressbar.setProgress(Integer.parseInt(fixture.getGameMinute()));


            } else if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("60")) {
                //background color
                holder.cardview.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_background));
                // Minute "60" with the flag "0" is styled exactly like a finished game, even
                // though the status is still "1".
                holder.indicatorCapsule.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_text));
                //Overview infos
                holder.liveIndicator.setText(context.getString(R.string.finished));
                holder.liveIndicator.setTextColor(ContextCompat.getColor(context, R.color.white));
                //scores
                holder.homeScore.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                holder.awayScore.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                holder.homeTitle.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                holder.awayTitle.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                holder.timePassed.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                //Hide gameTime / progressbar
                holder.timePassed.setVisibility(View.INVISIBLE);
                holder.gameProgressbar.setVisibility(View.INVISIBLE);


            } else if (fixture.getHalftimeFlag().equals("0") && fixture.getGameMinute().equals("0")) {
                //Overview infos
                holder.liveIndicator.setText(context.getString(R.string.match_starting_soon));
                // This sub-case sets no card or capsule color, so both keep the colors from the
                // freshly inflated layout.
                holder.liveIndicator.setTextColor(ContextCompat.getColor(context, R.color.white));
                //scores / Team names
                holder.homeScore.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                holder.awayScore.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                holder.homeTitle.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                holder.awayTitle.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                holder.timePassed.setTextColor(ContextCompat.getColor(context, R.color.color_text));
                //Hide gameTime / progressbar
                holder.timePassed.setVisibility(View.INVISIBLE);
                holder.gameProgressbar.setVisibility(View.INVISIBLE);

            }
            //game running
            else {

                //Colors / Progressbar
                holder.indicatorCapsule.setCardBackgroundColor(Color.WHITE);
                // Running game: red card and white capsule, the reverse of the not-started colors.
                holder.cardview.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_live_red));
                //Overview infos
                holder.liveIndicator.setText("LIVE " + fixture.getGameMinute() + "'");
                holder.liveIndicator.setTextColor(ContextCompat.getColor(context, R.color.color_live_red));
                //game infos / timer
                holder.timePassed.setVisibility(View.VISIBLE);
                holder.gameProgressbar.setVisibility(View.VISIBLE);
                holder.timePassed.setText(fixture.getGameMinute() + "'");
                // The raw minute drives both labels and the bar, e.g. minute "45" gives "LIVE
                // 45'", "45'" and progress 45. Non-numeric minutes throw here.
                holder.gameProgressbar.setProgress(Integer.parseInt(fixture.getGameMinute()));
                //Change text colors
                holder.homeScore.setTextColor(Color.WHITE);
                holder.awayScore.setTextColor(Color.WHITE);
                holder.homeTitle.setTextColor(Color.WHITE);
                holder.awayTitle.setTextColor(Color.WHITE);
                holder.timePassed.setTextColor(Color.WHITE);
                //Change Progressbar Color
                holder.gameProgressbar.setIndicatorColor(Color.WHITE);
                holder.gameProgressbar.setBackgroundColor(Color.WHITE);

            }
            //Scores
            holder.homeScore.setText(fixture.getScore_home_full());
            // Every status-"1" sub-case ends by showing the full-time score fields, including the
            // halftime and starting-soon cases.
            holder.awayScore.setText(fixture.getScore_away_full());
        }
        //game finished
        else if (fixture.getTime_status().equals("3")) {
            //Set background and top capsule color
            holder.cardview.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_background));
            // Status "3" is finished. Any status other than "0", "1" or "3" matches no branch, so
            // the card keeps its layout styling plus the names and scores set at the top.
            holder.indicatorCapsule.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_text));
            //Set Indicator text
            holder.liveIndicator.setText(context.getResources().getString(R.string.finished));
            holder.liveIndicator.setTextColor(ContextCompat.getColor(context, R.color.white));
            //set Final score
            holder.homeScore.setText(fixture.getScore_home_full());
            holder.awayScore.setText(fixture.getScore_away_full());
            //Hide gameTime / progressbar
            holder.timePassed.setVisibility(View.INVISIBLE);
            holder.gameProgressbar.setVisibility(View.INVISIBLE);
            //Change text colors
            holder.homeScore.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            holder.awayScore.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            holder.homeTitle.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            holder.awayTitle.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            holder.timePassed.setTextColor(ContextCompat.getColor(context, R.color.color_text));
        }

        //on card click show bottomsheet dialog with Details
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is counted before the sheet opens, so when the rating dialog is due it
                // appears 1200 ms later on top of the bottom sheet.
                cardClickedCounter();
                showBottomSheetDialog(fixture);
            }
        });

    }

    /**
     * Tap counter that triggers the rating prompt once. Each tap reads the stored int: from 0 to 9
     * it stores the value plus one, so the tenth tap stores 10. The next tap reads 10, schedules
     * the dialog and stores 11. From then on neither branch matches, so the count stays at 11 and
     * the dialog is not scheduled again.
     */
    private void cardClickedCounter() {
        SharedPreferences cardClickedCountRefs = context.getSharedPreferences("Key", Context.MODE_PRIVATE);
        numberOfTimesClicked = cardClickedCountRefs.getInt("Key", 0);
        if (numberOfTimesClicked == 10) {
            // The handler posts to the main looper, so showDialog builds its Dialog on the UI
            // thread. The context must still be usable when the dialog appears 1200 ms later.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Show rating dialog after 1200ms
                    showDialog();
                }
            }, 1200);
            // Bumping the count to 11 at the same time as scheduling the dialog keeps later taps
            // from scheduling it again.
            numberOfTimesClicked = numberOfTimesClicked + 1;
            SharedPreferences.Editor cardClickedCountEditor = context.getSharedPreferences("Key", Context.MODE_PRIVATE).edit();
            cardClickedCountEditor.putInt("Key", numberOfTimesClicked);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next tap already reads the new count.
            cardClickedCountEditor.apply();

        } else if (numberOfTimesClicked < 10) {
            numberOfTimesClicked = numberOfTimesClicked + 1;
            SharedPreferences.Editor cardClickedCountEditor = context.getSharedPreferences("Key", Context.MODE_PRIVATE).edit();
            cardClickedCountEditor.putInt("Key", numberOfTimesClicked);
            cardClickedCountEditor.apply();
        }
    }


    /**
     * Asks Play for a ReviewInfo and, only when that request succeeds, launches the review flow on
     * the adapter's context. A failed request is dropped silently. The context must be an
     * Activity, otherwise the cast throws ClassCastException. Play decides whether the review card
     * appears, and the flow's outcome is not examined.
     */
    public void askRatings() {
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo
                // object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished; the result is ignored.
                });
            }
        });
    }

    /**
     * Both buttons dismiss the dialog, and OK starts the review request first. The layout
     * rate_me_dialog must contain btn_ok and btn_cancel, otherwise setting their listeners throws.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rate_me_dialog);

        Button okButton = dialog.findViewById(R.id.btn_ok);
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askRatings();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public int getItemCount() {
        // Item count equals fixture count; combined with getItemViewType, that also means one view
        // type per fixture.
        return fixtureList.size();
    }

    /**
     * Looks up the card's views once when the holder is created. Only the views assigned in the
     * constructor are set; the others stay null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardview, indicatorCapsule;
        private LinearProgressIndicator gameProgressbar;
        private TextView liveIndicator, homeBackgroundTitle, awayBackgroundTitle, homeTitle, awayTitle, homeScore, awayScore, timePassed;
        private RecyclerView recyclerViewHiddenLayout;
        private RelativeLayout clickLayoutEvents;
        private Button moreApps;
        private ImageView closeButton, iconHome, iconAway;


        public ViewHolder(View v) {
            super(v);
            cardview = v.findViewById(R.id.cardViewLive);
            indicatorCapsule = v.findViewById(R.id.indicatorCapsule);
            gameProgressbar = v.findViewById(R.id.gameProgressbar);

            liveIndicator = v.findViewById(R.id.liveIndicator);

            homeBackgroundTitle = v.findViewById(R.id.homeBackgroundTitle);
            awayBackgroundTitle = v.findViewById(R.id.awayBackgroundTitle);
            homeTitle = v.findViewById(R.id.homeTitle);
            awayTitle = v.findViewById(R.id.awayTitle);
            homeScore = v.findViewById(R.id.homeScore);
            awayScore = v.findViewById(R.id.awayScore);
            timePassed = v.findViewById(R.id.timePassed);

        }

    }

    /**
     * Fills a bottom sheet with the tapped fixture's details and then shows it. All filling
     * happens inside one try block whose catch does nothing, so the first exception (a missing
     * view, a null getter value, a non-numeric possession) stops filling at that step. Fields
     * after that step keep their layout text, and the sheet still opens.
     */
    private void showBottomSheetDialog(Fixture fixture) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.activity_detail_view);

        // Leaguecode
        final SharedPreferences sharedPref = context.getSharedPreferences("LEAGUE", Context.MODE_PRIVATE);
        // When nothing has been stored yet, the league defaults to 1, which is titled "1.
        // Bundesliga" below.
        int showleague = sharedPref.getInt("LEAGUE", 1);

        CircularProgressIndicator detailPossession = bottomSheetDialog.findViewById(R.id.detailPossessionIndicator);
        TextView detailTitleHead = bottomSheetDialog.findViewById(R.id.detailTitleHead);
        TextView detailTitleSub = bottomSheetDialog.findViewById(R.id.detailTitleSub);
        TextView detailGameTime = bottomSheetDialog.findViewById(R.id.detailGameTime);
        TextView detailKickoff = bottomSheetDialog.findViewById(R.id.detailsKickoff);
        TextView detailHome = bottomSheetDialog.findViewById(R.id.detailHome);
        TextView detailAway = bottomSheetDialog.findViewById(R.id.detailAway);
        TextView detailScore = bottomSheetDialog.findViewById(R.id.detailsScore);
        TextView detailHalfScore = bottomSheetDialog.findViewById(R.id.detailsHalfScore);
        TextView detailHomePossession = bottomSheetDialog.findViewById(R.id.detailHomePossession);
        TextView detailAwayPossession = bottomSheetDialog.findViewById(R.id.detailAwayPossession);
        TextView detailHomeTrainer = bottomSheetDialog.findViewById(R.id.detailHomeTrainer);
        TextView detailAwayTrainer = bottomSheetDialog.findViewById(R.id.detailAwayTrainer);
        TextView detailStadium = bottomSheetDialog.findViewById(R.id.detailStadium);
        TextView detailCity = bottomSheetDialog.findViewById(R.id.detailCity);



        //populate data to bottomsheetview
        try {
            //Set Gametime / Game Time Color
            String status = fixture.getTime_status();
            // This repeats the card's status-"1" sub-cases and adds "4" for postponed. The live
            // sub-cases leave the text color at the layout default, and other statuses set
            // nothing.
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
            } else if (fixture.getTime_status().equals("3")) {
                //if finished
                detailGameTime.setText(context.getString(R.string.match_finished));
                detailGameTime.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            } else if (fixture.getTime_status().equals("4")) {
                detailGameTime.setText(context.getString(R.string.match_postponed));
                detailGameTime.setTextColor(ContextCompat.getColor(context, R.color.color_text));

            } else if (fixture.getTime_status().equals("0")) {
                // if not started text
                detailGameTime.setText(fixture.getConvertedTime());
                detailGameTime.setTextColor(ContextCompat.getColor(context, R.color.color_text));
            }
            // TITLE
            //TITLE WM 2023
            if (showleague == 0) {
                // League 0 hides the round subtitle entirely. Leagues 4, 7 and 8 set a heading but
                // no subtitle, so the subtitle keeps its layout text. A value outside 0 to 8
                // leaves the heading unchanged too.
                detailTitleHead.setText(context.getString(R.string.title_wm2023));
                detailTitleSub.setVisibility(View.GONE);
            }
            //TITLE BL1
            else if (showleague == 1) {
                detailTitleHead.setText("1. Bundesliga");
                // The subtitle is the localized round word plus the round value, e.g. a round
                // string followed by " 12".
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }
            //TITLE BL2
            else if (showleague == 2) {
                detailTitleHead.setText("2. Bundesliga");
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }
            //TITLE BL1 Women
            else if (showleague == 3) {
                detailTitleHead.setText(context.getString(R.string.title_bl1Women));
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }
            //TITLE WM 2021
            else if (showleague == 4) {
                detailTitleHead.setText(context.getString(R.string.title_wm2021));
            }
            //TITLE ASOBAL
            else if (showleague == 5) {
                detailTitleHead.setText(context.getString(R.string.title_asobal));
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }
            //TITLE STARLIGUE
            else if (showleague == 6) {
                detailTitleHead.setText(context.getString(R.string.title_starligue));
                detailTitleSub.setText(context.getString(R.string.round) + " " + fixture.getRound());
            }
            //TITLE DHB POKAL
            else if (showleague == 7) {
                detailTitleHead.setText(context.getString(R.string.title_dhbPokal));
            }
            //TITLE CL
            else if (showleague == 8) {
                detailTitleHead.setText(context.getString(R.string.title_cl));

            }
            //Setting Team names
            if (fixture.getHome_team().contains("-")) {
                detailHome.setText(fixture.getHome_team().replace("-", "-\n"));
            } else {
                detailHome.setText(fixture.getHome_team());
            }
            if (fixture.getAway_team().contains("-")) {
                // Same hyphen line-break treatment as on the card, so long names wrap at the
                // hyphen.
                detailAway.setText(fixture.getAway_team().replace("-", "-\n"));
            } else {
                detailAway.setText(fixture.getAway_team());
            }
            //setting score
            detailScore.setText(fixture.getScore_home_full() + " : " + fixture.getScore_away_full());
            // Half-time score in parentheses, e.g. "(14 : 12)".
            detailHalfScore.setText("(" + fixture.getScore_home_half() + " : " + fixture.getScore_away_half() + ")");
            //Setting Kickoff Time
            detailKickoff.setText(context.getResources().getString(R.string.kickoff) + " " + fixture.getConvertedTime());
            //set possession
            detailHomePossession.setText(fixture.getHomePossession() + "%");
            // Possession values are shown as given with a percent sign appended, e.g. "55" gives
            // "55%".
            detailAwayPossession.setText(fixture.getAwayPossession() + "%");

            // coaches are not shown for WM 2021
            if (showleague != 4) {
                // The coach text goes on its own line under the localized label; league 4 leaves
                // both coach fields at their layout text.
                detailHomeTrainer.setText(context.getString(R.string.coach) + ": \n" + fixture.getHomeCoach());
                detailAwayTrainer.setText(context.getString(R.string.coach) + ": \n" + fixture.getAwayCoach());
            }

            //setting venue and city
            detailStadium.setText(context.getString(R.string.venue) + ": " + fixture.getStadium());
            detailCity.setText(context.getString(R.string.city) + ": " + fixture.getCity());
            // The circular indicator is filled from the away value only, e.g. "45" gives progress
            // 45. This is the last step, so a parse failure here only leaves the indicator unset.
            detailPossession.setProgress(Integer.parseInt(fixture.getAwayPossession()));
        } catch (Exception e) {

        }

        // Runs outside the try block, so the sheet opens even when filling it failed partway.
        bottomSheetDialog.show();
    }



    @Override
    public int getItemViewType(final int position) {
        // Returning the position makes every row its own view type, so RecyclerView never gives a
        // holder created for one position to another.
        return position;
    }

}

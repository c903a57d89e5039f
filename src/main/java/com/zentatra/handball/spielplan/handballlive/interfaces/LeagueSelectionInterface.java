/*
 * Callback that reports a newly chosen league by its position.
 */
package com.zentatra.handball.spielplan.handballlive.interfaces;

public interface LeagueSelectionInterface {
    void onLeagueChanged(int position);
}

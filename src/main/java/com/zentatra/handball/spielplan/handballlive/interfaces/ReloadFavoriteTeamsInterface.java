/*
 * Callback asking the implementer to reread stored favourite teams.
 */
package com.zentatra.handball.spielplan.handballlive.interfaces;

public interface ReloadFavoriteTeamsInterface {
    void onReloadFavoriteList();
}

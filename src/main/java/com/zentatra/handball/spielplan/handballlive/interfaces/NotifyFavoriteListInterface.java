/*
 * Callback with no arguments, signalling that the favourites have changed.
 */
package com.zentatra.handball.spielplan.handballlive.interfaces;

public interface NotifyFavoriteListInterface {
    void onFavoritesChanged();
}

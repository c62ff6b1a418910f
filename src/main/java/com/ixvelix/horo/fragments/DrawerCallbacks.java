package com.ixvelix.horo.fragments;

import com.ixvelix.crosspromosdk.CrossPromoItem;

/**
 * Implemented by the drawer's host to learn which promo item, at which position, was picked.
 */
public interface DrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(CrossPromoItem promoItem, int position);
}

/*
 * Callback that hands an implementer a list of cross-promo items.
 */
package com.ixvelix.horo.interfaces;

import com.ixvelix.crosspromosdk.CrossPromoItem;

import java.util.ArrayList;

public interface IOnPromoUpdating {
    void onPromoChanged(ArrayList<CrossPromoItem> promos);
}

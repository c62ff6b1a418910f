package com.ixvelix.crosspromosdk;

import java.util.ArrayList;

public interface IOnCrossPromoStateChangeListener {
    /**
     * Called on the main thread with the items and the badge sum of each answer.
     */
    void onChange(ArrayList<CrossPromoItem> items, int masterBadge);
}

/*
 * Holds one cross-promo answer, its item list and the badge sum, which are set and read through
 * plain accessors with no checks.
 */
package com.ixvelix.crosspromosdk;

import java.util.ArrayList;

class Response {
    private ArrayList<CrossPromoItem> items;
    private int masterBadge;

    public ArrayList<CrossPromoItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CrossPromoItem> items) {
        this.items = items;
    }

    public int getMasterBadge() {
        return masterBadge;
    }

    public void setMasterBadge(int masterBadge) {
        this.masterBadge = masterBadge;
    }
}

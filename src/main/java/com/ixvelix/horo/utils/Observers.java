/*
 * Keeps a list of promo listeners and passes each new list of cross-promo items to all of them, in
 * the order they were attached. A listener attached twice is notified twice, and
 * removeAllObservers empties the list.
 */
package com.ixvelix.horo.utils;

import com.ixvelix.crosspromosdk.CrossPromoItem;
import com.ixvelix.horo.interfaces.IOnPromoUpdating;

import java.util.ArrayList;
import java.util.List;

public class Observers {

    private List<IOnPromoUpdating> observers;
    private int state;

    public Observers() {
        observers = new ArrayList<IOnPromoUpdating>();
    }

    public int getState() {
        return state;
    }

    public void attach(IOnPromoUpdating ob){
        observers.add(ob);
    }

    public void notifyAllObservers(ArrayList<CrossPromoItem> data){
        for (IOnPromoUpdating ob : observers) {
            ob.onPromoChanged(data);
        }
    }
    public void removeAllObservers(){
        observers.clear();
    }

}

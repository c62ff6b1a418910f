/*
 * Defines the three day tabs (yesterday, today, tomorrow), each with a position and a title string
 * resource. A static array built on first use is the single source. Lookups by enum, by string or
 * by position all read from that array.
 */
package com.ixvelix.horo.core;

import android.content.Context;

import com.ixvelix.horo.R;

import java.util.HashMap;

public class Tab {
    public static enum Name {
        YESTERDAY,
        TODAY,
        TOMORROW,
    }
    /**
     * Built on the first getTabs call and shared by all callers; the array itself is returned, so
     * writes to it affect every lookup.
     */
    private static Tab[] tabs;

    private int index;
    private Name name;
    private int titleId;

    public int getIndex() { return index; }
    public Name getName() { return name; }
    /**
     * For example, TODAY gives "today", the same spelling as the keys ReadingEndpoint requires
     * under reading.
     */
    public String getStringName() { return name.toString().toLowerCase(); }
    public int getTitleId() { return titleId; }
    public String getTitle(Context ctx) { return ctx.getResources().getString(getTitleId()); }

    public Tab(int index, Name name, int titleId) {
        this.index = index;
        this.name = name;
        this.titleId = titleId;
    }

    public static Tab[] getTabs() {
        if (tabs != null) { return tabs; }

        tabs = new Tab[3];
        tabs[0] = new Tab(0, Name.YESTERDAY, R.string.tab_yesterday);
        tabs[1] = new Tab(1, Name.TODAY, R.string.tab_today);
        tabs[2] = new Tab(2, Name.TOMORROW, R.string.tab_tomorrow);
        return tabs;
    }

    public static int getCount() {
        return getTabs().length;
    }

    public static HashMap<Name, Tab> getTabsHash() {
        Tab[] tabsArray = getTabs();
        // A fresh map is built on each call from the shared array.
        HashMap<Name, Tab> tabsHash = new HashMap();
        for (int i = 0; i < tabsArray.length; i++) {
            tabsHash.put(tabsArray[i].getName(), tabsArray[i]);
        }
        return tabsHash;
    }

    public static Tab getTabByName(Name name) {
        return getTabsHash().get(name);
    }

    /**
     * Null is treated as empty, and matching ignores case. Any unmatched text falls back to TODAY,
     * e.g. "Tomorrow" gives tab 2 and "weekly" gives tab 1.
     */
    public static Tab getTabByNameString(String name) {
        if (name == null) {
            name = "";
        }
        name = name.toUpperCase();
        Name res = Name.TODAY;
        if (name.equals(Name.YESTERDAY.toString())) {
            res = Name.YESTERDAY;
        } else if (name.equals(Name.TODAY.toString())) {
            res = Name.TODAY;
        } else if (name.equals(Name.TOMORROW.toString())) {
            res = Name.TOMORROW;
        }
        return getTabsHash().get(res);
    }

    public static Tab getTabByPosition(int position) {
        // Valid positions are 0 to 2; any other position throws ArrayIndexOutOfBoundsException.
        return getTabs()[position];
    }
}

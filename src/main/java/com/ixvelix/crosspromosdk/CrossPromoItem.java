/*
 * Value object for one promoted app as parsed from the read response, with store links derived
 * from its package that CrossPromo.launchTargetApp opens when the app is not installed.
 */
package com.ixvelix.crosspromosdk;

import android.net.Uri;

public class CrossPromoItem {
    private String name;
    private String teaser;
    private Uri iconUri;
    private String pkg;
    private int badgeValue = 0;

    public CrossPromoItem(String name, String teaser, Uri icon, String pkg, int badgeValue) {
        this.name = name;
        // An empty teaser is stored as null, so callers need only a null check.
        this.teaser = teaser != null && teaser.length() > 0 ? teaser : null;
        this.iconUri = icon;
        this.pkg = pkg;
        this.badgeValue = badgeValue;
    }

    public String getName() {
        return this.name;
    }

    public String getTeaser() {
        return this.teaser;
    }

    public Uri getIconUri() {
        return this.iconUri;
    }

    public String getPackage() {
        return this.pkg;
    }

    public int getBadgeValue() {
        return this.badgeValue;
    }

    public Uri getMarketURL() {
        return Uri.parse("market://details?id=" + this.getPackage());
    }

    public Uri getWebURL() {
        return Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackage());
    }
}

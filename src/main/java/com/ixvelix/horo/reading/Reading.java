/*
 * Abstract base for all readings: the id, rate average and link urls that Rating and the chapters'
 * social panels use for any chapter type.
 */
package com.ixvelix.horo.reading;

import java.io.Serializable;

public abstract class Reading implements Serializable {


    public abstract void setRateAvg(int rate_avg);

    public abstract String getUrl();

    public abstract int getRateAvg();

    public abstract int getId();

    public abstract String getFacebookReadingUrl();

    public abstract String getFacebookCanvasUrl();

    public abstract String getDeepLinkUrl();
}

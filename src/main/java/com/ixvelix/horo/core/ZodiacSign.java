/*
 * Describes the twelve zodiac signs, each with an order index, a month/day date range, a title
 * string resource and two drawables. All data lives in one static map keyed by lowercase sign
 * name, built on first use. The array, list, title, name and grid helpers all derive from that
 * map, ordered by each sign's index rather than by map order.
 */
package com.ixvelix.horo.core;

import android.content.Context;

import com.ixvelix.horo.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZodiacSign {
    public static final String ARIES = "aries";
    public static final String TAURUS = "taurus";
    public static final String GEMINI = "gemini";
    public static final String CANCER = "cancer";
    public static final String LEO = "leo";
    public static final String VIRGO = "virgo";
    public static final String LIBRA = "libra";
    public static final String SCORPIO = "scorpio";
    public static final String SAGITTARIUS = "sagittarius";
    public static final String CAPRICORN = "capricorn";
    public static final String AQUARIUS = "aquarius";
    public static final String PISCES = "pisces";

    private int index;
    private String name;
    private int titleId;
    private int imageReadingId;
    private int imageColorId;
    /**
     * Months run 1 to 12; start and end are the inclusive first and last days of the sign's range.
     */
    private int startMonth;
    private int startDay;
    private int endMonth;
    private int endDay;

    /**
     * Created on the first getSignsHash call and shared afterwards.
     */
    private static HashMap<String, ZodiacSign> signs = null;

    /**
     * Argument order is index, start month, start day, end month, end day, then name and resource
     * ids; swapping the day and month pairs silently gives wrong ranges.
     */
    public ZodiacSign(int index, int startMonth, int startDay, int endMonth, int endDay, String name, int titleId, int imageReadingId, int imageColorId) {
        this.index = index;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.endMonth = endMonth;
        this.endDay = endDay;
        this.name = name;
        this.titleId = titleId;
        this.imageReadingId = imageReadingId;
        this.imageColorId = imageColorId;
    }

    public String getName() { return name; }
    public int getTitleId() { return titleId; }
    public int getImageReadingId() { return imageReadingId; }
    public int getImageColorId() { return imageColorId; }
    public int getIndex() { return index; }
    public String getTitle(Context ctx) { return ctx.getResources().getString(getTitleId()); }
    public int getStartMonth() { return startMonth; }
    public int getStartDay() { return startDay; }
    public int getEndMonth() { return endMonth; }
    public int getEndDay() { return endDay; }
    /**
     * No zero padding is applied, e.g. Aries gives "3/21 - 4/20".
     */
    public String getActivityInterval() {
        return String.format("%d/%d - %d/%d", getStartMonth(), getStartDay(), getEndMonth(), getEndDay());
    }

    public static HashMap<String, ZodiacSign> getSignsHash() {
        // The same map instance is returned every time, so changes made by a caller are seen by
        // all lookups.
        if (signs != null) { return signs; }
        signs = new HashMap();
        // Taken in index order, each range ends the day before the next begins (4/20 then 4/21,
        // and so on), so the twelve ranges cover the year, 2/29 included, without overlap.
        signs.put(ARIES, new ZodiacSign(0, 3, 21, 4, 20, ARIES, R.string.sign_aries, R.drawable.named_aries, R.drawable.color_ico_aries));
        signs.put(TAURUS, new ZodiacSign(1, 4, 21, 5, 21, TAURUS, R.string.sign_taurus, R.drawable.named_taurus, R.drawable.color_ico_taurus));
        signs.put(GEMINI, new ZodiacSign(2, 5, 22, 6, 21, GEMINI, R.string.sign_gemini, R.drawable.named_gemini, R.drawable.color_ico_gemini));
        signs.put(CANCER, new ZodiacSign(3, 6, 22, 7, 23, CANCER, R.string.sign_cancer, R.drawable.named_cancer, R.drawable.color_ico_cancer));
        signs.put(LEO, new ZodiacSign(4, 7, 24, 8, 23, LEO, R.string.sign_leo, R.drawable.named_leo, R.drawable.color_ico_leo));
        signs.put(VIRGO, new ZodiacSign(5, 8, 24, 9, 23, VIRGO, R.string.sign_virgo, R.drawable.named_virgo, R.drawable.color_ico_virgo));
        signs.put(LIBRA, new ZodiacSign(6, 9, 24, 10, 23, LIBRA, R.string.sign_libra, R.drawable.named_libra, R.drawable.color_ico_libra));
        signs.put(SCORPIO, new ZodiacSign(7, 10, 24, 11, 22, SCORPIO, R.string.sign_scorpio, R.drawable.named_scorpio, R.drawable.color_ico_scorpio));
        signs.put(SAGITTARIUS, new ZodiacSign(8, 11, 23, 12, 21, SAGITTARIUS, R.string.sign_sagittarius, R.drawable.named_sagittarius, R.drawable.color_ico_sagittarius));
        // Capricorn's end month 1 is lower than its start month 12; that marks the only range
        // running over the new year.
        signs.put(CAPRICORN, new ZodiacSign(9, 12, 22, 1, 20, CAPRICORN, R.string.sign_capricorn, R.drawable.named_capricorn, R.drawable.color_ico_capricorn));
        signs.put(AQUARIUS, new ZodiacSign(10, 1, 21, 2, 19, AQUARIUS, R.string.sign_aquarius, R.drawable.named_aquarius, R.drawable.color_ico_aquarius));
        signs.put(PISCES, new ZodiacSign(11, 2, 20, 3, 20, PISCES, R.string.sign_pisces, R.drawable.named_pisces, R.drawable.color_ico_pisces));
        return signs;
    }

    public static ZodiacSign[] getSignsArray() {
        HashMap<String, ZodiacSign> signHash = getSignsHash();
        // Slots are filled by each sign's index, not by HashMap order, e.g. LEO has index 4 and
        // lands in result[4]. Indices 0 to 11 are unique, so every slot is filled.
        ZodiacSign[] result = new ZodiacSign[signHash.size()];
        for (Map.Entry<String, ZodiacSign> sign: signHash.entrySet()) {
            result[sign.getValue().index] = sign.getValue();
        }
        return result;
    }

    public static List<ZodiacSign> getSignsList() {
        // Arrays.asList gives a fixed-size list over a new array; add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(getSignsArray());
    }

    /**
     * Titles come in index order, Aries first, resolved through ctx resources.
     */
    public static String[] getSignTitles(Context ctx) {
        ZodiacSign[] signs = getSignsArray();
        String[] result = new String[signs.length];
        for (int i = 0; i < signs.length; i++) {
            result[i] = signs[i].getTitle(ctx);
        }
        return result;
    }

    /**
     * Returns the lowercase keys, in index order, that getSignByName accepts.
     */
    public static String[] getSignNames() {
        ZodiacSign[] signs = getSignsArray();
        String[] result = new String[signs.length];
        for (int i = 0; i < signs.length; i++) {
            result[i] = signs[i].getName();
        }
        return result;
    }

    public static ZodiacSign[][] getMatrix() {
        ZodiacSign[] signsArray = getSignsArray();
        // For twelve signs the shape is [4][3]. Index i goes to row i/3 and column i%3; e.g.
        // Scorpio, index 7, sits at row 2, column 1, giving four rows of three.
        ZodiacSign[][] result = new ZodiacSign[signsArray.length / 3][signsArray.length / 4];
        for (int i = 0; i < signsArray.length; i++) {
            result[i / 3][i % 3] = signsArray[i];
        }
        return result;
    }

    /**
     * Needs the exact lowercase key; "Aries" or an unknown name returns null.
     */
    public static ZodiacSign getSignByName(String sign) { return getSignsHash().get(sign); }
    /**
     * Position equals the sign's index, 0 to 11 (Pisces is 11); anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ZodiacSign getSignByPosition(int position) { return getSignsArray()[position]; }
}

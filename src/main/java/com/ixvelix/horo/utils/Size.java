package com.ixvelix.horo.utils;

import android.content.Context;
import android.util.TypedValue;

public class Size {

    /**
     * Pixels for the given dp on this display.
     */
    public static int toDp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}

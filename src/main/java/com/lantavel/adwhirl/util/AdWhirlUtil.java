package com.lantavel.adwhirl.util;

import android.content.Context;

public class AdWhirlUtil {
    /**
     * The display density, e.g. 2.0 on an xhdpi screen, to turn dp sizes into pixels.
     */
    public static double getDensity(Context context) {
        // With a density of 2.0, 50 dp comes to 50 × 2.0 = 100 px.
        return context.getResources().getDisplayMetrics().density;
    }
}

package com.caltelio.jokesinenglish.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in SharedPreferences across starts of the app.
 */
public class PrefManager {

    private static final String PREF_NAME = "JokesInEnglish";
    private static final String TOTAL_CLK_MAIN = "totalClkMain";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The number of category taps counted in MainActivity. */
    public static int getTotalClkMain(Context context) {
        return getPreferences(context).getInt(TOTAL_CLK_MAIN, 0);
    }

    public static void setTotalClkMain(Context context, int totalClkMain) {
        getPreferences(context).edit().putInt(TOTAL_CLK_MAIN, totalClkMain).apply();
    }
}

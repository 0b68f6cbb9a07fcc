package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the package name and the engine's user
 * defaults, kept in the app's shared preferences as the engine keeps them.
 */
public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    private static Context sContext;
    private static String sPackageName;

    /**
     * Only records context and package name, unlike the engine's fuller init.
     */
    public static void init(Activity activity) {
        sContext = activity.getApplicationContext();
        sPackageName = activity.getApplicationInfo().packageName;
    }

    public static String getCocos2dxPackageName() {
        return sPackageName;
    }

    public static void setBoolForKey(String key, boolean value) {
        sContext.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(key, value).commit();
    }
}

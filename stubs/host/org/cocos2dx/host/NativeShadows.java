/*
 * Robolectric shadows that answer the game's native methods. The design size is fixed at 320x480,
 * swapped in landscape; the frame is the display's pixel size, the scale is frame over design, and
 * the origin is always 0. Ad states return static flags that tests set. The sign-in and review
 * callbacks log the name and keep it in a static field for tests to read.
 */
package org.cocos2dx.host;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lantavel.advertise.AdvertiseController;
import com.lantavel.gameactivity.DesignSetting;
import com.lantavel.nativegamekit.UserReview;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native library (libcocos2dcpp), which is not rebuilt here: Robolectric
 * shadows, named in robolectric.properties, that answer the native methods the Java side calls.
 */
public class NativeShadows {
    private static final String TAG = "NativeGame";

    /** The game's design size, 320x480 in portrait and 480x320 in landscape, on the display's frame. */
    @Implements(DesignSetting.class)
    public static class ShadowDesignSetting {
        private static boolean landscape() {
            return RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
        }

        private static DisplayMetrics display() {
            return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        }

        @Implementation
        protected static float nativeGetDesignWidth() {
            return landscape() ? 480 : 320;
        }

        @Implementation
        protected static float nativeGetDesignHeight() {
            return landscape() ? 320 : 480;
        }

        @Implementation
        protected static float nativeGetFrameWidth() {
            return display().widthPixels;
        }

        @Implementation
        protected static float nativeGetFrameHeight() {
            return display().heightPixels;
        }

        @Implementation
        protected static float nativeGetScaleX() {
            return nativeGetFrameWidth() / nativeGetDesignWidth();
        }

        @Implementation
        protected static float nativeGetScaleY() {
            return nativeGetFrameHeight() / nativeGetDesignHeight();
        }

        @Implementation
        protected static float nativeGetOriginX() {
            return 0;
        }

        @Implementation
        protected static float nativeGetOriginY() {
            return 0;
        }
    }

    /** The game's remembered ad choices: false until the game sets them. */
    @Implements(AdvertiseController.class)
    public static class ShadowAdvertiseController {
        public static boolean titleIconAdState;
        public static boolean resultIconAdState;
        public static boolean resultRectangleAdState;
        public static boolean houseAdState;
        public static boolean houseBannerState;
        public static boolean adnBannerState;

        @Implementation
        protected static boolean nativeGetTitleIconAdState() {
            return titleIconAdState;
        }

        @Implementation
        protected static boolean nativeGetResultIconAdState() {
            return resultIconAdState;
        }

        @Implementation
        protected static boolean nativeGetResultRectangleAdState() {
            return resultRectangleAdState;
        }

        @Implementation
        protected static boolean nativeGetHouseAdState() {
            return houseAdState;
        }

        @Implementation
        protected static boolean nativeGetHouseBannerState() {
            return houseBannerState;
        }

        @Implementation
        protected static boolean nativeGetADNBannerState() {
            return adnBannerState;
        }
    }

    /** The game's sign-in callback of the Play games services game center. */
    @Implements(com.lantavel.gamecenter.gms.GameCenter.class)
    public static class ShadowGmsGameCenter {
        public static String playerName;

        @Implementation
        protected static void nativeOnSignIn(String name) {
            Log.i(TAG, "nativeOnSignIn(" + name + ")");
            playerName = name;
        }
    }

    /** The game's sign-in callback of the Amazon game center. */
    @Implements(com.lantavel.gamecenter.ags.GameCenter.class)
    public static class ShadowAgsGameCenter {
        public static String playerName;

        @Implementation
        protected static void nativeOnSignIn(String name) {
            Log.i(TAG, "nativeOnSignIn(" + name + ")");
            playerName = name;
        }
    }

    /** The game's analytics event for an accepted review. */
    @Implements(UserReview.class)
    public static class ShadowUserReview {
        public static String eventName;

        @Implementation
        protected static void nativeReviewAccepted(String name) {
            Log.i(TAG, "nativeReviewAccepted(" + name + ")");
            eventName = name;
        }
    }
}

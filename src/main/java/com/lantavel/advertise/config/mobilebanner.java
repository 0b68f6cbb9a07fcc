/*
 * Holds banner settings in static fields that can be set. The banner classes read the AdWhirl key
 * passed to each AdWhirlLayout, the house banner page URL, and the ids for nend, i-mobile and
 * Adfurikun. A null i-mobile or Adfurikun id makes that adapter roll over without loading.
 */
package com.lantavel.advertise.config;

public class mobilebanner {

    /*-------------------------------------------------------------------------
     * 標準 (AdWhirl)
     *-------------------------------------------------------------------------*/

    public static boolean forceSingle = false;

    /**
     * Passed straight to the AdWhirlLayout constructor by ADNBanner and MobileBanner.
     */
    public static String adwhirl = null;

    /**
     * MobileBanner skips loading when this is null, but banner.HouseBanner loads it without a
     * check.
     */
    public static String home = "http://api.banner-host.example/banner_android/index.html";

    /*-------------------------------------------------------------------------
     * nend
     *-------------------------------------------------------------------------*/

    public static class nend {

        public static String apiKey = null;

        public static int spotId = 000000;

    }

    /*-------------------------------------------------------------------------
     * imobile
     *-------------------------------------------------------------------------*/

    public static class imobile {

        public static String pushlisherId = null;

        public static String mediaId = null;

        public static String spotId = null;

    }

    /*-------------------------------------------------------------------------
     * ADfurikun
     *-------------------------------------------------------------------------*/

    public static class adfurikun {

        public static String id = null;

    }

    // 非公開
    private mobilebanner() { };

}

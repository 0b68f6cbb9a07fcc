/*
 * Holds interstitial ad ids in static fields that can be set: nend's api key and spot id and
 * i-mobile's spot id, which the interstitial adapters read.
 */
package com.lantavel.advertise.config;

public class interstitial {

    /*-------------------------------------------------------------------------
     * nend
     *-------------------------------------------------------------------------*/

    public static class nend {

        public static String apiKey = null;

        public static int spotId = 000000;

    }

    public static class imobile {

        public static String spotId = null;

    }

    // 非公開
    private interstitial() { };

}

/*
 * Holds ad ids for landscape result icons in static fields that can be set: four i-mobile spots, a
 * nend api key and spot, and a title text color. The private constructor blocks instances.
 */
package com.lantavel.advertise.config.landscape;

public class icon_result {

    /*-------------------------------------------------------------------------
     * imobile
     *-------------------------------------------------------------------------*/

    public static class imobile {

        public static String spotId1 = null;

        public static String spotId2 = null;

        public static String spotId3 = null;

        public static String spotId4 = null;

    }

    /*-------------------------------------------------------------------------
     * nend
     *-------------------------------------------------------------------------*/

    public static class nend {

        public static String apiKey = null;

        public static int spotId = 000000;

    }

    /*-------------------------------------------------------------------------
     * タイトルテキストの色
     *-------------------------------------------------------------------------*/

    /*** タイトルテキストの色 */
    public static int titleColor =  0xFF000000;

    /*-------------------------------------------------------------------------
     * 非公開
     *-------------------------------------------------------------------------*/
    
    // 非公開
    private icon_result() { };

}

/*
 * Shared constant values: millisecond durations, ad unit identifiers, preference keys and the
 * market link prefix.
 */
package com.brabeto.googleplayurlbuilder;

public class Constant {
	
    public static final long NUMBER_ONE_SECOND = 1000L;

    /**
     * Each unit multiplies the one before it, so NUMBER_ONE_DAY works out to 24 * 60 * 60 * 1000 =
     * 86,400,000 ms, kept in long arithmetic.
     */
    public static final long NUMBER_ONE_MINUTE = 60 * NUMBER_ONE_SECOND;

    public static final long NUMBER_ONE_HOUR = 60 * NUMBER_ONE_MINUTE;

    public static final long NUMBER_ONE_DAY = 24 * NUMBER_ONE_HOUR;
    
    public static final String AD_ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
    public static final String AD_ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String AD_ADMOB_APPID="YOUR_ADMOB_APP_ID";

    public static final String AD_FACEBOOK_BANNER = "YOUR_FACEBOOK_BANNER_ID";
    public static final String AD_FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_ID";

 
    public final static String KEY_COUNT = "keyCount";
    public final static String KEY_BUY_SUCCESS = "buySuccess";
    

    public static final String KEY_PAGE = "keyPage";
    public static final String KEY_SHARED = "hasShare";
    
    /**
     * Holds the same text as MainActivity.MARKET_URL, but the two are separate constants, so
     * changing one does not change the other.
     */
    public static final String GP_URL = "market://details?id=";
    
}

/*
 * Holds per-flavor album names, a store key and product id, preference defaults and ad settings;
 * most fields are static but not final.
 */
package com.privenex.selfcamerashot;

public class FlavorConstants {
    public static String ALBUME_NAME = "SelfCamera";
    public static String ALBUME_NAME_LEGACY = "SelfCameraShot";
    /**
     * Filled at class load with the current name first, then the legacy one; reassigning either
     * name later leaves this array unchanged.
     */
    public static String[] ALBUME_NAMES = {ALBUME_NAME, ALBUME_NAME_LEGACY};

    public static final String GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    public static final String SKU_PRO = "com.privenex.selfcamerashot.permanent.pro";

    public static int DEFAULT_PREF_MODULE = 1;
    public static int DEFAULT_PREF_SHOT_COUNTDOWN = 1;
    public static boolean HAS_FEATURE_ADS = true;
    public static String ADS_STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
    public static String ADS_APPNEXT_PLACEMENT_1 = "YOUR_APPNEXT_PLACEMENT_ID";
}

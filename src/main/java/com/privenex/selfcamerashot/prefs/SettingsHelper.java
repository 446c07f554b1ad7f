/*
 * Settings store for the app, built on FlavoredSettingsHelper and shared as one lazily created
 * instance.
 */
package com.privenex.selfcamerashot.prefs;

import android.content.Context;

public class SettingsHelper extends FlavoredSettingsHelper
{

    public static String TAG = "SettingsHelper";

    public SettingsHelper(Context context) {
        super(context);
    }


    private static SettingsHelper sInstance;
    /**
     * The method is synchronized so that two threads cannot each create an instance. Only the
     * context from the first call is used; later contexts are ignored.
     */
    public static synchronized SettingsHelper i(Context context)
    {
        if(sInstance == null) {
            sInstance = new SettingsHelper(context);
        }
        return sInstance;
    }

}

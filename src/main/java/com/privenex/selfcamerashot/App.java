package com.privenex.selfcamerashot;

import android.app.Application;
import android.content.Context;

import com.privenex.selfcamerashot.prefs.SettingsHelper;
import com.privenex.selfcamerashot.pro.ProHelper;

/**
 * The application: gives the rest of the app its context, its settings and the pro state.
 */
public class App extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static SettingsHelper getSettings() {
        return SettingsHelper.i(sContext);
    }

    /**
     * What ProHelper.applyProState last set.
     */
    public static boolean isPro() {
        return ProHelper.isPro();
    }
}

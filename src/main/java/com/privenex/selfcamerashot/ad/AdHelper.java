/*
 * Keeps an activity from construction until release(); load() asks AdNetwork for an ad with the
 * flavor's app id, and the listener stores whatever ad arrives in mAd.
 */
package com.privenex.selfcamerashot.ad;

import android.app.Activity;

import com.privenex.selfcamerashot.FlavorConstants;
import com.privenex.taflib.helpers.LogHelper;

import adnetwork.AdNetwork;

/**
 * Asks the ad network for an ad for this app and keeps it until release().
 */
public class AdHelper {

    private Activity mActivity;
    private AdNetwork.Ad mAd;

    public AdHelper(Activity activity) {
        mActivity = activity;
    }

    public synchronized void load() {
        // After release() the activity is null, so load() requests nothing.
        if (mActivity == null) return;
        AdNetwork.requestAd(mActivity, FlavorConstants.ADS_STARTAPP_APP_ID, new AdNetwork.Listener() {
            @Override
            public void onAdLoaded(AdNetwork.Ad ad) {
                mAd = ad;
            }

            @Override
            public void onNoAd() {
                LogHelper.log("AdHelper", "no ad");
            }
        });
    }

    public synchronized void release() {
        // Drops both references; a later load() then returns at once.
        mAd = null;
        mActivity = null;
    }
}

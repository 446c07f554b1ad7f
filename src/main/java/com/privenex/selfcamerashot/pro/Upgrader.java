/*
 * On construction, asks billing whether the pro item is owned. When the answer arrives, stores it
 * in the settings and applies it to ProHelper.
 */
package com.privenex.selfcamerashot.pro;

import android.app.Activity;

import com.privenex.selfcamerashot.App;
import com.privenex.selfcamerashot.FlavorConstants;

import billing.BillingService;

/**
 * Restores the purchase state of the pro item from billing, stores it and applies it.
 */
public class Upgrader {

    private BillingService mBilling;

    public Upgrader(Activity activity) {
        mBilling = new BillingService(activity);
        mBilling.queryOwned(FlavorConstants.SKU_PRO, new BillingService.Listener() {
            @Override
            public void onOwnedResult(String sku, boolean owned) {
                App.getSettings().setIsAppUpgraded(owned);
                ProHelper.applyProState(owned);
            }
        });
    }

    /**
     * A second call does nothing, because the service is cleared after the first.
     */
    public void release() {
        if (mBilling != null) {
            mBilling.release();
            mBilling = null;
        }
    }
}

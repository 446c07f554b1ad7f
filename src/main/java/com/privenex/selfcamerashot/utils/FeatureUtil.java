/*
 * Answers whether ads are on, from the build's flavor constant.
 */
package com.privenex.selfcamerashot.utils;

import com.privenex.selfcamerashot.FlavorConstants;

public class FeatureUtil {

    public static boolean hasAds() {
        return FlavorConstants.HAS_FEATURE_ADS;
    }
}

/*
 * Maps between the video quality strings stored in settings and CamcorderProfile quality
 * constants. Unknown input falls back to the highest quality in both directions, so a stored value
 * that cannot be read still yields a usable profile.
 */
package com.privenex.selfcamerashot.prefs;

import android.media.CamcorderProfile;

public class VideoQualityValues {

    // video quality modes identifier


    public static String QUALITY_HIGH 	= "max";
    public static String QUALITY_LOW 	= "min";
    public static String QUALITY_480P	= "480p";
    public static String QUALITY_720P 	= "720p";
    public static String QUALITY_1080P	= "1080p";
    public static String QUALITY_2160P 	= "4k";


    /**
     * Example: "720p" gives CamcorderProfile.QUALITY_720P. Both null and an unknown string such as
     * "8k" give QUALITY_HIGH.
     */
    public static int unwrap(String quality) {
        if(quality == null)
            return CamcorderProfile.QUALITY_HIGH;
        else if (quality.equals(QUALITY_HIGH)) {
            return CamcorderProfile.QUALITY_HIGH;
        } else if (quality.equals(QUALITY_2160P)){
            return CamcorderProfile.QUALITY_2160P;
        } else if (quality.equals(QUALITY_1080P)){
            return CamcorderProfile.QUALITY_1080P;
        } else if (quality.equals(QUALITY_720P)){
            return CamcorderProfile.QUALITY_720P;
        } else if (quality.equals(QUALITY_480P)){
            return CamcorderProfile.QUALITY_480P;
        } else if (quality.equals(QUALITY_LOW)){
            return CamcorderProfile.QUALITY_LOW;
        }

        // Any string matched by none of the identifiers ends here.
        return CamcorderProfile.QUALITY_HIGH;
    }

    /**
     * Inverse of unwrap for the six listed constants. Any other int, such as QUALITY_CIF, is
     * stored as "max".
     */
    public static String wrap(int quality) {
        if (quality == CamcorderProfile.QUALITY_HIGH) {
            return QUALITY_HIGH;
        } else if (quality == CamcorderProfile.QUALITY_2160P){
            return QUALITY_2160P;
        } else if (quality == CamcorderProfile.QUALITY_1080P){
            return QUALITY_1080P;
        } else if (quality == CamcorderProfile.QUALITY_720P){
            return QUALITY_720P;
        } else if (quality == CamcorderProfile.QUALITY_480P){
            return QUALITY_480P;
        } else if (quality == CamcorderProfile.QUALITY_LOW){
            return QUALITY_LOW;
        }

        return QUALITY_HIGH;
    }
}

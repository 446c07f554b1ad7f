/*
 * Matches a camera's recording profiles against a wanted frame size, trying a fixed list of
 * qualities and returning the first profile whose width and height both equal it.
 */
package com.privenex.selfcamerashot.camera;

import android.media.CamcorderProfile;

import com.privenex.selfcamerashot.utils.Size;

public class VideoUtil {

    /**
     * Order matters: named resolutions come first, largest down, with HIGH and LOW last, so a
     * named profile wins when two share a frame size.
     */
    private static final int[] QUALITIES = {
            CamcorderProfile.QUALITY_2160P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P,
            CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_QVGA,
            CamcorderProfile.QUALITY_QCIF, CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_LOW};

    /**
     * The camera's recording profile whose frame is exactly this size, or null when it has none.
     */
    public static CamcorderProfile getProfileForSize(String camId, Size size) {
        if (size == null) return null;
        // camId must be a decimal number, or parseInt throws NumberFormatException.
        int id = Integer.parseInt(camId);
        for (int quality : QUALITIES) {
            if (!CamcorderProfile.hasProfile(id, quality)) continue;
            CamcorderProfile profile = CamcorderProfile.get(id, quality);
            if (profile != null && profile.videoFrameWidth == size.width()
                    && profile.videoFrameHeight == size.height()) {
                return profile;
            }
        }
        return null;
    }
}

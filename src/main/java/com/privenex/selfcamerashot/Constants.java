/*
 * Groups fixed integers by area: a preview-filter cap, request codes for permission and file
 * requests, and ad day counts.
 */
package com.privenex.selfcamerashot;

public interface Constants {
    public interface Fx {
        int MAX_PREVIEW_FILTERS = 4;
    }

    public interface RequestCodes {
        int MAIN_PERMISSIONS = 10;
        int CUSTOM_STORAGE_FILE = 11;
        int LOCATION_PERMISSIONS = 12;
    }

    interface Ads {
        int ADS_FREE_DAYS = 0;
        int ADS_LEVEL_2_WAIT_DAYS = 1;
    }
}

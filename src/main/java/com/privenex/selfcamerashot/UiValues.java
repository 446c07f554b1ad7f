package com.privenex.selfcamerashot;

/**
 * This class contains common values used in UI components.
 *
 */
public interface UiValues {

    /**
     * View alpha, from 0 (invisible) to 1 (opaque).
     */
    public static final float TRASPARENT_VIEW_ALPHA = 0.8f;

}

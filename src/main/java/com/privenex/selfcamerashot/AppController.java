/*
 * Defines what the camera screen's parts can get from their host. That covers posting work to the
 * UI thread, the motion, orientation, location, gallery, sound and ad helpers, the current UI and
 * camera controller, a UI reload, and the shared background thread.
 */
package com.privenex.selfcamerashot;

import android.os.HandlerThread;

import com.privenex.selfcamerashot.ad.AdHelper;
import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.gallery.GalleryController;
import com.privenex.selfcamerashot.media.SoundClips;
import com.privenex.selfcamerashot.ui.AppUi;
import com.privenex.selfcamerashot.utils.OrientationManager;
import com.privenex.selfcamerashot.utils.location.LocationManager;
import com.privenex.selfcamerashot.utils.motion.MotionManager;

public interface AppController {

    void runOnUiThread(Runnable action);
    MotionManager getMotionManager();
    OrientationManager getOrientationManager();
    LocationManager getLocationManager();
    /**
     * In MainActivity this returns null when no camera UI is present.
     */
    ICameraController getCameraController();
    AppUi getAppUi();
    void reloadUi();
    GalleryController getGalleryController();
    SoundClips.Player getSoundManager();
    AdHelper adHelper();
    HandlerThread getBackgroundThread();
}

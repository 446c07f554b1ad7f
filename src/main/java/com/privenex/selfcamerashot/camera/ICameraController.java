package com.privenex.selfcamerashot.camera;

/**
 * Opens and closes one camera, and holds what it can do and the settings it runs with.
 */
public interface ICameraController {

    /**
     * What the module hears of the camera: called on the thread that opened it.
     */
    interface Listener {
        void onCameraOpened();
        void onSettingsChanged();
    }

    /**
     * Null until the camera has been opened once.
     */
    CameraCapabilities getCamCapabilities();
    String getCamId();
    ICameraWrapper getCameraWrapper();
    CameraSettings getSettings();
    boolean isAvailable();
    void openCamera();
    void closeCamera();
    /**
     * Makes the module set up the camera settings again and the plugins apply them.
     */
    void onSettingsChanged();
    void setListener(Listener listener);
}

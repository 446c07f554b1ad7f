package com.privenex.selfcamerashot.ui;

import androidx.fragment.app.Fragment;

import com.privenex.selfcamerashot.camera.CameraUi;

/**
 * The app's screens: the camera and the gallery, one shown at a time.
 */
public interface AppUi {
    Fragment getCurrentUi();
    CameraUi getCameraUi();
    Fragment getGalleryUi();
    void showCameraUi();
    void showGalleryUi();
}

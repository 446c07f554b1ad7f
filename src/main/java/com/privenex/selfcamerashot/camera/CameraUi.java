package com.privenex.selfcamerashot.camera;

/**
 * A screen that drives a camera.
 */
public interface CameraUi {
    ICameraController getCameraController();
}

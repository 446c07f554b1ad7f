package com.privenex.selfcamerashot.camera.ui;

import com.privenex.selfcamerashot.camera.plugins.ICameraViewPlugin;

/**
 * Where a module shows its camera.
 */
public interface IViewPort {
    ICameraViewPlugin getCameraViewPort();
}

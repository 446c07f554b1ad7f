package com.privenex.selfcamerashot.camera;

/**
 * An open camera device, as the controller hands it to the plugins.
 */
public interface ICameraWrapper {
}

/*
 * Declares the lifecycle every camera plugin shares: setup with the app controller and module,
 * start and stop, a readiness check, and callbacks for camera and view events.
 */
package com.privenex.selfcamerashot.camera.plugins;

import com.privenex.selfcamerashot.AppController;
import com.privenex.selfcamerashot.camera.modules.IModule;

public interface IPlugin {
    void setup(AppController appController, IModule module);
    void start();
    void stop();
    boolean isReady();

    void onViewInitialized();
    void onPostSetupCamera();
    void onCameraOpened();
    void onViewSizeChanged(int width, int height);
    void onCloseCamera();
    void onStarted();
    void rollback();
    void onSettingsChanged();
}

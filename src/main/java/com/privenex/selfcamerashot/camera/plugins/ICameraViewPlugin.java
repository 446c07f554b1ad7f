/*
 * Declares a plugin that builds its camera view inside a given parent and exposes that view and
 * its Surface.
 */
package com.privenex.selfcamerashot.camera.plugins;

import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

public interface ICameraViewPlugin extends IPlugin {
    void initView(ViewGroup root);
    View getCameraView();
    Surface getSurface();
}

/*
 * Builds a video module on the older camera interface: onInit puts the Camera1 controller, camera
 * view, video plugin and preview plugin in place, and onCreateView inflates the main layout and
 * sets up its root view to receive key events.
 */
package com.privenex.selfcamerashot.camera1;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.selfcamerashot.R;
import com.privenex.selfcamerashot.camera.modules.BaseVideoModule;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoModuleLegacy extends BaseVideoModule {
    public static String TAG = "VideoModuleLegacy";


    @Override
    protected void onInit(){
        super.onInit();

        // These four objects are created only after the base class's onInit has run.
        mCameraController = new Camera1Controller(mContext);
        mCameraViewPlugin = new CameraViewPluginLegacy();

        mVideoPlugin = new VideoPluginLegacy();
        mPreviewPlugin = new PreviewPluginLegacy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle state) {
        View rootView = inflater.inflate(
                R.layout.module_main, container, false);
        initView(rootView);
        // The root view takes focus in touch mode so that key presses reach this module's key
        // listener.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);
        return rootView;
    }



}

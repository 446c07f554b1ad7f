package com.privenex.selfcamerashot.camera1;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.privenex.selfcamerashot.camera.plugins.BaseCameraViewPlugin;

/**
 * Shows the preview in a SurfaceView that fills the preview container, and opens the camera once
 * the plugins are started and the surface is ready, whichever comes last.
 */
public class CameraViewPluginLegacy extends BaseCameraViewPlugin implements SurfaceHolder.Callback {

    private boolean mSurfaceReady;

    @Override
    public void initView(ViewGroup previewContainer) {
        super.initView(previewContainer);
        mSurfaceReady = false;
        SurfaceView surfaceView = new SurfaceView(previewContainer.getContext());
        previewContainer.addView(surfaceView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        mCameraView = surfaceView;
    }

    @Override
    public void start() {
        super.start();
        mIsSetup = true;
    }

    @Override
    public boolean isReady() {
        return mSurfaceReady;
    }

    /**
     * Posted, so that the module's listeners are in place before the camera opens.
     */
    @Override
    public void onStarted() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsSetup && mSurfaceReady) openCamera();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mIsSetup) openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        onSurfaceSizeChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }
}

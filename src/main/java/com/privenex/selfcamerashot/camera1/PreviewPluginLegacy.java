/*
 * Drives the preview of a camera opened through the older android.hardware.Camera interface,
 * reached through Camera1Wrapper. The wrapper is fetched from the controller in onCameraOpened, so
 * the other calls need that to have run first. startPreview applies orientation and settings,
 * attaches the SurfaceView holder and posts the real start to the background handler. stopPreview
 * and onCloseCamera undo this and return to STATE_IDLE. Listeners in mListeners are told before
 * the preview starts, after it starts and when it stops. Focus goes through the wrapper's
 * autoFocus, whose result reaches the focus manager, and single preview frames arrive in
 * onPreviewFrame.
 */
package com.privenex.selfcamerashot.camera1;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.privenex.selfcamerashot.camera.CamUtil;
import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.camera.CameraSettings;
import com.privenex.selfcamerashot.camera.plugins.BasePreviewPlugin;
import com.privenex.selfcamerashot.camera.plugins.IPreviewPlugin;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.taflib.helpers.LogHelper;

/**
 * The plugin is also the camera's preview callback, so each setPreviewCallback(this) routes the
 * next frame to onPreviewFrame.
 */
public class PreviewPluginLegacy extends BasePreviewPlugin implements Camera.PreviewCallback {

    /**
     * Set in onCameraOpened; the other methods use it without a null check, so they need the
     * camera to be opened first.
     */
    private Camera1Wrapper mCamera1;

    /**
     * Sized for one full preview frame by setupPreviewCallback and set back to null in
     * stopPreview.
     */
    private byte[] mFrameBuffer;

    public static String TAG = "PreviewPluginLegacy";

    /**
     * Passes the autofocus result to the focus manager; lockFocus registers it with the camera.
     */
    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus( boolean success, Camera cam) {
            mFocusManager.onAutoFocus(success);
        }
    };



    @Override
    public void onCameraOpened() {
        super.onCameraOpened();
        // The cast assumes the controller's wrapper is a Camera1Wrapper; any other wrapper type
        // throws ClassCastException here.
        mCamera1 = (Camera1Wrapper) mCameraController.getCameraWrapper();
    }


    @Override
    public void onPostSetupCamera() {
        super.onPostSetupCamera();

    }


    @Override
    public void onCloseCamera() {
        // The preview is stopped only in STATE_PREVIEW, and stopPreview sets STATE_IDLE before the
        // base class closes the camera.
        if(checkState(STATE_PREVIEW))
            stopPreview();
        super.onCloseCamera();
    }



    @Override
    public void applyFocusSettings() {
        LogHelper.log(TAG, "applyFocusSettings ");
        try {
            // Null parameters end the method without changing the camera.
            Camera.Parameters params = mCamera1.getParameters();
            if(params == null) {
                LogHelper.log(TAG,"applyFocusSettings params null");
                return;
            }

            CameraCapabilities caps = mCameraController.getCamCapabilities();
            CameraSettings settings = mCameraController.getSettings();
            // Each lock and area is written only when the capabilities report the feature, so
            // unsupported features keep the device's values.
            if(caps.supports(CameraCapabilities.Feature.AUTO_EXPOSURE_LOCK)) {
                params.setAutoExposureLock(settings.isAutoExposureLocked());
            }

            if(caps.supports(CameraCapabilities.Feature.AUTO_WHITE_BALANCE_LOCK)) {
                params.setAutoWhiteBalanceLock(settings.isAutoWhiteBalanceLocked());
            }

            if(caps.supports(CameraCapabilities.Feature.FOCUS_AREA)) {
                // An empty list is passed as null, which Camera.Parameters takes as leaving the
                // area to the device.
                if(settings.getFocusAreas().size() != 0) {
                    params.setFocusAreas(settings.getFocusAreas());
                } else {
                    params.setFocusAreas(null);
                }
            }

            if(caps.supports(CameraCapabilities.Feature.METERING_AREA)) {
                if(settings.getMeteringAreas().size() != 0) {
                    params.setMeteringAreas(settings.getMeteringAreas());
                } else {
                    params.setMeteringAreas(null);
                }
            }
            // All changes are written back in one setParameters call; a failure there is only
            // logged.
            mCamera1.setParameters(params);
        } catch (Exception e) {
            LogHelper.logx(e);
        }
    }

    @Override
    public void resumePreview() {
        // Unlike startPreview, this applies no settings here and neither updates the state nor
        // notifies listeners.
        mCamera1.forceStartPreview();
    }

    @Override
    public void disconnect() {
        // The preview is stopped before the camera is unlocked; reconnect reverses both steps.
        stopPreview();
        mCamera1.unlock();
    }

    @Override
    public void reconnect() {
        try {
            // If reconnect throws, the preview is not restarted and the error is only logged.
            mCamera1.reconnect();
            startPreview();
        } catch (Exception e) {
            LogHelper.logx(e);
        }
    }

    @Override
    public void addListener(IPreviewPlugin.Listener previewListener) {
        // addUnique keeps the same listener from being registered twice.
        mListeners.addUnique(previewListener);
    }

    @Override
    public void removeListener(IPreviewPlugin.Listener previewListener) {
        mListeners.remove(previewListener);
    }

    @Override
    public void updatePreview() {
        try {
            // applySettings already logs its own errors, so callers never see a failure from here.
            applySettings();
        } catch (Exception e) {
            LogHelper.logx(e);
        }
    }

    /**
     * Orientation and parameters are applied and the surface is attached before the camera starts.
     * The real start and the change to STATE_PREVIEW run on the background handler, so
     * onPreviewStarted arrives after this method returns. Only failures before the post emit
     * ERROR_PREVIEW_FAILED.
     */
    @Override
    public synchronized void startPreview() {
        LogHelper.log(TAG,"startPreview");
        try{
            super.startPreview();
            for (IPreviewPlugin.Listener listener: mListeners) {
                listener.onPreStartPreview();
            }

            mCamera1.setDisplayOrientation(getPreviewOrientation());

            applySettings();

            // The camera view must be a SurfaceView; otherwise the cast throws and
            // ERROR_PREVIEW_FAILED is emitted.
            SurfaceHolder holder = ((SurfaceView) mCameraViewPlugin.getCameraView()).getHolder();
            mCamera1.setPreviewDisplay(holder);
            if(mCameraController.getSettings().getEnablePreviewFrames()){
                setupPreviewCallback();
            }
            // The start runs on the background handler, so a failure inside this runnable is not
            // caught by the catch below and emits no error.
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCamera1.startPreview();
                    updateState(STATE_PREVIEW);
                    for (IPreviewPlugin.Listener listener: mListeners) {
                        listener.onPreviewStarted();
                    }
                }
            });

        } catch (Exception e){
            LogHelper.logx(TAG, e);
            emitError(ERROR_PREVIEW_FAILED);
        }
    }

    @Override
    public void requestPreviewFrame(){
        // Nothing is requested in STATE_IDLE or STATE_STOPPING_PREVIEW, or while the controller is
        // unavailable. Each request registers the callback again, and onPreviewFrame removes it
        // after one frame.
        if(checkState(STATE_IDLE)||checkState(STATE_STOPPING_PREVIEW) || !mCameraController.isAvailable())
            return;

        try {
            // Registers this plugin again so onPreviewFrame receives the next frame.
            mCamera1.getRawCamera().setPreviewCallback(this);
        } catch (Exception e) {
            LogHelper.logx(e);
        }
    }


    @Override
    public void lockFocus() {
        LogHelper.log(TAG, "lockFocus");

        try {
            // The wrapper is fetched from the controller again here rather than read from
            // mCamera1.
            Camera1Wrapper camera1Wrapper = (Camera1Wrapper) mCameraController.getCameraWrapper();
            camera1Wrapper.autoFocus(mAutoFocusCallback);
        } catch (Exception e) {

            // If autoFocus throws, the focus UI is cleared and the state is set to STATE_PREVIEW, so
            // the plugin does not keep waiting for a focus callback.
            LogHelper.logx(e);
            mFocusUI.clearFocus();
            updateState(STATE_PREVIEW);
        }


    }

    @Override
    public void unlockFocus() {
        LogHelper.log(TAG,"unlockFocus");
        // The state is reset before cancelling, so it ends at STATE_PREVIEW even if
        // cancelAutoFocus fails.
        updateState(STATE_PREVIEW);
        cancelFocus();
    }

    @Override
    public void cancelFocus() {
        LogHelper.log(TAG,"cancelFocus");

        try {
            mCamera1.cancelAutoFocus();
        } catch (Exception e) {
            LogHelper.logx(e);
        }
        updateState(STATE_PREVIEW);
    }
    @Override
    protected void setupPreviewTarget(){
        super.setupPreviewTarget();
        // Cached so that processPreviewFrame can read the preview size on each frame.
        mCurrentPreviewSize = mCameraController.getSettings().getCurrentPreviewSize();

    }

    /**
     * Reads the orientation, preview size, facing and view size for one frame; the view size is
     * swapped when CamUtil reports that the dimensions need swapping, so a 1080x1920 view becomes
     * 1920x1080.
     */
    public void processPreviewFrame(byte[] data){
        int orientation = this.mPreviewOrientation;
        int w = mCurrentPreviewSize.width();
        int h = mCurrentPreviewSize.height();
        boolean front = this.mIsFront;

        View cameraView = mModule.getViewPort().getCameraViewPort().getCameraView();
        Size displaySize = new Size(cameraView.getWidth(), cameraView.getHeight());

        if(CamUtil.needSwapDimensions(mCameraController.getCamCapabilities())){
            displaySize.swap();
        }
    }

    /**
     * Copies the controller's settings into the camera parameters through Cam1Util and writes them
     * back; a failure in any step is logged and not rethrown.
     */
    private synchronized void applySettings() {
        LogHelper.log(TAG,"applySettings");

        try {
            Camera.Parameters parameters = mCamera1.getParameters();

            Cam1Util.applySettingsToParameters(mCamera1,
                    mCameraController.getCamCapabilities(),
                    mCameraController.getSettings(),
                    parameters);
            mCamera1.setParameters(parameters);

        } catch (Exception e) {
            LogHelper.logx(e);
        }
    }

    @Override
    public synchronized void stopPreview() {
        super.stopPreview();
        // The callback is cleared before the preview stops, then the state becomes STATE_IDLE and
        // listeners get onPreviewStopped.
        mCamera1.getRawCamera().setPreviewCallback(null);
        mFrameBuffer = null;
        mCamera1.stopPreview();
        updateState(STATE_IDLE);
        for (IPreviewPlugin.Listener listener: mListeners) {
            listener.onPreviewStopped();
        }

    }
    void  setupPreviewCallback(){
        try {

            Camera.Size previewSize = mCamera1.getParameters().getPreviewSize();
            // Size is width times height times bits per pixel divided by 8; for a 640x480 NV21
            // preview at 12 bits this is 640*480*12/8 = 460800 bytes.
            int size = previewSize.width * previewSize.height *
                    ImageFormat.getBitsPerPixel(mCamera1.getParameters().getPreviewFormat()) / 8;
            mFrameBuffer = new byte[size];
            mCamera1.addCallbackBuffer(mFrameBuffer);
            // Any earlier callback is cleared before this plugin is registered again.
            mCamera1.getRawCamera().setPreviewCallback(null);

            mCamera1.getRawCamera().setPreviewCallback(this);

        }catch (OutOfMemoryError e){
            // A failed allocation is logged as an Exception, and no callback is registered because
            // the allocation throws first.
            LogHelper.logx(new Exception(e.getMessage()));
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Unregistering first makes each delivery one-shot; requestPreviewFrame must be called
        // again for each further frame.
        mCamera1.getRawCamera().setPreviewCallback(null);

        processPreviewFrame(data);
    }
}

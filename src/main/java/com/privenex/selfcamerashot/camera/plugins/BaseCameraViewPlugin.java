/*
 * Default camera-view plugin: setup() stores the app controller and module, initView() stores the
 * preview container, and start() fetches the camera controller and its wrapper. Every other
 * lifecycle hook is empty, and getSurface() and isReady() return null and false, so subclasses
 * override what they need. openCamera() depends on start() having set mCameraController, and it
 * logs any exception instead of passing it on.
 */
package com.privenex.selfcamerashot.camera.plugins;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.selfcamerashot.AppController;
import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.camera.ICameraWrapper;
import com.privenex.selfcamerashot.camera.modules.IModule;
import com.privenex.taflib.helpers.LogHelper;

public class BaseCameraViewPlugin implements ICameraViewPlugin  {
    public static String TAG = "BaseCameraViewPlugin";

    /**
     * Only stop() touches this here, and it only clears it; nothing in this class sets it to true.
     */
    protected boolean mIsSetup;


    protected ICameraController mCameraController;
    protected ICameraWrapper mCamera;
    protected AppController mAppController;
    protected View mCameraView;
    protected IModule mModule;
    protected ViewGroup mPreviewContainer;




    /**
     * Bound to the main looper whatever thread builds the plugin, so work posted here runs on the
     * UI thread.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());


    public BaseCameraViewPlugin() {
        super();
    }


    @Override
    public void setup(  AppController aAppController,  IModule aModule) {
        mAppController = aAppController;
        mModule = aModule;
    }

    @Override
    public void rollback() {

    }

    @Override
    public void start() {
        // Reads mAppController, so setup() has to run before start() or this throws a
        // NullPointerException.
        mCameraController = mAppController.getCameraController();
        mCamera = mCameraController.getCameraWrapper();

    }

    @Override
    public void stop() {
        mIsSetup = false;
    }

    @Override
    public View getCameraView() {
        return mCameraView;
    }


    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void initView(ViewGroup aPreviewContainer) {
        mPreviewContainer = aPreviewContainer;
    }

    @Override
    public void onPostSetupCamera() {

    }

    @Override
    public void onSettingsChanged() {

    }

    @Override
    public void onViewInitialized() {

    }

    @Override
    public void onViewSizeChanged(int aWidth, int aHeight) {
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onCameraOpened() {

    }

    @Override
    public void onCloseCamera() {

    }

    protected void onSurfaceSizeChanged(int aWidth, int aHeight) {

    }


    /**
     * Callers must have run start() first, because mCameraController is null until then.
     */
    protected void openCamera() {
        try {
            mCameraController.openCamera();
        } catch (Exception e) {
            LogHelper.logx(e);
        }
    }




}

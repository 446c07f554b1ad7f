/*
 * Base still-capture plugin whose state field gates takePicture(). setup() caches the controller,
 * and start() sets STATE_IDLE, registers mPreviewPluginListener and attaches mBackgroundHandler to
 * the app's background thread, so setPreviewPlugin() must come before start(). Preview callbacks
 * drive the rest: onPreStartPreview() builds the photo target once, onPreviewStarted() moves to
 * STATE_READY, and captureAfterFocus() schedules captureStillPicture() 200 ms later on the
 * background thread. onCaptureCompleted() returns to STATE_READY and resumes the preview through
 * mUiHandler.
 */
package com.privenex.selfcamerashot.camera.plugins;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privenex.selfcamerashot.AppController;
import com.privenex.selfcamerashot.camera.FocusOverlayManager;
import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.camera.ICameraWrapper;
import com.privenex.selfcamerashot.camera.modules.IModule;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.types.WeakArrayList;

/**
 * State: STATE_IDLE after start(), STATE_READY when idle with the preview running (the isReady
 * state), STATE_STARTING_CAPTURE while a capture is in progress. takePicture is accepted only in
 * STATE_READY or STATE_FOCUS_LOCKED.
 */
public class BasePhotoPlugin implements IPhotoPlugin  {

    public static String TAG = "BasePhotoPlugin";



    protected FocusOverlayManager mFocusManager;
    protected ICameraViewPlugin mCameraViewPlugin;
    protected IPreviewPlugin mPreviewPlugin;

    protected Context mContext;
    protected ICameraController mCameraController;
    protected ICameraWrapper mCamera;
    protected AppController mAppController;
    protected IModule mModule;
    protected Handler mBackgroundHandler;
    /**
     * Boxed and null until start(); checkState() unboxes it, so any state check before start()
     * throws a NullPointerException.
     */
    protected Integer mState;
    /**
     * start() resets this to 0x0 and setupPhotoTarget() copies the configured size into it;
     * onSettingsChanged() compares against it.
     */
    protected Size mCurrentPhotoSize;
    protected boolean mIsPhotoTargetSetup;

    protected int mJpegRotation;
    /**
     * Uses the looper of the constructing thread, which must have one; onCaptureCompleted() posts
     * the preview resume here.
     */
    protected Handler mUiHandler = new Handler(Looper.myLooper());


    /**
     * addListener() skips duplicates through addUnique, and stop() clears every listener.
     */
    public WeakArrayList<Listener> mListeners = new WeakArrayList<Listener>();




    /**
     * Returns false without changing state when the camera is unavailable or the state is neither
     * STATE_READY nor STATE_FOCUS_LOCKED; otherwise it returns what focusAndCapture() returns.
     */
    public boolean takePicture() {
        LogHelper.log(TAG, "takePicture ");
        if (!mCameraController.isAvailable()) {
            return false;
        }

        if (!checkState(STATE_READY) && ! checkState(STATE_FOCUS_LOCKED)) {
            LogHelper.log(TAG, "State prevents takePicture "  + mState);
            return false;
        }

        // Set before focusing so re-entry is blocked. onCaptureCompleted() or rollback() returns
        // the state to STATE_READY.
        updateState(STATE_STARTING_CAPTURE);

        // Frames are paused only when the settings enable them, matching the conditional resume in
        // onCaptureCompleted().
        if (mCameraController.getSettings().getEnablePreviewFrames())
            mPreviewPlugin.pausePreviewFrames();
        return mPreviewPlugin.focusAndCapture();
    }


    /**
     * Same gating and state change as takePicture(), passing the requested width and height to
     * focusAndCapture().
     */
    public boolean takePicture(int aWidth, int aHeight) {
        LogHelper.log(TAG, "takePicture ");
        if (!mCameraController.isAvailable()) {
            return false;
        }

        if (!checkState(STATE_READY) && ! checkState(STATE_FOCUS_LOCKED)) {
            LogHelper.log(TAG, "State prevents takePicture "  + mState);
            return false;
        }

        updateState(STATE_STARTING_CAPTURE);

        if (mCameraController.getSettings().getEnablePreviewFrames())
            mPreviewPlugin.pausePreviewFrames();
        return mPreviewPlugin.focusAndCapture(aWidth, aHeight);
    }



    @Override
    public int getJpegRotation() {
        return mJpegRotation;
    }


    /**
     * Captures a still picture. Does nothing here.
     */
    protected void captureStillPicture() {
        // This implementation should be overridden by child classes
        // and called instead when it's needed.
    }

    @Override
    public void setCameraViewPlugin(ICameraViewPlugin cameraViewPlugin) {
        mCameraViewPlugin = cameraViewPlugin;
    }

    @Override
    public void setPreviewPlugin(IPreviewPlugin aPreviewPlugin) {
        mPreviewPlugin = aPreviewPlugin;
    }


    @Override
    public void setup(AppController aAppController, IModule aModule) {
        mAppController = aAppController;
        mCameraController = mAppController.getCameraController();
        mModule = aModule;
    }

    @Override
    public void start() {
        updateState(STATE_IDLE);
        mCurrentPhotoSize = new Size(0,0);
        mPreviewPlugin.addListener(mPreviewPluginListener);

        startBackgroundThread();
    }

    @Override
    public void stop() {
        // Listeners are cleared first, so emitError() reaches none after stop; the target is
        // released only if it was set up.
        mListeners.clear();
        if (mIsPhotoTargetSetup)
            releasePhotoTarget();
        stopBackgroundThread();
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onCameraOpened() {
        mCamera = mCameraController.getCameraWrapper();
        // A newly opened camera has no photo target, so the flag is cleared and the next
        // onPreStartPreview() builds one.
        mIsPhotoTargetSetup = false;
    }

    @Override
    public void onCloseCamera() {

    }

    @Override
    public void onViewInitialized() {
    }

    @Override
    public void onViewSizeChanged(int aWidth, int aHeight) {
    }

    @Override
    public void onPostSetupCamera() {

    }

    @Override
    public void onSettingsChanged() {
        // Rebuilds the target only when the configured size differs from the one it was built for,
        // for example a switch from 4000x3000 to 1920x1080.
        if (!mCameraController.getSettings().getCurrentPhotoSize().equals(mCurrentPhotoSize)) {
            releasePhotoTarget();
            setupPhotoTarget();
        }
    }

    @Override
    public boolean isReady() {
        return checkState(STATE_READY);
    }

    @Override
    public void rollback() {
        // Undoes a capture attempt by returning to STATE_READY, so takePicture() is accepted
        // again.
        updateState(STATE_READY);
    }

    /**
     * Resets the state, unlocks focus and resumes the preview.
     */
    protected void onCaptureCompleted() {
        LogHelper.log(TAG, "onCaptureCompleted");
        try {
            // Back to STATE_READY first so takePicture() is accepted again. The preview resumes 10 ms
            // later on mUiHandler's thread.
            updateState(STATE_READY);
            mPreviewPlugin.unlockFocus();
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPreviewPlugin.resumePreview();
                    if (mCameraController.getSettings().getEnablePreviewFrames())
                        mPreviewPlugin.resumePreviewFrames();
                }
            }, 10);

        } catch (Exception e) {
            LogHelper.logx(e);
        }
    }


    protected void onFocusLocked() {

    }

    protected void onCaptureAfterFocus() {
        // mBackgroundHandler exists only after start(); the 200 ms delay runs the capture on the
        // background looper.
        mBackgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                captureStillPicture();
            }
        }, 200);
    }

    protected void emitError(int aError) {
        for (Listener listener : mListeners) {
            listener.onError(aError);
        }
    }


    protected void startBackgroundThread() {
        // Reuses the app's shared background looper, so stopBackgroundThread() only drops this
        // handler's pending work and leaves the looper running.
        mBackgroundHandler = new Handler(mAppController.getBackgroundThread().getLooper());
    }

    protected void stopBackgroundThread() {
        if (mBackgroundHandler == null)
            return;

        // A null token removes every callback and message this handler posted, including a pending
        // captureStillPicture().
        mBackgroundHandler.removeCallbacksAndMessages(null);
    }



    /**
     * Synchronized together with checkState(), so reads and writes of mState from different
     * threads are serialized.
     */
    protected synchronized void updateState(int  aNewState) {
        LogHelper.log(TAG, "updateState " + aNewState);
        mState = aNewState;
    }

    protected synchronized boolean checkState(int  aNewState) {
        return (mState == aNewState);
    }

    protected void onPreviewStarted() {
        updateState(STATE_READY);
    }


    protected void onPreStartPreview() {
        // Builds the target once per camera open; onCameraOpened() and releasePhotoTarget() clear
        // the flag.
        if (!mIsPhotoTargetSetup)
            setupPhotoTarget();
    }

    protected void onPreviewStopped() {

    }

    protected void setupPhotoTarget() {
        LogHelper.log(TAG, "setupPhotoTarget");
        mCurrentPhotoSize = mCameraController.getSettings().getCurrentPhotoSize();
        mIsPhotoTargetSetup = true;
    }

    protected void releasePhotoTarget() {
        LogHelper.log(TAG, "releasePhotoTarget");
        mIsPhotoTargetSetup = false;
    }


    public void addListener(Listener aListener) {
        mListeners.addUnique(aListener);
    }


    public void removeListener(Listener aListener) {
        mListeners.remove(aListener);
    }

    /**
     * Forwards preview-plugin events to the overridable hooks above; onError does nothing here.
     */
    protected IPreviewPlugin.Listener mPreviewPluginListener = new IPreviewPlugin.Listener() {

        @Override
        public void onPreviewStarted() {
            BasePhotoPlugin.this.onPreviewStarted();
        }

        @Override
        public void onPreviewStopped() {
            BasePhotoPlugin.this.onPreviewStopped();
        }

        @Override
        public void onPreStartPreview() {
            BasePhotoPlugin.this.onPreStartPreview();
        }

        @Override
        public void onError(int aError) {

        }

        @Override
        public void captureAfterFocus() {
            BasePhotoPlugin.this.onCaptureAfterFocus();
        }

        @Override
        public void onFocusLocked() {
            BasePhotoPlugin.this.onFocusLocked();
        }
    };


}

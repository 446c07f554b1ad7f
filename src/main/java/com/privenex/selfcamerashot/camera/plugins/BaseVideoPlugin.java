/*
 * Provides the shared machinery for video-recording plugins. It holds the controller, the preview
 * and view plugins passed in by setters and setup, a MediaRecorder configured from the app's video
 * settings, and a state value guarded by the object's monitor. Preview events arrive through
 * mPreviewPluginListener, which reposts each one onto a handler on the app controller's background
 * thread and drops it if the camera controller is no longer available. Calls must go setup, then
 * start, then stop. Recording itself comes from overriding methods, since the base startRecording
 * and prepareMediaRecorder only return false.
 */
package com.privenex.selfcamerashot.camera.plugins;

import android.content.Context;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.privenex.selfcamerashot.App;
import com.privenex.selfcamerashot.AppController;
import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.camera.ICameraWrapper;
import com.privenex.selfcamerashot.camera.VideoUtil;
import com.privenex.selfcamerashot.camera.modules.IModule;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.types.WeakArrayList;

import java.io.File;

public class BaseVideoPlugin implements IVideoPlugin {

    public static String TAG = "BaseVideoPlugin";


    /**
     * Created in start on the app controller's background looper; every preview callback runs
     * through it, so the overridable hooks execute off the constructing thread.
     */
    protected Handler mBackgroundHandler;



    /**
     * Passed to setOrientationHint; the base class never assigns it, so it stays 0 unless an
     * overriding class sets it.
     */
    protected int mVideoRotation;
    protected MediaRecorder mMediaRecorder;
    protected Surface mRecorderTarget;
    protected long mRecordingStartTime;
    protected Size mCurrentPictureSize;

    protected Handler mUiHandler;
    /**
     * Boxed state, null until start sets STATE_IDLE; checkState unboxes it, so isReady needs start
     * to have run first.
     */
    protected Integer mState;
    protected boolean mIsRecording;
    protected Size mVideoSize;
    protected String mVideoPath;
    protected IPreviewPlugin mPreviewPlugin;
    protected ICameraViewPlugin mCameraViewPlugin;
    protected AppController mAppController;
    protected IModule mModule;
    protected Location mLocation;
    protected Context mContext;
    protected ICameraController mCameraController;
    protected ICameraWrapper mCamera;
    protected boolean mIsSetup;

    protected WeakArrayList<Listener> mListeners;

    public BaseVideoPlugin(){
        // Binds to the looper of the constructing thread, so the plugin has to be created on a
        // thread that has one, such as the main thread.
        mUiHandler = new Handler( Looper.myLooper() );
        mListeners = new WeakArrayList<>();
        // A zero size keeps mVideoSize non-null until setupMediaRecorder reads the real size from
        // settings.
        mVideoSize = new Size(0,0);
    }

    public int getVideoRotation(){
        return mVideoRotation;
    }

    @Override
    public void setCameraViewPlugin(ICameraViewPlugin cameraViewPlugin){
        mCameraViewPlugin = cameraViewPlugin;
    }

    @Override
    public void setPreviewPlugin(IPreviewPlugin previewPlugin){
        mPreviewPlugin = previewPlugin;
    }


    /**
     * Must run before start, because startBackgroundThread reads the background thread from the
     * app controller stored here.
     */
    @Override
    public void setup(AppController appController, IModule module) {
        mAppController = appController;
        mCameraController = mAppController.getCameraController();
        mModule = module;
    }

    protected boolean prepareMediaRecorder(){
        return false;
    };


    /**
     * Requires setup and setPreviewPlugin first. A fresh MediaRecorder is built on each start
     * because stop releases and nulls the previous one.
     */
    @Override
    public void start() {
        updateState(STATE_IDLE);

        mPreviewPlugin.addListener(mPreviewPluginListener);
        mMediaRecorder = new MediaRecorder();

        startBackgroundThread();

    }
    /**
     * Shares the object's monitor with updateState and startRecording, so a release cannot
     * interleave with a state change or a recording start.
     */
    @Override
    public synchronized void stop() {
        releaseMediaRecorder();
        stopBackgroundThread();
    }

    @Override
    public void addListener(Listener listener){
        mListeners.addUnique(listener);
    }
    @Override
    public void removeListener(Listener listener){
        mListeners.remove(listener);
    }

    @Override
    public synchronized boolean startRecording(){
        return false;
    }
    @Override
    public synchronized void stopRecording(){
    }

    @Override
    public boolean isRecording(){
        return mIsRecording;
    }

    protected void captureAfterFocus(){
    };

    @Override
    public boolean isReady(){
        return checkState(STATE_READY);
    }

    /**
     * File.delete returns false instead of throwing, both for an absent file and for a failed
     * deletion, so a failure is only logged at verbose level.
     */
    protected void deleteVideoFile(String videoPath){
        File file = new File(videoPath);
        boolean deleted = file.delete();

        if (!deleted) {
            Log.v(TAG, "Could not delete "+videoPath);
        }
    }
    @Override
    public void onViewInitialized() {

    }

    @Override
    public void onPostSetupCamera() {

    }

    @Override
    public void onCameraOpened() {

    }

    @Override
    public void onCloseCamera() {

    }
    @Override
    public void onStarted() {

    }
    @Override
    public void onViewSizeChanged(int width, int height) {

    }

    /**
     * Calls follow MediaRecorder's order: audio source, then output format or a whole profile,
     * then encoders, size, rate and bitrate. A size with a matching CamcorderProfile takes that
     * profile's codecs and rates. A size without one falls back to MPEG-4/H.264 at 30 fps and
     * 10,000,000 bits per second, adding AAC when audio is enabled.
     */
    protected void setupMediaRecorder() {

        String camId = mCameraController.getCamId();
        mVideoSize = App.getSettings().getVideoSize(camId);
        CamcorderProfile profile = VideoUtil.getProfileForSize(mCameraController.getCamId(), mVideoSize);

        if (profile != null) {
            // The audio source has to be set before setProfile, which applies the profile's
            // format, codecs and rates; the following setVideoSize replaces the profile's own
            // size.
            if (App.getSettings().getRecordAudio()) {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                mMediaRecorder.setProfile(profile);
                mMediaRecorder.setVideoSize(mVideoSize.width(), mVideoSize.height());
            } else {
                if (App.getSettings().getRecordAudio()) {
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                }
                mMediaRecorder.setOutputFormat(profile.fileFormat);
                mMediaRecorder.setVideoEncoder(profile.videoCodec);
                mMediaRecorder.setVideoSize(mVideoSize.width(), mVideoSize.height());
                mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
                mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
                if (App.getSettings().getRecordAudio()) {
                    mMediaRecorder.setAudioEncoder(profile.audioCodec);
                }
            }
        }
        else{
            if (App.getSettings().getRecordAudio()) {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            }
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setVideoSize(mVideoSize.width(), mVideoSize.height());
            mMediaRecorder.setVideoFrameRate(30);
            mMediaRecorder.setVideoEncodingBitRate(10000000);
            if (App.getSettings().getRecordAudio()) {
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
        }

        // Zero disables both the duration limit and the file-size limit, so recording runs until
        // it is stopped.
        mMediaRecorder.setMaxDuration(0);
        mMediaRecorder.setMaxFileSize(0);
        mMediaRecorder.setOrientationHint(mVideoRotation);
        mMediaRecorder.setOutputFile(mVideoPath);
    }

    protected void onFocusLocked() {
        mPreviewPlugin.unlockFocus();
    }

    protected void onPreviewStarted() {

    }

    @Override
    public void onSettingsChanged() {

    }
    protected void onPreviewStopped() {

    }

    protected void onPreStartPreview() {

    }

    /**
     * Reset returns the recorder to its idle state before release frees it. Nulling the field
     * makes a second call, such as stop after an earlier release, do nothing.
     */
    protected void releaseMediaRecorder(){



        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    protected void emitError(int error){
       for (Listener listener : mListeners){
           listener.onError(error);
       }
    }

    protected void startBackgroundThread() {

        mBackgroundHandler = new Handler(mAppController.getBackgroundThread().getLooper());
    }

    /**
     * Clears pending callbacks and messages of the background {@link Handler}.
     */
    protected void stopBackgroundThread() {
        // Covers stop without a preceding start, when no handler exists yet. The looper thread
        // belongs to the app controller and is not quit here.
        if (mBackgroundHandler == null)return;

        mBackgroundHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Synchronized so that a state written on the background thread is seen by isReady on another
     * thread.
     */
    protected synchronized void updateState(int state) {
        LogHelper.log(TAG, "updateState " + state);

        mState = state;
    }

    protected synchronized boolean checkState(int state) {
        return mState == state;
    }

    @Override
    public void rollback() {

    }

    /**
     * Each callback checks camera availability when the posted task runs, not when it is posted,
     * so an event queued just before the camera closes is dropped. onError is not forwarded, and
     * onFocusError keeps the listener's no-op default.
     */
    protected IPreviewPlugin.Listener mPreviewPluginListener = new IPreviewPlugin.Listener() {
        @Override
        public void onPreviewStarted() {
            mBackgroundHandler.post( new Runnable() {
                @Override
                public void run() {
                    if (!mAppController.getCameraController().isAvailable()) return;
                    BaseVideoPlugin.this.onPreviewStarted();
                }
            });
        }


        @Override
        public void onPreviewStopped() {
            mBackgroundHandler.post( new Runnable() {
                @Override
                public void run() {
                    if (!mAppController.getCameraController().isAvailable()) return;
                    BaseVideoPlugin.this.onPreviewStopped();
                }
            });
        }

        @Override
        public void onPreStartPreview() {
            mBackgroundHandler.post( new Runnable() {
                @Override
                public void run() {
                    if (!mAppController.getCameraController().isAvailable()) return;
                    BaseVideoPlugin.this.onPreStartPreview();
                }
            });
        }
        @Override
        public void onError(int errorCode) {

        }
        @Override
        public void captureAfterFocus() {
            mBackgroundHandler.post( new Runnable() {
                @Override
                public void run() {
                    if (!mAppController.getCameraController().isAvailable()) return;
                    BaseVideoPlugin.this.captureAfterFocus();
                }
            });
        }

        @Override
        public void onFocusLocked() {
            mBackgroundHandler.post( new Runnable() {
                @Override
                public void run() {
                    if (!mAppController.getCameraController().isAvailable()) return;
                    BaseVideoPlugin.this.onFocusLocked();
                }
            });
        }
    };


}

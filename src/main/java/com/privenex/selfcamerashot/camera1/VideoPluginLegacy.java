/*
 * Records video with MediaRecorder on a camera opened through the older android.hardware.Camera
 * interface. startRecording goes from STATE_READY through STATE_PRE_RECORDING to STATE_RECORDING,
 * setting location, rotation and camera parameters and then preparing the recorder, which unlocks
 * the camera for it. stopRecording and rollback stop the recorder, reconnect the camera and return
 * to STATE_READY. onPreviewStarted puts the plugin into STATE_READY between recordings. mCamera1
 * is set only in onPostSetupCamera, which must run before any of these.
 */
package com.privenex.selfcamerashot.camera1;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.privenex.selfcamerashot.camera.CamUtil;
import com.privenex.selfcamerashot.camera.plugins.BaseVideoPlugin;
import com.privenex.selfcamerashot.camera.plugins.IVideoPlugin;
import com.privenex.taflib.helpers.LogHelper;

import java.io.File;

public class VideoPluginLegacy extends BaseVideoPlugin {
    public static String TAG = "VideoPluginLegacy";

    /**
     * Same object as the base class's mCamera; onPostSetupCamera assigns both together.
     */
    protected Camera1Wrapper mCamera1;


    /**
     * Starts only from STATE_READY. The state is STATE_PRE_RECORDING while preparing and
     * STATE_RECORDING once recording. On any failure the camera lock is taken back and the state
     * returns to STATE_READY.
     */
    @Override
    public synchronized boolean startRecording(){
        try{
            if(!checkState(STATE_READY)) {
                LogHelper.log(TAG, "Video plugin not ready " + mState);
                return false;
            }


            updateState(STATE_PRE_RECORDING);

            // GPS data is attached only when location is enabled; otherwise mLocation keeps any
            // earlier value.
            if(mAppController.getLocationManager().isEnabled()) {
                mLocation = mAppController.getLocationManager().getCurrentLocation();
                CamUtil.setGpsParameters(mCameraController.getSettings(), mLocation);
            }

            int rotation = mAppController.getOrientationManager().getDeviceOrientation().getDegrees();
            // The rotation comes from the current device orientation and the camera capabilities
            // and is stored as the JPEG rotation before the settings are applied.
            mVideoRotation = CamUtil.getJpegOrientation(mCameraController.getCamCapabilities(), rotation);
            mCameraController.getSettings().setJpegRotation(mVideoRotation);
            applySettings();

            // Leaves the camera unlocked and in use by the recorder until reconnect.
            prepareMediaRecorder();
            // The start time is taken before start(), so the duration in stopRecording includes
            // the recorder's start-up.
            mRecordingStartTime = System.currentTimeMillis();

            mMediaRecorder.start();
            updateState(STATE_RECORDING);
            mIsRecording = true;
            for(IVideoPlugin.Listener listener: mListeners){
                listener.onRecordStarted();
            }
            return true;
        } catch (Exception e){
            LogHelper.logx( e);

            // Takes the camera lock back from the recorder so the preview can keep using the
            // camera.
            mCamera1.reconnect();
            updateState(STATE_READY);
            return false;
        }
    }

    @Override
    public synchronized void stopRecording() {
        // Does nothing unless the state is STATE_RECORDING.
        if( !checkState(STATE_RECORDING)){
            return;
        }
        try {
            mMediaRecorder.stop();
            long videoDuration = System.currentTimeMillis() - mRecordingStartTime;
            for(IVideoPlugin.Listener listener: mListeners){
                // Listeners get the file, the video size and the duration in milliseconds.
                listener.onRecordStopped(new File(mVideoPath), mVideoSize, videoDuration);
            }
        } catch (Exception e) {
            LogHelper.logx( e);
            // After a failed stop the output file is deleted and listeners are not told.
            deleteVideoFile(mVideoPath);

        } finally{
            // The camera lock is always taken back and the state returns to STATE_READY, whether or
            // not stop succeeded.
            mCamera1.reconnect();

            mIsRecording = false;
            updateState(STATE_READY);
        }
    }


    @Override
    public void onPostSetupCamera(){
        // Both fields are set from the controller before the base setup runs.
        mCamera = mCamera1 = (Camera1Wrapper) mCameraController.getCameraWrapper();
        super.onPostSetupCamera();

    }

    @Override
    public void rollback(){
        try{
            // The recorder is stopped only if recording had started.
            if (mIsRecording) {
                mMediaRecorder.stop();
            }
        } catch ( Exception e){
            LogHelper.logx( e);
        } finally {
            mIsRecording = false;

            // Reconnects only when the camera was left unlocked for the recorder.
            if(mCamera1.isUnlocked()){
                mCamera1.reconnect();
            }
            updateState(STATE_READY);
        }
    }

    @Override
    protected void onPreStartPreview(){

    }

    @Override
    protected void onPreviewStarted() {
        LogHelper.log(TAG,"onPreviewStarted " + mState);
        // A restarted preview leaves STATE_RECORDING and STATE_PRE_RECORDING alone; any other
        // state becomes STATE_READY, ready to record.
        if (!checkState(STATE_RECORDING)
        && !checkState(STATE_PRE_RECORDING))
            updateState(STATE_READY);
    }

    // Prepares media recorder.
    @Override
    protected boolean prepareMediaRecorder() {
        // Each recording gets a new path from the gallery controller.
        mVideoPath = mAppController.getGalleryController().createVideoPath();


        // Reset clears the previous recording's configuration before the recorder is reused.
        mMediaRecorder.reset();
        // An already unlocked camera is reconnected first, so unlock always starts from a locked
        // camera.
        if(mCamera1.isUnlocked()){
            mCamera1.reconnect();
        }
        mCamera1.unlock();

        // The camera and video source are set before setupMediaRecorder because MediaRecorder
        // needs its sources before its output format and encoders.
        mMediaRecorder.setCamera(mCamera1.getRawCamera());

        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);


        setupMediaRecorder();

        try {
            mMediaRecorder.prepare();
        } catch (Exception e) {
            // A failed prepare releases the recorder and returns false, with the camera still
            // unlocked.
            releaseMediaRecorder();
            return false;
        }


        return true;
    }

    /**
     * Same path as in the preview plugin: Cam1Util copies the controller's settings, including the
     * JPEG rotation set by startRecording, into the camera parameters.
     */
    protected synchronized void applySettings() {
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

}

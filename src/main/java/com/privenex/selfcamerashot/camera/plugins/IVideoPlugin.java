/*
 * Declares a video plugin that records through startRecording and stopRecording. It notifies
 * Listener subclasses when recording starts, when it stops (with a file, size and duration), or
 * when it fails.
 */
package com.privenex.selfcamerashot.camera.plugins;

import com.privenex.selfcamerashot.utils.Size;

import java.io.File;

public interface IVideoPlugin extends IPlugin{
    class Listener{
        public void onRecordStarted(){}
        public void onRecordStopped(File videoFolder, Size videoSize, long duration){}
        public void onError(int errorCode){}
    }
    /**
     * BaseVideoPlugin enters STATE_IDLE on start, and its isReady tests for STATE_READY.
     */
    int STATE_IDLE = 0;
    int STATE_READY = 1;
    int STATE_RECORDING = 2;
    int STATE_PRE_RECORDING = 3;
    int STATE_STOPPING_RECORDING = 4;
    int STATE_WAITING_LOCK = 5;
    int STATE_FOCUS_LOCKED = 6;

    void addListener(Listener listener);
    void removeListener(Listener listener);

    boolean startRecording();
    void stopRecording();
    boolean isRecording();

    void setPreviewPlugin(IPreviewPlugin previewPlugin);
    void setCameraViewPlugin(ICameraViewPlugin cameraViewPlugin);
    int getVideoRotation();
}
